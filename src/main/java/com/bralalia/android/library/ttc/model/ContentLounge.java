/*
 * Gson fills each program from one entry of the request 202 list, matching fields to JSON keys by
 * name. It has getters only, so app code reads these values but does not change them.
 */
package com.bralalia.android.library.ttc.model;

import java.util.ArrayList;

/**
 * A program of the program list (request 202); start_time is "yyyy-MM-dd HH:mm:ss". Gson fills it.
 */
public class ContentLounge
{
    private String id;
    private String name;
    /**
     * Kept as text; parsing it, and choosing a time zone, is left to the caller.
     */
    private String start_time;
    private String posted_by;
    private String program_type;
    private String thumbnail;
    private String channel_name;
    private String channel_id;
    private String synopsis;
    private String content_type;
    private String content_url;
    /**
     * The counts are the strings as sent and must be parsed before any arithmetic.
     */
    private String nbr_views;
    private String nbr_conversations;
    private String service_url1;
    /**
     * Nested FacebookFriend entries, each filled by Gson; null when the key is absent.
     */
    private ArrayList<FacebookFriend> friends_watched;

    public String getId()
    {
        return (this.id);
    }

    public String getName()
    {
        return (this.name);
    }

    public String getStart_time()
    {
        return (this.start_time);
    }

    public String getPosted_by()
    {
        return (this.posted_by);
    }

    public String getProgram_type()
    {
        return (this.program_type);
    }

    public String getThumbnail()
    {
        return (this.thumbnail);
    }

    public String getChannel_name()
    {
        return (this.channel_name);
    }

    public String getChannel_id()
    {
        return (this.channel_id);
    }

    public String getSynopsis()
    {
        return (this.synopsis);
    }

    public String getContent_type()
    {
        return (this.content_type);
    }

    public String getContent_url()
    {
        return (this.content_url);
    }

    public String getNbr_views()
    {
        return (this.nbr_views);
    }

    public String getNbr_conversations()
    {
        return (this.nbr_conversations);
    }

    public String getService_url1()
    {
        return (this.service_url1);
    }

    public ArrayList<FacebookFriend> getFriendsWatched()
    {
        return (this.friends_watched);
    }
}
