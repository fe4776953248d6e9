// Stand-in for PRDownloader: downloads over HTTP on a background thread (see DownloadRequest).
package com.downloader;

import android.content.Context;

public class PRDownloader {
    public static void initialize(Context context) {
    }

    /**
     * config is ignored here, and PRDownloader's pause, resume and cancel by id are absent.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
