/*
 * Tests the server-address screen: typed addresses are validated, and a scan started from the
 * login screen's change-connection dialog is checked in the same way. Both tests drive views by id
 * through Robolectric and read results from toasts, the finishing flag and the default
 * preferences.
 */
package com.telvator.client.app.ui.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.activity.basis.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectSettingActivityTest {

    @Test
    public void typedAddressIsCheckedAndSavedWithoutTrailingSlash() {
        Activity activity = Robolectric.buildActivity(ConnectSettingActivity.class).setup().get();
        TextView field = (TextView) activity.findViewById(R.id.address);
        // Each pair is an input and the toast it must produce; in these cases an empty field, an
        // address without a port and a non-http scheme are refused, and the screen stays open.
        for (String[] refused : new String[][]{{"", "地址不能为空"}, {"http://1.2.3.4", "请输入正确的服务器地址"},
                {"ftp://127.0.0.1:6001", "请输入正确的服务器地址"}}) {
            field.setText(refused[0]);
            activity.findViewById(R.id.connect_ok).performClick();
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        field.setText("https://127.0.0.1:7000/");
        activity.findViewById(R.id.connect_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("https://127.0.0.1:7000", PreferenceManager.getDefaultSharedPreferences(activity).getString("address", ""));
    }

    @Test
    public void loginChangeConnectOffersInputAndScanWhoseResultIsChecked() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_changeconnect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input).performClick();
        Intent input = shadowOf(login).getNextStartedActivity();
        assertEquals(ConnectSettingActivity.class.getName(), input.getComponent().getClassName());
        // The input choice starts the setting screen without a true isScan extra.
        assertFalse(input.getBooleanExtra("isScan", false));

        login.findViewById(R.id.login_changeconnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_scan).performClick();
        assertFalse(dialog.isShowing());
        // The scan choice dismisses the dialog. The intent it queued is used to build the setting
        // screen, which then starts the capture screen for a result on its own.
        Activity setting = Robolectric.buildActivity(ConnectSettingActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Intent scan = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        for (String result : new String[]{"http://127.0.0.1:7000/h5/index.html", "weixin://127.0.0.1:7000/", "http:127.0.0.1"}) {
            shadowOf(setting).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", result));
        }
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("http://127.0.0.1:7000", ((TextView) setting.findViewById(R.id.address)).getText().toString());
    }
}
