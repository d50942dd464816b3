/*
 * Base reply with a status code and description. It is Serializable, so every response subclass is
 * too.
 */
package com.dorrevio.http;

import java.io.Serializable;

/**
 * 类功能描述：返回值基类
 */
public class ResponseBase implements Serializable {

    private static final long serialVersionUID = 1401921174463070802L;
    /**
     * 返回状态码
     */
    public int StatusCode;
    /**
     * 返回状态描述
     */
    public String StatusDescription;
}
