/*
 * System settings response. Its record holds four string fields named after upper-case keys such
 * as IS_GPS and TRAJECTORY_CYCLE, and the getters keep those names. Values stay strings, so
 * callers must parse flags and numbers themselves.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

public class SystemSetting extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private String MOBILE_INDEX_ORG_NAME;
        private String IS_GPS;
        private String TRAJECTORY_CYCLE;
        private String MOBILE_FONT_COLOR;

        public String getMOBILE_INDEX_ORG_NAME() {
            return MOBILE_INDEX_ORG_NAME;
        }

        public String getIS_GPS() {
            return IS_GPS;
        }

        public String getTRAJECTORY_CYCLE() {
            return TRAJECTORY_CYCLE;
        }

        public String getMOBILE_FONT_COLOR() {
            return MOBILE_FONT_COLOR;
        }
    }
}
