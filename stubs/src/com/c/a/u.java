// Stand-in for Picasso (obfuscated as u); hands each load on to Picasso 2.5.2.
package com.c.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shared image loader of the application. Loads run off the main thread and are delivered on
 * it; a new load into a view replaces the one before.
 */
public class u {

    /** Where a loaded bitmap came from. */
    public enum d_2 {
        MEMORY,
        DISK,
        NETWORK
    }

    private static u instance;

    private final Context context;
    private final Picasso picasso;
    /** Picasso keeps targets weakly; each ae's adapter lives here as long as the ae does. */
    private final Map<ae, Target> targets = new WeakHashMap<>();

    private u(Context context) {
        this.context = context;
        this.picasso = new Picasso.Builder(new AppContext(context)).downloader(new UrlDownloader()).build();
    }

    /** The instance of the application that owns the context; a new application gets a new one. */
    public static synchronized u a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.picasso.shutdown();
            }
            instance = new u(app);
        }
        return instance;
    }

    /** Loads a drawable resource. */
    public RequestCreator a(int resourceId) {
        return new RequestCreator(this, this.picasso.load(resourceId));
    }

    /** Loads an http(s) URL or a file:// URI; null or blank shows only the placeholder. */
    public RequestCreator a(String uri) {
        if (uri != null && uri.trim().isEmpty()) {
            uri = null;
        }
        return new RequestCreator(this, this.picasso.load(uri));
    }

    /**
     * The Picasso target for an ae, the same one for as long as the ae lives. Like Picasso, this
     * keeps the ae itself only weakly: its owner holds it while the load runs.
     */
    synchronized Target target(ae target) {
        Target adapter = this.targets.get(target);
        if (adapter == null) {
            final WeakReference<ae> ref = new WeakReference<>(target);
            adapter = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ae target = ref.get();
                    if (target != null) {
                        target.a(bitmap, d_2.valueOf(from.name()));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    ae target = ref.get();
                    if (target != null) {
                        target.b(errorDrawable);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    ae target = ref.get();
                    if (target != null) {
                        target.a(placeHolderDrawable);
                    }
                }
            };
            this.targets.put(target, adapter);
        }
        return adapter;
    }

    /**
     * The application as Picasso sees it. An instance left behind by an earlier application (a
     * test host makes one per test) is shut down late, when its receiver went with it.
     */
    private static class AppContext extends ContextWrapper {

        AppContext(Context application) {
            super(application);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            try {
                super.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // no longer registered
            }
        }
    }

    /**
     * Fetches over HttpURLConnection, following redirects (also from http to https), without
     * installing a process-wide response cache as Picasso's own downloader does.
     */
    private static class UrlDownloader implements Downloader {

        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            URL url = new URL(uri.toString());
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null && redirects < 5) {
                    connection.disconnect();
                    url = new URL(url, location);
                    continue;
                }
                if (code >= 300) {
                    connection.disconnect();
                    throw new ResponseException(code + " " + connection.getResponseMessage(), networkPolicy, code);
                }
                return new Response(connection.getInputStream(), false, connection.getHeaderFieldInt("Content-Length", -1));
            }
        }

        @Override
        public void shutdown() {
        }
    }
}
