/*
 * Holds the server API paths as constants for other code to append to a base address. Paths built
 * on BASE_USER resolve by plain string joining, e.g. GET_SYS_SETTING becomes "/api/uc/mobile/sett"
 * and CHECKNEWVERSION becomes "/api/uc/mobile/getNewVersion".
 */
package com.telvator.client.app.utils;

public class Url {
    public static final String BASE_USER = "/api/uc/mobile/";
    /**
     * The same login path that TokenExpiredUtils builds on its own as "api/uc/login" after the
     * address and a slash.
     */
    public static final String LOGIN = "/api/uc/login";
    public static final String GET_USER_INFO = "/api/uc/user/getUserInfo";
    public static final String GET_SYS_SETTING = BASE_USER + "sett";
    public static final String MODIFY_PASSWORD = BASE_USER + "modifyPassword";
    public static final String MODIFY_USER_INFO = BASE_USER + "modifyUserInfo";
    public static final String FEEDBACK = BASE_USER + "feedback";
    public static final String CHECKNEWVERSION = BASE_USER + "getNewVersion";
    public static final String GET_MESSAGENUM = "/api/uc/msg/noReadCount";
    public static final String GET_MY_TASKNUM = BASE_USER + "getTodoTaskNumber";
    public static final String SEND_HEARTBEAT = BASE_USER + "heartbeat";
    public static final String LOGOUT = "/api/logout";
    public static final String UPLOAD_LOG = BASE_USER + "/uploadLogs";
    public static final String UPLOAD_FILES_SERVICE = "/api/file/upload/commitToStore";
    public static final String UPLOAD_IMG = "/api/file/upload/uploadArray";
    public static final String REPLACE_TOSTORE = "/api/file/upload/replaceToStore";
    public static final String H5_MESSAGE_RECEIPT = "/api/uc/msg/receipt";
    public static final String PROFILE_PHOTO = "/api/uc/user/profilePhoto";
    public static final String GET_AUTH_INFO = "/api/uc/user/getAuthModuleAndApps";
    public static final String RECORD_GPS = "/api/uc/staff/recordGps";
}
