// Stand-in for Fast Android Networking's ANRequest and its DownloadBuilder.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A download: fetched on its own thread, then reported on the main thread. */
public class ANRequest {

    /** Sets up a download. */
    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;
        private Priority priority;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    private final DownloadBuilder builder;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    /**
     * Starts the download. The file appears under its name only once complete, so a failed
     * download leaves an earlier copy as it was.
     */
    public void startDownload(final DownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError("Download failed: " + builder.url, e));
                        }
                    });
                }
            }
        }, "download " + this.builder.fileName);
        thread.setDaemon(true);
        // Priority only lowers the scheduling priority of this download's own thread here. The
        // library instead runs requests on a shared executor whose queue orders them by priority.
        if (this.builder.priority == Priority.LOW) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        thread.start();
    }

    private void download() throws IOException {
        URL url = new URL(this.builder.url);
        HttpURLConnection connection;
        // Follows redirects, also from http to https.
        for (int redirects = 0; ; redirects++) {
            connection = (HttpURLConnection) url.openConnection();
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
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            break;
        }
        File dir = new File(this.builder.dirPath);
        dir.mkdirs();
        File file = new File(dir, this.builder.fileName);
        File part = new File(dir, this.builder.fileName + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot write " + file);
        }
    }
}
