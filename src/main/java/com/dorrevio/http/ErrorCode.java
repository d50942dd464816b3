package com.dorrevio.http;

/**
 * 统一错误码，所有错误码请在此维护
 */
public class ErrorCode {

    /**
     * 错误
     */
    public static int FAIL = 0;
    /**
     * 服务器错误
     */
    public static int SERVERERROR = 1001;
    /**
     * 协议过期
     */
    public static int AGREEMENTEXPIRES = 1002;
    /**
     * 登录过期
     */
    public static int LOGINTIMEOUT = 1003;
    /**
     * 账号冻结
     */
    public static int ACCOUNTFREEZE = 1004;
    /**
     * 软件过期
     */
    public static int SOFTEXPIRES = 1005;
    /**
     * 网络未连接
     */
    public static int NETWORKDISCONNECT = 8001;
    /**
     * 网络连接超时
     */
    public static int CONNECTTIMEOUT = 8002;
}
