/*
 * Server response whose record is one plain string.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

public class IconBean extends BaseData {
    private String record;

    public String getRecord() {
        return record;
    }
}
