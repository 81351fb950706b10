/*
 * Drives one user path under Robolectric: from the landing screen a program thumbnail is tapped,
 * and the zoom screen that opens must load the image from the address in its extra. Its download
 * button is then pressed, which leads through two dialogs and a storage permission request.
 * Download requests are counted before and after the grant, which is delivered through the
 * activity's result callback.
 */
package com.bralalia.android.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bralalia.android.mobile.AppHost;
import com.bralalia.android.mobile.Screens;
import com.white.sony.hamari_ak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

    @Test
    public void showsTheTappedImageAndDownloadsItOnceStorageIsAllowed() throws Exception {
        LandingActivity landing = AppHost.landing();
        Screens.openProgramList(landing, "ALL", "Harbour at Dawn");
        Screens.tap(landing.findViewById(R.id.rcl_fragment_lounge_programs), "Harbour at Dawn");
        // The cast takes whatever AppHost.next() returns as the started screen, so the test fails
        // at once if the tap opened anything else.
        ZoomImageActivity zoom = (ZoomImageActivity) AppHost.next();
        String imageUrl = zoom.getIntent().getStringExtra("imageURL");
        assertTrue(imageUrl.endsWith("/media/thumb_blue.png"));
        ImageView image = zoom.findViewById(R.id.img_zoom_image);
        // Waits up to 10000 ms for a bitmap exactly 160 pixels wide, so a placeholder drawable
        // shown before loading does not count.
        AppHost.settleUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160, 10000);

        zoom.findViewById(R.id.txt_zoom_image_download_button).performClick();
        // The first dialog from the download button is confirmed, and settle then runs the posted
        // work so the next dialog exists before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        // The storage permission is missing: the app explains, then asks for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(zoom).getLastRequestedPermission().requestedPermissions[0]);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) zoom.getSystemService(Context.DOWNLOAD_SERVICE));
        // Nothing is queued while the permission has only been requested.
        assertEquals(0, downloads.getRequestCount());

        // Granting in the shadow does not resume anything by itself; the activity only learns of
        // it through onRequestPermissionsResult, called with the request code the shadow recorded.
        shadowOf(zoom.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        zoom.onRequestPermissionsResult(shadowOf(zoom).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        // The queued request must point at the very URL the zoom screen received as its imageURL
        // extra.
        assertEquals(imageUrl, shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("Image will be saved in 'DOWNLOADS' folder", ShadowToast.getTextOfLatestToast());
    }
}
