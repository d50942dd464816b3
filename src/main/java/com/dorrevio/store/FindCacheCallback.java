/*
 * Callback that receives the typed list of items found by a cache lookup.
 */
package com.dorrevio.store;

import java.util.List;

//查找到数据之后的回调
public interface FindCacheCallback<T> {
    void findCache(List<T> list);
}
