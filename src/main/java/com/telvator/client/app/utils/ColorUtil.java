/*
 * Parses a colour string with Color.parseColor and splits it into red, green and blue, so
 * "#FF8000" gives {255, 128, 0}.
 */
package com.telvator.client.app.utils;

import android.graphics.Color;

public class ColorUtil {

    public static int[] hex2Rgb(String hex) {
        int color = Color.parseColor(hex);
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }
}
