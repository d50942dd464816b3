/*
 * Paged response adding total count, page number and page size to the status fields.
 */
package com.dorrevio.http;

/**
 * 分页的返回
 */
public class PageResponseBase extends ResponseBase {
    private static final long serialVersionUID = -6227175972786463382L;
    /**
     * 总数
     */
    public int Total;
    /**
     * 页码
     */
    public int Page;
    /**
     * 页长
     */
    public int PageSize;
}
