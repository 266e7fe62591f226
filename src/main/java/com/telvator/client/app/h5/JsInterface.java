/*
 * Bridge object exposed to page JavaScript. Each @JavascriptInterface method passes its string
 * arguments unchanged to the HtmlInterface given at construction, which does the native work. Many
 * calls carry a callback argument naming the script function the native side is to answer, such as
 * takePhotoCallback or getAccessTokenCallback. takePhoto comes in overloads of six, seven and
 * eight strings, and each is forwarded to the matching HtmlInterface overload.
 */
package com.telvator.client.app.h5;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsInterface {
    private HtmlInterface htmlInterface;

    public JsInterface(Context context, HtmlInterface htmlInterface) {
        this.htmlInterface = htmlInterface;
    }

    /**
     * These methods are called from the WebView's bridge thread, not the main thread, so
     * implementations that touch views must post their work to the main thread.
     */
    @JavascriptInterface
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback) {
        htmlInterface.takePhoto(imageSize, max, ownerObject, ownerType, ownerId, takePhotoCallback);
    }

    @JavascriptInterface
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage) {
        htmlInterface.takePhoto(imageSize, max, ownerObject, ownerType, ownerId, takePhotoCallback, offlineIsUploadImage);
    }

    /**
     * The longest overload adds takePhotoOkCallback after offlineIsUploadImage. All arguments are
     * plain strings, so the argument order must match the HtmlInterface signature exactly.
     */
    @JavascriptInterface
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage, String takePhotoOkCallback) {
        htmlInterface.takePhoto(imageSize, max, ownerObject, ownerType, ownerId, takePhotoCallback, offlineIsUploadImage, takePhotoOkCallback);
    }

    @JavascriptInterface
    public void openScan(String scanCallback) {
        htmlInterface.openScan(scanCallback);
    }

    /**
     * back, gotoLogin and gotoIndex take no arguments. The native side decides where to navigate.
     */
    @JavascriptInterface
    public void back() {
        htmlInterface.back();
    }

    @JavascriptInterface
    public void gotoLogin() {
        htmlInterface.gotoLogin();
    }

    @JavascriptInterface
    public void gotoIndex() {
        htmlInterface.gotoIndex();
    }

    /**
     * This method returns nothing, so any token reaches the page only through the callback it
     * names.
     */
    @JavascriptInterface
    public void getAccessToken(String getAccessTokenCallback) {
        htmlInterface.getAccessToken(getAccessTokenCallback);
    }

    @JavascriptInterface
    public void callPhone(String phonenumber) {
        htmlInterface.callPhone(phonenumber);
    }

    @JavascriptInterface
    public void downloadFile(String serverPath, String serverUrl, String device) {
        htmlInterface.downloadFile(serverPath, serverUrl, device);
    }

    /**
     * The photo to delete is identified by a timestamp string supplied by the page.
     */
    @JavascriptInterface
    public void delPhoto(String timestamp) {
        htmlInterface.delPhoto(timestamp);
    }

    /**
     * The owner arguments here come in the order object, id, type. takePhoto uses the order
     * object, type, id.
     */
    @JavascriptInterface
    public void getBasePicture(String ownerObject, String ownerId, String ownerType, String base64) {
        htmlInterface.getBasePicture(ownerObject, ownerId, ownerType, base64);
    }

    @JavascriptInterface
    public void uploadedOfflineData(String judge) {
        htmlInterface.uploadedOfflineData(judge);
    }

    /**
     * The level and the log text are forwarded exactly as the page sends them.
     */
    @JavascriptInterface
    public void saveH5DebugLog(String level, String logs) {
        htmlInterface.saveH5DebugLog(level, logs);
    }

    @JavascriptInterface
    public void getNativeCurrentLanguage(String callback) {
        htmlInterface.getNativeCurrentLanguage(callback);
    }

    /**
     * Save, delete and get of local H5 data form a set. Save takes a file name, the content and a
     * callback. Delete and get take a path, and get also takes a uuid and a callback.
     */
    @JavascriptInterface
    public void saveH5DataToLocal(String fileName, String result, String saveH5DataToLocalCallBack) {
        htmlInterface.saveH5DataToLocal(fileName, result, saveH5DataToLocalCallBack);
    }

    @JavascriptInterface
    public void deleteH5DataForLocal(String path) {
        htmlInterface.deleteH5DataForLocal(path);
    }

    @JavascriptInterface
    public void getH5DataForLocal(String path, String uuid, String callback) {
        htmlInterface.getH5DataForLocal(path, uuid, callback);
    }

    /**
     * getWorkStatus, reloadWebview and openPresionInfoActivity take no arguments and return
     * nothing to the page.
     */
    @JavascriptInterface
    public void getWorkStatus() {
        htmlInterface.getWorkStatus();
    }

    @JavascriptInterface
    public void reloadWebview() {
        htmlInterface.reloadWebview();
    }

    @JavascriptInterface
    public void openPresionInfoActivity() {
        htmlInterface.openPresionInfoActivity();
    }

    /**
     * Native side of the bridge. Each JsInterface method calls the method here with the same name
     * and arguments.
     */
    public interface HtmlInterface {
        void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback);

        void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage);

        void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage, String takePhotoOkCallback);

        void openScan(String scanCallback);

        void back();

        void gotoLogin();

        void gotoIndex();

        void getAccessToken(String getAccessTokenCallback);

        void callPhone(String phonenumber);

        void downloadFile(String serverPath, String serverUrl, String device);

        void delPhoto(String timestamp);

        void getBasePicture(String ownerObject, String ownerId, String ownerType, String base64);

        void uploadedOfflineData(String judge);

        void saveH5DebugLog(String level, String logs);

        void getNativeCurrentLanguage(String callback);

        void saveH5DataToLocal(String fileName, String result, String saveH5DataToLocalCallBack);

        void deleteH5DataForLocal(String path);

        void getH5DataForLocal(String path, String uuid, String callback);

        void getWorkStatus();

        void reloadWebview();

        void openPresionInfoActivity();
    }
}
