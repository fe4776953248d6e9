// Stand-in for Chaquopy's Python: runs the app's own Python (src/main/python) in the machine's python3.
package com.chaquo.python;

import com.chaquo.python.android.AndroidPlatform;

public class Python {
    private static Python instance;

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    /**
     * platform is ignored here; Chaquopy reads the app's Python files through it.
     */
    public static synchronized void start(AndroidPlatform platform) {
        if (instance != null) {
            throw new IllegalStateException("Python already started");
        }
        instance = new Python();
    }

    public static synchronized Python getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Python is not started");
        }
        return instance;
    }

    public PyObject getModule(String name) {
        return PyObject.module(name);
    }
}
