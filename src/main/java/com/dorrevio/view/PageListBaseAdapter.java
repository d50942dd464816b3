/*
 * Adapter contract for paged lists: it exposes the loading state, whether more pages exist, and
 * actions that load the next page or restart from the first page. It also holds one listener for
 * load events.
 */
package com.dorrevio.view;

import android.widget.BaseAdapter;

public abstract class PageListBaseAdapter extends BaseAdapter {
    public abstract boolean isLoading();

    public abstract boolean havaNext();

    public abstract void loadNext();

    public abstract void refresh();

    private PageListBaseAdapterListener mAdapterListener;

    public PageListBaseAdapterListener getAdapterListener() {
        return mAdapterListener;
    }

    public void setAdapterListener(PageListBaseAdapterListener mAdapterListener) {
        this.mAdapterListener = mAdapterListener;
    }

    /**
     * Each load reports its before-call first and then exactly one success or fail call.
     */
    public interface PageListBaseAdapterListener {
        void refreshSuccess();

        void refreshFail(Exception e);

        void beforeRefresh();

        void loadNextSuccess();

        void loadNextFail(Exception e);

        void beforeLoadNext();
    }
}
