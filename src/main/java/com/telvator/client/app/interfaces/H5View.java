/*
 * Callbacks for image upload results, including an error code, and for access-token requests.
 */
package com.telvator.client.app.interfaces;

import com.telvator.client.app.interfaces.bean.UploadImage;

public interface H5View {
    void uploadImgForClientSuccess(UploadImage data, String thumburl);

    void uploadImgForClientOnError(int code);

    void getAccessTokenSuccess(String data);

    void getAccessTokenOnError();
}
