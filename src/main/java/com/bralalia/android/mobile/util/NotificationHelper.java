/*
 * Cancels a shown notification by its id through the NotificationManager held in a package-visible
 * field.
 */
package com.bralalia.android.mobile.util;

import android.app.NotificationManager;

public class NotificationHelper {

    NotificationManager notificationManager;

    public void cancelNotification(final int notificationId) {
        notificationManager.cancel(notificationId);
    }
}
