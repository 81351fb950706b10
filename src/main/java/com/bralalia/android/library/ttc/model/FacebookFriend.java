/*
 * Gson fills it; it has getters only, and a field stays null when its key is absent.
 */
package com.bralalia.android.library.ttc.model;

/**
 * A friend who watched a program.
 */
public class FacebookFriend
{
    private String fb_user_id;
    private String profile_pic_url;

    public String getFb_user_id()
    {
        return (this.fb_user_id);
    }

    public String getProfile_pic_url()
    {
        return (this.profile_pic_url);
    }
}
