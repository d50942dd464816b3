/*
 * Paged response adding an item list, total count, page number and page size to the status fields.
 * Items starts as an empty list, so it is not null when the reply omits it.
 */
package com.dorrevio.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的返回
 *
 * @use xxReponse extends ItemPageReponseBase<xxList.class>
 *
 */
public class ItemPageResponseBase<TItem> extends ResponseBase {
    private static final long serialVersionUID = -6227175972786463382L;
    /**
     * 分页列表
     */
    public List<TItem> Items = new ArrayList<>();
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
