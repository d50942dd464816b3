package com.dorrevio.http;

/**
 * 类功能描述：分页请求基类
 */
public class PageRequestBase extends RequestBase {
    /**
     * 页码
     */
    public int Page;
    /**
     * 页长
     */
    public int PageSize;
}
