/*
 * Stateless helpers for checking a typed address, locating the download folder and loading a saved
 * picture; with no fields, a fresh new Tools() behaves like any other.
 */
package com.telrinor.tubedownloadactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /** True for an http:// or https:// web address. */
    public boolean isHttpUrl(String url) {
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** The Download folder of the external storage, or "" when no storage is mounted. */
    public String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /** The image file at path, or null when it can't be read. */
    public Bitmap getLocalBitmap(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream returns null rather than throwing for a file that is not a decodable
            // image, so null covers that case too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
