// Stand-in for PRDownloader's request: fetches url over HTTP into dirPath/fileName on a background
// thread, and delivers every listener call on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResume;
    private OnProgressListener onProgress;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    /** Nothing here pauses a download. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Nothing here cancels a download. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        new Thread(() -> {
            try {
                fetch();
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                main.post(() -> listener.onError(new Error(e.toString())));
            }
        }).start();
        // Ids here count up 1, 2, 3 across all requests, while PRDownloader derives the id from
        // the url, folder and file name, so repeating a download there repeats its id.
        return ids.incrementAndGet();
    }

    private void fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            if (onStartOrResume != null) {
                main.post(onStartOrResume::onStartOrResume);
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgress != null) {
                        Progress progress = new Progress(done, total);
                        main.post(() -> onProgress.onProgress(progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final DownloadRequest request;

        Builder(String url, String dirPath, String fileName) {
            request = new DownloadRequest(url, dirPath, fileName);
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
