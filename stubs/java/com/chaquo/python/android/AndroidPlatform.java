// Stand-in for Chaquopy's AndroidPlatform: here the app's Python runs in the machine's python3.
package com.chaquo.python.android;

import android.content.Context;

public class AndroidPlatform {
    /**
     * context is dropped here.
     */
    public AndroidPlatform(Context context) {
    }
}
