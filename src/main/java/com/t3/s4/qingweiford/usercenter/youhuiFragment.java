/*
 * Shows the user's coupons as a list paged ten at a time through the injected info manager, with
 * total and unused counters above it. ListAdapter fetches pages. Its listener disables the list
 * while a load runs and sets the footer to loading, more or no-more text. After a failure it shows
 * a tap-to-retry footer when rows exist, or a centered failure view when the list is empty.
 * Tapping a row opens coupon details with the coupon and the row's title.
 */
package com.t3.s4.qingweiford.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrevio.activity.HybtFragment;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.identification.Key;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.view.ApiPageListAdapter;
import com.dorrevio.view.CenterIconView;
import com.dorrevio.view.PageListBaseAdapter;
import com.dorrevio.view.PageListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.t3.s4.qingweiford.index.ActivityCouponsDetails;
import com.t3.s4.qingweiford.index.ApiCoupon;
import com.t3.s4.qingweiford.index.EditinfoManager;
import com.t3.s4.qingweiford.index.YouhuiItem;
import com.tx.ibusiness.s4.ag16.R;

public class youhuiFragment extends HybtFragment {
    BitmapDisplayConfig bigPicDisplayConfig;
    @DiInject
    BitmapUtils bitmapUtils;
    PageListView cSwipeRefreshLayout;
    @DiInject
    EditinfoManager mEditinfoManager;
    ListAdapter adapter;
    @DiInject
    IDbProvider mDbProvider;
    @DiInject
    AppConfigManager configmanager;
    @DiInject
    ApplicationHelper mApplicationHelper;
    private View yhview;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        yhview = inflater.inflate(R.layout.fragment_mycoupons, null);
        init();
        return yhview;
    }

    private void init() {
        // The session key is read only for this log line.
        String sessionKey = configmanager.getStringConfig(Key.SessionKey);
        // only log whether a session key is present, never its value
        Log.e("Fragment里面的sessionkey", sessionKey == null ? "null" : "***");
        int w = DisplayHelper.getDeviceWidth(getActivity().getBaseContext());
        // Height is width / 0.618, so the cap is taller than wide: a width of 1080 gives 1747
        // after truncation.
        int h = (int) (w / 0.618);
        bigPicDisplayConfig = new BitmapDisplayConfig();
        BitmapSize size = new BitmapSize(w, h);
        bigPicDisplayConfig.setBitmapMaxSize(size);

        cSwipeRefreshLayout = ((PageListView) yhview.findViewById(R.id.pagerView2));

        cSwipeRefreshLayout.setDivider(null);
        cSwipeRefreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiCoupon coupon = (ApiCoupon) adapter.getItem(position);
                Intent intent = new Intent();
                // This reads the title from the clicked row, so the row layout must contain
                // com.dorrevio.R.id.title.
                intent.putExtra("barTitle", ((TextView) view.findViewById(com.dorrevio.R.id.title)).getText().toString());
                intent.putExtra("ApiCoupon", coupon);
                intent.setClass(getActivity(), ActivityCouponsDetails.class);
                getActivity().startActivity(intent);
            }

        });
        adapter = new ListAdapter();
        adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {

            @Override
            public void beforeLoadNext() {
                // The list stays disabled until loadNextSuccess or loadNextFail enables it again.
                cSwipeRefreshLayout.setEnabled(false);
                // Clears any retry listener from an earlier failure, so a tap cannot start a
                // second load while this one runs.
                cSwipeRefreshLayout.setFooterOnClick(null);
                cSwipeRefreshLayout.showFooter("正在加载下一页", true);
            }

            @Override
            public void loadNextSuccess() {
                LogUtils.d("loadNextSuccess");
                // havaNext picks between the "more" footer and the "no more" footer.
                if (adapter.havaNext()) {
                    cSwipeRefreshLayout.showFooter("加载更多", false);
                } else {
                    cSwipeRefreshLayout.showFooter("没有更多了", false);
                }
                cSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void loadNextFail(Exception e) {
                LogUtils.d("loadNextFail");

                cSwipeRefreshLayout.setEnabled(true);
                // With rows already shown, a failed page becomes a tap-to-retry footer that calls
                // loadNext again. With no rows, the whole list is replaced by a failure view.
                if (adapter.getCount() > 0) {
                    cSwipeRefreshLayout.showFooter("加载失败，点击重试", false);
                    cSwipeRefreshLayout.setFooterOnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adapter.loadNext();
                        }
                    });
                } else {
                    CenterIconView view = new CenterIconView(getActivity());
                    view.setText("加载失败");
                    cSwipeRefreshLayout.setOtherView(view);
                }
            }

            @Override
            public void beforeRefresh() {
                cSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void refreshSuccess() {
                // Both refresh outcomes stop the refresh indicator and enable the list again.
                cSwipeRefreshLayout.setRefreshing(false);
                cSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void refreshFail(Exception e) {
                cSwipeRefreshLayout.setRefreshing(false);
                cSwipeRefreshLayout.setEnabled(true);
                // The failure view appears only when nothing is loaded, so rows already loaded
                // stay visible after a failed refresh.
                if (adapter.getCount() == 0) {
                    CenterIconView view = new CenterIconView(getActivity());
                    view.setText("加载失败");
                    cSwipeRefreshLayout.setOtherView(view);
                }
            }
        });
        cSwipeRefreshLayout.setAdapter(adapter);

    }

    private class ListAdapter extends ApiPageListAdapter<ApiCoupon, GetCouponResponse> {
        public ListAdapter() {

            // This size reaches RequestData as pagesize.
            this.setPageSize(10);
            this.setApiDataProxy(new ApiDataProxy<GetCouponResponse>() {

                @Override
                public void RequestData(int page, int pagesize,
                                        final IApiCallback<GetCouponResponse> callback) {
                    mEditinfoManager.getCouponInfo(page, pagesize, null, new IApiCallback<GetCouponResponse>() {
                        @Override
                        public void onSuccess(GetCouponResponse response) {
                            // The adapter's callback runs first, so the rows update before the
                            // counters do. A null response still reaches the adapter but leaves
                            // the counters unchanged.
                            callback.onSuccess(response);
                            // The counters are looked up again on every successful page.
                            TextView couponsNum1 = (TextView) yhview.findViewById(R.id.couponsNum);
                            TextView couponsNum2 = (TextView) yhview.findViewById(R.id.couponsNum2);
                            if (response != null) {
                                int count = 0;
                                // Total is used unless it is 0; then the count falls back to this
                                // page's item count. Total 0 with 3 items shows 3, and Total 25
                                // shows 25.
                                if (response.Total == 0) {
                                    if (response.Items != null && response.Items.size() > 0) {
                                        count = response.Items.size();
                                    }
                                } else {
                                    count = response.Total;
                                }
                                couponsNum1.setText(count + "");
                                // The unused counter comes straight from the response, with no
                                // fallback.
                                couponsNum2.setText(response.UnusedTotal+"");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failure is only passed on; the counters keep their last values.
                            callback.onFailure(e);
                        }
                    });
                }
            });

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ApiCoupon coupon = (ApiCoupon) getItem(position);
            View view;
            // A new YouhuiItem is built only when there is no view to recycle. A recycled view is
            // assumed to be a YouhuiItem, and it is refilled with SetMsg and then render.
            if (convertView == null) {
                view = new YouhuiItem(getActivity(), coupon, bitmapUtils, bigPicDisplayConfig);
            } else {
                view = convertView;
                ((YouhuiItem) view).SetMsg(coupon);
                ((YouhuiItem) view).render();
            }
            return view;
        }

        @Override
        public boolean isin(ApiCoupon coupon) {
            for (ApiCoupon i : getItems()) {
                if (i.CouponId == coupon.CouponId) {
                    return true;
                }
            }
            return false;
        }

    }

}
