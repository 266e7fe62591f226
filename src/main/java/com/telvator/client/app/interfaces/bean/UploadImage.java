/*
 * Image upload response listing each stored image as an id and a URL. H5View receives it on
 * success, together with a thumbnail URL.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

import java.util.List;

public class UploadImage extends BaseData {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
