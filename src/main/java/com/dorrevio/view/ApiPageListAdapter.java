/*
 * Pages through a remote list by asking an ApiDataProxy for one page at a time and appending the
 * response items to the inherited item list. Both loadNext and refresh set the loading flag,
 * notify the adapter listener before the request, and clear the flag in either callback. This
 * keeps a second request from starting while one is pending. The proxy, the page size and the
 * adapter listener must be set before either load runs, because none of them is null-checked.
 */
package com.dorrevio.view;

import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ItemPageResponseBase;

public abstract   class ApiPageListAdapter<TModel, TResponse extends ItemPageResponseBase<TModel>> extends PageListAdapter<TModel> {
    private ApiDataProxy<TResponse> mApiDataProxy;
    private int mPageSize;


    @Override
    public void loadNext() {
        // havaNext is false once the last page has loaded, and isLoading blocks overlapping
        // requests.
        if (havaNext() && !isLoading()) {
            setIsloading(true);
            getAdapterListener().beforeLoadNext();
            // Requests the page after the last one received. It starts at page 1, because the
            // inherited page counter starts at 0.
            getApiDataProxy().RequestData(getPage() + 1, getPageSize(), new IApiCallback<TResponse>() {
                @Override
                public void onFailure(Exception e) {
                    notifyDataSetChanged();
                    getAdapterListener().loadNextFail(e);
                    setIsloading(false);
                }

                @Override
                public void onSuccess(TResponse response) {
                    // The total page count is rounded up from the response. For example, Total 45
                    // with PageSize 10 gives ceil(4.5) = 5, so havaNext stays true until Page
                    // reaches 5.
                    setTotalPage((int) Math.ceil((double) response.Total / response.PageSize));
                    setPage(response.Page);
                    for (TModel item : response.Items) {
                        add(item);
                    }
                    notifyDataSetChanged();
                    getAdapterListener().loadNextSuccess();

                    // The flag is cleared last, so a listener callback cannot start another load
                    // inside this one.
                    setIsloading(false);
                }
            });

        }
    }

    @Override
    public void refresh() {
        if (!isLoading()) {
            setIsloading(true);
            getAdapterListener().beforeRefresh();
            getApiDataProxy().RequestData(1, getPageSize(), new IApiCallback<TResponse>() {
                @Override
                public void onFailure(Exception e) {

                    notifyDataSetChanged();
                    getAdapterListener().refreshFail(e);
                    setIsloading(false);
                }

                @Override
                public void onSuccess(TResponse response) {
                    // The old items are dropped only once the first page succeeds. A failed
                    // refresh leaves the current list in place.
                    clear();
                    setTotalPage((int) Math.ceil((double) response.Total / response.PageSize));
                    setPage(response.Page);
                    for (TModel item : response.Items) {
                        add(item);
                    }
                    notifyDataSetChanged();
                    getAdapterListener().refreshSuccess();

                    setIsloading(false);
                }
            });
        }
    }

    public interface ApiDataProxy<TResponse> {
        void RequestData(int page, int pageSize, IApiCallback<TResponse> callback);
    }

    private ApiDataProxy<TResponse> getApiDataProxy() {
        return mApiDataProxy;
    }

    public void setApiDataProxy(ApiDataProxy<TResponse> mApiDataProxy) {
        this.mApiDataProxy = mApiDataProxy;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }


}
