/*
 * Mutable holder of an upload image type string and an image count, set through plain setters.
 */
package com.telvator.client.app.interfaces.bean;

/**
 * RxBus事件
 */
public class H5UploadImage {
    private String uploadImageType;
    private int imageCount;

    public String getUploadImageType() {
        return uploadImageType;
    }

    public void setUploadImageType(String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
