package com.bralalia.android.library.ttc.model;

import java.util.ArrayList;

/**
 * A program's content item (request 203): what to play, its audio tracks and the interact actions
 * that fire at playback times.
 */
public class ContentVideoResponse
{
    private String id;
    private String name;
    private String content_type;
    private String content_url;
    private ArrayList<String> audio_tracks;
    private ArrayList<InteractAction> interact_actions;

    public String getId()
    {
        return (this.id);
    }

    public String getName()
    {
        return (this.name);
    }

    public String getContent_type()
    {
        return (this.content_type);
    }

    public String getContent_url()
    {
        return (this.content_url);
    }

    public ArrayList<String> getAudio_tracks()
    {
        return (this.audio_tracks);
    }

    public ArrayList<InteractAction> getInteract_actions()
    {
        return (this.interact_actions);
    }

    /**
     * An action string (modal_window://, video://, skip://, pause) and the playback time in ms at
     * which it fires.
     */
    public static class InteractAction
    {
        private long time;
        private String action;

        public long getTime()
        {
            return (this.time);
        }

        public String getAction()
        {
            return (this.action);
        }
    }
}
