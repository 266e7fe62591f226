/*
 * Holds the app's storage folders, each a subfolder of a telvator directory at the root of
 * external storage; the values are computed once, when the class loads.
 */
package com.telvator.client.app.utils;

import android.os.Environment;

public class Constant {
    public static String BASEPATH = Environment.getExternalStorageDirectory() + "/telvator";
    public static String LOGPATH = BASEPATH + "/log";
    public static String APKPATH = BASEPATH + "/apk";
    public static String JSONPATH = BASEPATH + "/json";
    public static String IMAGEPATH = BASEPATH + "/image";
    public static String H5IMAGEPATH = BASEPATH + "/h5image";
    public static String H5THUMPATH = BASEPATH + "/h5thum";
    public static String DOWNLOADPATH = BASEPATH + "/download";
}
