/*
 * Debug helpers that all hang off one static flag: toasts and stdout logging do nothing unless
 * debugEnabled is set, and the API key is read from stored preferences with a native fallback.
 */
package com.bralalia.android.library.ttc.utils;

import android.content.Context;
import android.widget.Toast;

public class DebugUtils
{
    // enables debug toasts and console logging
    public static boolean debugEnabled;

    public static String getApiKey(Context context)
    {
        String apiKey = UserPreferences.getInstance(context).getApiKey();

        // An empty stored key, which is the preference default when none was saved, falls back to
        // the native constant.
        if (apiKey.isEmpty())
            apiKey = NativeConstants.getApiKey();

        return (apiKey);
    }

    public static void showToast(Context context, String message)
    {
        if (debugEnabled)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void log(Object object)
    {
        if (debugEnabled)
        {
            // Output longer than 4000 characters is printed in prefixed 4000-character chunks, so
            // 9000 characters print as 0-4000, 4000-8000 and 8000-9000.
            if (object.toString().length() > 4000)
            {
                int chunkStart = 0;

                for (chunkStart = 0; chunkStart < object.toString().length(); )
                {
                    if (chunkStart + 4000 < object.toString().length())
                        System.out.println("MY_TAG " + object.toString().substring(chunkStart, chunkStart + 4000));
                    else
                        System.out.println("MY_TAG " + object.toString().substring(chunkStart, object.toString().length()));

                    chunkStart += 4000;
                }
            }
            else
                System.out.println("MY_TAG " + object);
        }
    }
}
