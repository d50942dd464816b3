/*
 * Keeps the loaded items in a list and tracks the current page, the total pages and the loading
 * flag. Subclasses use these to implement paging. Subclasses decide duplicates through isin, and
 * they supply loadNext and refresh, which drive the protected setters.
 */
package com.dorrevio.view;

import java.util.ArrayList;
import java.util.List;

public abstract   class PageListAdapter<T> extends PageListBaseAdapter {
    public void add(T item) {
        // Null items and items that isin reports as already present are skipped. A reloaded page
        // therefore adds no repeats.
        if (item != null && !isin(item))
            mItems.add(item);
    }

    public void clear() {
        mItems.clear();
    }

    public abstract boolean isin(T item);

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isLoading() {
        return mIsloading;
    }

    @Override
    public boolean havaNext() {
        // A total of 0 means no page has been counted yet, so the first load is always allowed.
        // Page 3 of 5 is true, and page 5 of 5 is false.
        return mTotalPage == 0 || mPage < mTotalPage;
    }


    private boolean mIsloading = false;
    private int mTotalPage = 0;
    private int mPage = 0;
    private List<T> mItems = new ArrayList<T>();

    protected void setTotalPage(int page) {
        this.mTotalPage = page;
    }

    protected int getTotalPage() {
        return mTotalPage;
    }

    protected void setPage(int page) {
        this.mPage = page;
    }

    protected int getPage() {
        return mPage;
    }

    protected void setIsloading(boolean mIsloading) {
        this.mIsloading = mIsloading;
    }

    protected List<T> getItems() {
        return mItems;
    }

    @Override
    public abstract void loadNext();

    @Override
    public abstract void refresh();
}
