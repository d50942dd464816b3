package com.dorrevio.http;

import com.dorrevio.structure.NullAble;

/**
 * 类功能描述：接口请求基类
 */
public class RequestBase {

    /**
     * app版本号
     */
    public String AppVersion;
    /**
     * 用户身份凭证
     */
    public String AuthenticationTicket;
    /**
     * 终端类型
     */
    public int TerminalType = 0;
    /**
     * 终端型号
     */
    public String TerminalModel;
    /**
     * 操作系统版本号
     */
    public String TerminalVersion;
    /**
     * push token<br/>
     * 若该值存在，则说明已注册推送
     */
    public String PushToken;
    /**
     * push 推送提供者 JPush、Baidu 等
     */
    public String PushProvider;
    /**
     * 终端识别码
     */
    public String TerminalCode;
    /**
     * 不接收推送标志，默认接收推送
     */
    public NullAble<Boolean> IsDisableNotification;
}
