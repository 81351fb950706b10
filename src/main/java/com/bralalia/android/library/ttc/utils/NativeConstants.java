package com.bralalia.android.library.ttc.utils;

/**
 * Build constants. The api key is not kept in the code: it comes from the system property
 * "ttc.api_key", and is empty when none is set.
 */
public class NativeConstants
{
    public static String getApiKey()
    {
        return (System.getProperty("ttc.api_key", ""));
    }
}
