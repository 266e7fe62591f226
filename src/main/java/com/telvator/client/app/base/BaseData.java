/*
 * Status and message fields shared by the server response beans, read by the presenters'
 * subscribers.
 */
package com.telvator.client.app.base;

/**
 * 接口返回的公共字段
 */
public class BaseData {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
