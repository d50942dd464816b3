/*
 * Shows the user's rescue history as a paged list of ten records a page, fetched through
 * RescueManager.getRescues. The adapter loads the pages and reports each phase to the listener set
 * up in init. That listener disables the list while a load runs and updates the footer text. When
 * nothing has loaded yet, it puts a failure view in place of the list. Each row is a RescueItem
 * filled from one Rescue.
 */
package t3.s4.modrescue;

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

import t3.s4.R;

public class RescueHistoryFragment extends HybtFragment {

	View mView;

	@DiInject
	RescueManager mRescueManager;

	PageListView vSwipeRefreshLayout;

	ListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's layout params from the XML are not applied.
		mView = inflater.inflate(R.layout.fragment_rescue_history, null);
		init();
		return mView;
	}

	private void init() {

		vSwipeRefreshLayout = (PageListView) mView.findViewById(R.id.pageListView1);

		// Removes the separator lines so the rows sit directly against each other.
		vSwipeRefreshLayout.setDivider(null);
		adapter = new ListAdapter();
		adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {

			@Override
			public void beforeLoadNext() {

				vSwipeRefreshLayout.setEnabled(false);
				// Clears any earlier retry handler so a footer tap cannot start a second load
				// while one is running.
				vSwipeRefreshLayout.setFooterOnClick(null);
				vSwipeRefreshLayout.showFooter("正在加载下一页", true);
			}

			@Override
			public void loadNextSuccess() {
				LogUtils.d("loadNextSuccess");
				// Picks the footer text from havaNext: one label offers more pages, the other says
				// the list is complete.
				if (adapter.havaNext()) {
					vSwipeRefreshLayout.showFooter("加载更多", false);
				} else {
					vSwipeRefreshLayout.showFooter("没有更多了", false);
				}
				vSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void loadNextFail(Exception e) {
				LogUtils.d("loadNextFail");
				// Re-enabled first so the user can act again on either failure branch below.
				vSwipeRefreshLayout.setEnabled(true);

				// With rows already shown, the failure turns the footer into a tap-to-retry button
				// that calls loadNext again; with no rows, a centred failure view takes the place
				// of the list.
				if (adapter.getCount() > 0) {

					vSwipeRefreshLayout.showFooter("加载失败，点击重试", false);
					vSwipeRefreshLayout
							.setFooterOnClick(new View.OnClickListener() {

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
				// Disabled until refreshSuccess or refreshFail turns it back on.
				vSwipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void refreshSuccess() {
				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void refreshFail(Exception e) {
				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);

				// A failed refresh keeps any rows already listed; the failure view appears only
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

	private class ListAdapter extends
			ApiPageListAdapter<Rescue, GetRescueHistoryResponse> {

		public ListAdapter() {
			// Ten records per request; the adapter passes this as pagesize to the proxy below.
			setPageSize(10);
			setApiDataProxy(new ApiPageListAdapter.ApiDataProxy<GetRescueHistoryResponse>() {

				@Override
				public void RequestData(int page, int pagesize,
						IApiCallback<GetRescueHistoryResponse> callback) {
					// Forwards the adapter's page number, page size and callback unchanged; the
					// callback's response fills the next page.
					mRescueManager.getRescues(page, pagesize, callback);
				}
			});
		}

		@Override
		public boolean isin(Rescue mRescue) {
			for (Rescue item : getItems()) {
				if (item.BreakdownId == mRescue.BreakdownId) {
					return true;
				}
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			// Recycled rows are reused as they are. setRescue sets the visibility of every text
			// line on each call, so no text from the previous record remains.
			if (convertView != null) {
				view = convertView;
			} else {
				// Only RescueItem rows are ever created here, so the cast below also holds for
				// recycled views.
				view = new RescueItem(parent.getContext());
			}

			Rescue rescue = (Rescue) this.getItem(position);
			RescueItem rescueItem = (RescueItem) view;
			rescueItem.setRescue(rescue);
			return view;
		}
	}
}
