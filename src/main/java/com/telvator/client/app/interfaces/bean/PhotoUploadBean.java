/*
 * Payload built on the native side: a status code and a list of photos, each with an id, URL,
 * base64 data, file size and timestamp. Only setters are declared, and nothing in these classes
 * reads the fields back.
 */
package com.telvator.client.app.interfaces.bean;

import java.util.List;

/**
 * 回传给H5的照片数据，code为1表示已上传服务器
 */
public class PhotoUploadBean {
    private int code;
    private List<Photo> photos;

    public void setCode(int code) {
        this.code = code;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public static class Photo {
        private String id;
        private String url;
        private String base64;
        private long fileSize;
        private long timeStamp;

        public void setId(String id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
