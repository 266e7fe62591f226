/*
 * Collects app-level helpers: manifest metadata, device id, the language choice, navigation to
 * login and scanning, H5 image cleanup and scan-code parsing. The login helpers and the language
 * read share the default shared preferences. The image helpers combine DBManager rows with files
 * under the H5 image and thumbnail folders.
 */
package com.telvator.client.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.ui.activity.basis.CaptureActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

public class Utility {

    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null both when the manifest has no metadata and when the key is absent.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getIMEI(Context context) {
        // Any exception, for example a refused phone permission, gives an empty string.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static Locale getLocale(Context context) {
        // 1 selects simplified Chinese and 2 English; 0, the default, or any other value falls
        // back to the system locale.
        int lang = getMutiProcessSharedPrefs(context).getInt("lang", 0);
        if (lang == 1) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (lang == 2) {
            return Locale.ENGLISH;
        }
        return Locale.getDefault();
    }

    public static SharedPreferences getMutiProcessSharedPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void startLoginActivity(Context context) {
        getMutiProcessSharedPrefs(context).edit().putBoolean("fmc_islogin", false).apply();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing activities, so back cannot return
        // to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startLoginActivityOrClearData(Context context) {
        User user = UserHelper.getSavedUser();
        if (user.getRecord() != null) {
            // Only the token is blanked, which keeps the rest of the saved user, such as the login
            // id.
            user.getRecord().setAccessToken("");
            UserHelper.saveUser(user);
        }
        startLoginActivity(context);
    }

    public static void startScanActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    public static void deleteH5Image(Context context, Record record) {
        // The row is deleted by its "_id", so the record should come from DBManager.getRecords;
        // its "imageUrl" value is then used as the image file name.
        DBManager.getDBManager(context).deleteRecords(Collections.singletonList(record));
        deleteH5ImageNotUpload(record.getString("imageUrl"));
    }

    public static void deleteH5ImageNotUpload(String imageName) {
        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName));
        FileUtil.deleteOneFile(ImageUtils.getH5ImageThumPath(imageName));
    }

    public static void clearH5ImageData() {
        FileUtil.deleteFile(new File(Constant.H5IMAGEPATH));
        FileUtil.deleteFile(new File(Constant.H5THUMPATH));
    }

    /**
     * Returns the text after the last '=' if it follows a '?', so "scan?code=A12" gives "A12";
     * otherwise, as for "A12", the input is returned unchanged.
     */
    public static String getScanCode(String result) {
        int query = result.indexOf('?');
        int value = result.lastIndexOf('=');
        if (query >= 0 && value > query) {
            return result.substring(value + 1);
        }
        return result;
    }
}
