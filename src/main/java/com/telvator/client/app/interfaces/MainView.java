/*
 * Home view callbacks for message and task counts, heartbeat results and the icon URL. The task
 * callbacks also carry whether the request was a refresh.
 */
package com.telvator.client.app.interfaces;

public interface MainView {
    void getMessageNumSuccess(String msg);

    void getMyTaskNumSuccess(String msg, boolean isRefresh);

    void getMyTaskNumError(boolean isRefresh);

    void sendHeartBeatSuccess();

    void sendHeartBeatError();

    void getIconUrlSuccess(String data);
}
