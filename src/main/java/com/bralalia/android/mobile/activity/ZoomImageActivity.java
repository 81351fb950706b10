/*
 * Shows the image whose URL arrives in the "imageURL" extra in a zoomable view, and offers a
 * button that saves that same URL to the public Downloads folder through DownloadManager. A
 * download click opens a confirm dialog, then a write-permission check on API 23 and above, then
 * the save. When the permission is missing, an explanation dialog requests it, and
 * onRequestPermissionsResult completes the save if it is granted.
 */
package com.bralalia.android.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.bralalia.android.library.ttc.utils.FeatureGate;
import com.bralalia.android.mobile.application.TeleTangoApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.polites.android.GestureImageView;
import com.white.sony.hamari_ak.R;

public class ZoomImageActivity extends Activity {
    public FeatureGate featureGate;
    /**
     * This is a final field with a constant initializer, so it counts as a constant expression and
     * can be used as the case label in onRequestPermissionsResult. The same value links the
     * permission request to its result.
     */
    final int permissionRequestCode = 122;
    private Context context;
    private String imageUrl;
    private TextView downloadButton;
    /**
     * On API 21 and above the confirm dialog uses the Material alert theme; older versions use the
     * default theme.
     */
    private View.OnClickListener downloadClickListener = view -> {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Download")
                .setMessage("Do you want to download this file?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The runtime check applies only on API 23 and above; on older versions the
                    // save runs directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (writePermission != PackageManager.PERMISSION_GRANTED) {
                            showPermissionDialog((dialog1, which1) -> ActivityCompat.requestPermissions(ZoomImageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode));
                            return;
                        }
                    }
                    saveImageToDownloads();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {

                })
                .setIcon(R.drawable.app_icon)
                .show();
    };

    /**
     * OK runs the given listener. Cancel has no listener, so it only closes the dialog and nothing
     * is saved.
     */
    private void showPermissionDialog(DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("Please allow to save to media files")
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The file name is guessed from the URL and its extension, so a URL ending in /pic.jpg gives
     * the extension "jpg" and the name "pic.jpg". DownloadManager then writes the file into the
     * public Downloads directory. The toast appears as soon as the request is queued, before the
     * download finishes.
     */
    void saveImageToDownloads() {
        DownloadManager downloadManager = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(imageUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
        String fileName;
        fileName = URLUtil.guessFileName(imageUrl, null, extension);
        request.setDestinationInExternalPublicDir(Environment.
                DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
        Toast.makeText(context, "Image will be saved in 'DOWNLOADS' folder", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_zoom_image);
        context = this;
        featureGate = new FeatureGate(context);
        imageUrl = getIntent().getStringExtra("imageURL");
        final GestureImageView imageView = findViewById(R.id.img_zoom_image);

        // Loading waits until the view's first layout, and the listener removes itself so the load
        // runs only once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
                        DebugUtils.log("onBitmapLoaded");
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                        DebugUtils.log("onPrepareLoad");
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                        DebugUtils.log("onBitmapFailed");
                    }
                };

                // Picasso keeps only a weak reference to a Target, so the tag holds a strong one
                // until the bitmap arrives.
                imageView.setTag(target);

                // The placeholder and error drawables are handed only to callbacks that just log,
                // so the view stays empty until a bitmap arrives or after a failure. RGB_565 uses
                // half the memory of ARGB_8888 and drops transparency.
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.blur_0).error(R.drawable.blur_0).config(Bitmap.Config.RGB_565).into(target);
            }
        });
        downloadButton = findViewById(R.id.txt_zoom_image_download_button);

        downloadButton.setOnClickListener(downloadClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TeleTangoApplication) getApplication()).onActivityPaused(this);
    }

    /**
     * Only request code 122 is handled here, and only the first grant result is checked. Any other
     * code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted \uD83D\uDE0A", Toast.LENGTH_LONG).show();
                    saveImageToDownloads();
                } else {
                    Toast.makeText(context, "Permission to access external storage denied \uD83D\uDE14", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TeleTangoApplication) getApplication()).onActivityResumed(this);
    }
}
