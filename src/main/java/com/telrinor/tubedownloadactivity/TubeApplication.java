/*
 * Initializes the PRDownloader library with the application context when the application starts.
 */
package com.telrinor.tubedownloadactivity;

import android.app.Application;

import com.downloader.PRDownloader;

public class TubeApplication extends Application {
    public void onCreate() {
        super.onCreate();
        PRDownloader.initialize(getApplicationContext());

    }
}
