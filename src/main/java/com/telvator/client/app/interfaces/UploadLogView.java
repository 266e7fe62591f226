/*
 * Reports each uploaded log file together with its index.
 */
package com.telvator.client.app.interfaces;

import java.io.File;

public interface UploadLogView {
    void uploadLogSuccess(File file, int i);
}
