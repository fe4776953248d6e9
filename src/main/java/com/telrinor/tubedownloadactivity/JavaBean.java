/*
 * Collects strings under one name and writes each to the debug log, in insertion order, tagged
 * "Java Bean - " plus that name.
 */
package com.telrinor.tubedownloadactivity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JavaBean {

    private List<String> data;
    private String name;

    public JavaBean(String name) {


        this.name = name;

        data = new ArrayList<>();
    }

    public void setData(String s) {
        data.add(s);
    }

    public void print() {

        for (String s : data) {

            Log.d("Java Bean - " + name, s);
        }
    }
}
