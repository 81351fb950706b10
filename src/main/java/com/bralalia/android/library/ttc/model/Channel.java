/*
 * Holds one node of the channel tree that request 201 returns. Gson fills the fields by their
 * names, which match the JSON keys, and sub_channels nests further Channel nodes of the same
 * shape. The screens read id, name, logo and sub-channels to build tiles and panels and to select
 * a channel.
 */
package com.bralalia.android.library.ttc.model;

import java.util.ArrayList;

/**
 * A channel of the channel tree (request 201); colours are hex without '#'. Gson fills it.
 */
public class Channel
{
    /**
     * Passed to LandingActivity.selectChannel when a tile or row is tapped.
     */
    private String id;
    private String name;
    /**
     * Null when the JSON omits the key, since Gson leaves absent fields at their defaults.
     * ChannelLevel2Fragment indexes into this list two levels down.
     */
    private ArrayList<Channel> sub_channels;
    private String lounge_header_background_color;
    private String lounge_channel_title_text_color;
    private String program_title_color;
    private String channel_bouquet_color_code;
    private String background_color_start;
    private String background_color_center;
    private String background_color_end;
    private String layout_type;
    /**
     * Boolean fields stay false when the key is absent.
     */
    private boolean time_reference;
    private String location_reference;
    /**
     * LoungeFragment loads this through Picasso and shows a blur drawable while it loads or if it
     * fails.
     */
    private String logo_url;
    private boolean user_uploadable;
    private boolean user_go_live;
    private boolean channel_all;

    public String getId()
    {
        return (this.id);
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return (this.name);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the live list, so changes made through it alter the tree that the screens read.
     */
    public ArrayList<Channel> getSubChannels()
    {
        return (this.sub_channels);
    }

    public String getLounge_header_background_color()
    {
        return (this.lounge_header_background_color);
    }

    public void setLounge_header_background_color(String lounge_header_background_color)
    {
        this.lounge_header_background_color = lounge_header_background_color;
    }

    public String getLounge_channel_title_text_color()
    {
        return (this.lounge_channel_title_text_color);
    }

    public void setLounge_channel_title_text_color(String lounge_channel_title_text_color)
    {
        this.lounge_channel_title_text_color = lounge_channel_title_text_color;
    }

    public String getProgram_title_color()
    {
        return (this.program_title_color);
    }

    public void setProgram_title_color(String program_title_color)
    {
        this.program_title_color = program_title_color;
    }

    public String getChannel_bouquet_color_code()
    {
        return (this.channel_bouquet_color_code);
    }

    public void setChannel_bouquet_color_code(String channel_bouquet_color_code)
    {
        this.channel_bouquet_color_code = channel_bouquet_color_code;
    }

    public String getBackground_color_start()
    {
        return (this.background_color_start);
    }

    public void setBackground_color_start(String background_color_start)
    {
        this.background_color_start = background_color_start;
    }

    public String getBackground_color_center()
    {
        return (this.background_color_center);
    }

    public void setBackground_color_center(String background_color_center)
    {
        this.background_color_center = background_color_center;
    }

    public String getBackground_color_end()
    {
        return (this.background_color_end);
    }

    public void setBackground_color_end(String background_color_end)
    {
        this.background_color_end = background_color_end;
    }

    public String getLayout_type()
    {
        return (this.layout_type);
    }

    public void setLayout_type(String layout_type)
    {
        this.layout_type = layout_type;
    }

    public boolean isTime_reference()
    {
        return (this.time_reference);
    }

    public void setTime_reference(boolean time_reference)
    {
        this.time_reference = time_reference;
    }

    public String getLocation_reference()
    {
        return (this.location_reference);
    }

    public void setLocation_reference(String location_reference)
    {
        this.location_reference = location_reference;
    }

    public String getLogoUrl()
    {
        return (this.logo_url);
    }

    /**
     * The accessor name differs from the field, but Gson reads and writes the field logo_url
     * directly, so only the field name has to match the JSON.
     */
    public void setLogoUrl(String logoUrl)
    {
        this.logo_url = logoUrl;
    }

    public boolean isUser_uploadable()
    {
        return (this.user_uploadable);
    }

    public void setUser_uploadable(boolean user_uploadable)
    {
        this.user_uploadable = user_uploadable;
    }

    public boolean isUser_go_live()
    {
        return (this.user_go_live);
    }

    public void setUser_go_live(boolean user_go_live)
    {
        this.user_go_live = user_go_live;
    }

    public void setChannelAll(boolean channelAll)
    {
        this.channel_all = channelAll;
    }
}
