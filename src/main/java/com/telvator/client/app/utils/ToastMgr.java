/*
 * Shows short toasts through a stored application context, so init must run before show and no
 * activity is held.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMgr {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
