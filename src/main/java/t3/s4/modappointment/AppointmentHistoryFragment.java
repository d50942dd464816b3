/*
 * Shows the user's appointment history as a paged list that loads more rows on demand and supports
 * pull to refresh. ListAdapter asks AppointmentManager.getAppointment for pages of 10, and
 * AppointmentItem renders each row. The adapter's listener callbacks drive the PageListView's
 * footer text, swipe enabling and error view. Swipe is disabled when a load starts and enabled
 * again when it ends, whether it succeeds or fails.
 */
package t3.s4.modappointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevio.activity.HybtFragment;
import com.dorrevio.di.DiInject;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.view.ApiPageListAdapter;
import com.dorrevio.view.CenterIconView;
import com.dorrevio.view.PageListBaseAdapter;
import com.dorrevio.view.PageListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import t3.s4.R;

/**
 * 预约历史
 */
public class AppointmentHistoryFragment extends HybtFragment {
    PageListView vSwipeRefreshLayout;
    View mView;

    @DiInject
    AppointmentManager mAppointmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so it is not attached here; it is returned for
        // the fragment to attach.
        mView = inflater.inflate(R.layout.fragment_appointment_history, null);
        init();
        return mView;
    }

    private void init() {
        vSwipeRefreshLayout = (PageListView) mView.findViewById(R.id.pageListView1);
        vSwipeRefreshLayout.setDivider(null);

        adapter = new ListAdapter();
        adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {


            @Override
            public void beforeLoadNext() {
                // Disabling the view blocks a pull to refresh while the next page loads, and
                // clearing the footer click stops a second load from being started from the
                // footer.
                vSwipeRefreshLayout.setEnabled(false);
                vSwipeRefreshLayout.setFooterOnClick(null);
                vSwipeRefreshLayout.showFooter("正在加载下一页", true);
            }

            @Override
            public void loadNextSuccess() {
                LogUtils.d("loadNextSuccess");
                // havaNext picks the footer: a load-more prompt while pages remain, or a no-more
                // notice once the last page is in.
                if (adapter.havaNext()) {
                    vSwipeRefreshLayout.showFooter("加载更多", false);
                } else {
                    vSwipeRefreshLayout.showFooter("没有更多了", false);
                }

                vSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void loadNextFail(Exception exception) {
                LogUtils.d("loadNextFail");
                vSwipeRefreshLayout.setEnabled(true);

                // If rows are already shown, a failed page keeps them and turns the footer into a
                // retry that calls loadNext again. If there are none, the whole list is replaced
                // by a centered failure view.
                if (adapter.getCount() > 0) {
                    vSwipeRefreshLayout.showFooter("加载失败，点击重试", false);

                    vSwipeRefreshLayout.setFooterOnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adapter.loadNext();
                        }
                    });
                } else {

                    CenterIconView view = new CenterIconView(getActivity());
                    view.setText("加载失败");
                    vSwipeRefreshLayout.setOtherView(view);
                }


            }

            @Override
            public void beforeRefresh() {
                // Only swipe is disabled here; the refreshing indicator is turned off in both
                // refreshSuccess and refreshFail.
                vSwipeRefreshLayout.setEnabled(false);

            }

            @Override
            public void refreshSuccess() {
                vSwipeRefreshLayout.setRefreshing(false);
                vSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void refreshFail(Exception exception) {
                vSwipeRefreshLayout.setRefreshing(false);
                vSwipeRefreshLayout.setEnabled(true);

                // A failed refresh keeps any rows already listed and shows the failure view only
                // when the list is empty.
                if (adapter.getCount() == 0) {

                    CenterIconView view = new CenterIconView(getActivity());
                    view.setText("加载失败");
                    vSwipeRefreshLayout.setOtherView(view);
                }
            }


        });

        vSwipeRefreshLayout.setAdapter(adapter);
    }


    ListAdapter adapter;

    private class ListAdapter extends ApiPageListAdapter<Appointment, GetAppointmentHistoryResponse> {

        public ListAdapter() {
            // Each request asks for 10 rows; the page number is supplied by ApiPageListAdapter.
            setPageSize(10);
            setApiDataProxy(new ApiDataProxy<GetAppointmentHistoryResponse>() {
                @Override
                public void RequestData(int page, int pagesize, IApiCallback<GetAppointmentHistoryResponse> callback) {
                    // The callback comes from ApiPageListAdapter and is passed unchanged to the
                    // network request.
                    mAppointmentManager.getAppointment(page, pagesize, callback);
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Rows are recycled, so a new AppointmentItem is created only when convertView is
            // null. setAppointment must therefore reset every field of the row.
            if (view == null) {
                view = new AppointmentItem(parent.getContext());
            }

            Appointment appointment = (Appointment) getItem(position);
            ((AppointmentItem) view).setAppointment(appointment);


            return view;
        }


        /**
         * Reports whether an item with the same AppointmentId is already held, using a linear scan
         * of the current items. Two appointments with equal ids count as the same even if their
         * other fields differ.
         */
        @Override
        public boolean isin(Appointment item) {
            List<Appointment> items = this.getItems();

            for (int i = 0; i < items.size(); i++) {
                Appointment t = items.get(i);

                if (t.AppointmentId == item.AppointmentId) {
                    return true;
                }
            }
            return false;
        }
    }


}
