/*
 * Shows a paged list of common faults. ListAdapter asks CommonfailureManager for pages of ten and
 * treats rows with the same CommonFaultId as one. The listener callbacks drive the PageListView
 * footer text, the refresh spinner, the enabled state, and a centred error view for when nothing
 * loaded. Tapping a row sends the Commonfailure as the Serializable extra "data" to
 * CommonfailureDetailActivity. The listener is attached to the adapter before setAdapter connects
 * the adapter to the view.
 */
package t3.s4.modcommonfailure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.di.DiInject;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.view.ApiPageListAdapter;
import com.dorrevio.view.CenterIconView;
import com.dorrevio.view.PageListBaseAdapter;
import com.dorrevio.view.PageListView;
import com.lidroid.xutils.util.LogUtils;

import t3.s4.R;
import t3.s4.modappointment.AppointmentManager;

public class CommonfailureActivity extends HybtActivity {
	@DiInject
	CommonfailureManager mCommonfailureManager;
	@DiInject
	AppointmentManager mAppointmentManager;
	PageListView vSwipeRefreshLayout;
	ListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonfailure);
		vSwipeRefreshLayout = (PageListView) this.findViewById(R.id.pageListView1);
		vSwipeRefreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// adapter is assigned further down in onCreate, before any row exists to be
				// clicked.
				Commonfailure data = (Commonfailure) adapter.getItem(position);
				Intent intent= new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", data);
				intent.putExtras(mBundle);
				intent.setClass(getBaseContext(), CommonfailureDetailActivity.class);
				startActivity(intent);
			}
		});
		adapter = new ListAdapter();
		adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {

			// 加载下一页前
			@Override
			public void beforeLoadNext() {
				// Disables the view and drops any retry click while a page loads, so the footer
				// cannot start a second load.
				vSwipeRefreshLayout.setEnabled(false);
				vSwipeRefreshLayout.setFooterOnClick(null);
				vSwipeRefreshLayout.showFooter("正在加载下一页", true);
			}

			// 加载下一页成功
			@Override
			public void loadNextSuccess() {
				LogUtils.d("loadNextSuccess");
				// The footer offers more pages only while the adapter reports another page;
				// otherwise it shows that the end was reached.
				if (adapter.havaNext()) {
					vSwipeRefreshLayout.showFooter("加载更多", false);
				} else {
					vSwipeRefreshLayout.showFooter("没有更多了", false);
				}
				vSwipeRefreshLayout.setEnabled(true);
			}

			// 加载下一页失败
			@Override
			public void loadNextFail(Exception exception) {
				LogUtils.d("loadNextFail");
				vSwipeRefreshLayout.setEnabled(true);
				// With rows already shown, a failed page becomes a footer that retries loadNext
				// when tapped. With no rows, the whole area is replaced by an error view.
				if (adapter.getCount() > 0) {
					vSwipeRefreshLayout.showFooter("加载失败，点击重试", false);
					vSwipeRefreshLayout.setFooterOnClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							adapter.loadNext();
						}
					});
				} else {
					CenterIconView view = new CenterIconView(getBaseContext());
					view.setText("加载失败");
					vSwipeRefreshLayout.setOtherView(view);
				}

			}

			// 下拉刷新前（即将）
			@Override
			public void beforeRefresh() {
				vSwipeRefreshLayout.setEnabled(false);

			}

			// 下拉刷新成功
			@Override
			public void refreshSuccess() {

				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			// 下拉刷新失败
			public void refreshFail(Exception exception) {
				vSwipeRefreshLayout.setRefreshing(false);
				vSwipeRefreshLayout.setEnabled(true);
				// A failed refresh replaces the content only when the list is empty, so rows
				// already shown stay visible.
				if (adapter.getCount() == 0) {
					CenterIconView view = new CenterIconView(getBaseContext());
					view.setText("加载失败");
					vSwipeRefreshLayout.setOtherView(view);
				}
			}

		});
		vSwipeRefreshLayout.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class ListAdapter extends ApiPageListAdapter<Commonfailure, GetCommonfailureResponse> {

		public ListAdapter() {
			// Every page asks for 10 items; this value reaches RequestData as pagesize.
			setPageSize(10);
			setApiDataProxy(new ApiPageListAdapter.ApiDataProxy<GetCommonfailureResponse>() {

				@Override
				public void RequestData(int page, int pagesize, IApiCallback<GetCommonfailureResponse> callback) {
					// The adapter supplies the page number, and the manager adds session and
					// device fields before sending.
					mCommonfailureManager.getCommonfailures(page, pagesize, callback);
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null) {

				// Rows are recycled, so setFault reloads the content on every bind.
				vi = new CommonfailureItem(parent.getContext());
			}
			Commonfailure fault = (Commonfailure) getItem(position);
			((CommonfailureItem) vi).setFault(fault);
			return vi;
		}

		@Override
		public boolean isin(Commonfailure item) {
			boolean result = false;
			for (Commonfailure i : getItems()) {
				if (i.CommonFaultId == item.CommonFaultId) {
					result = true;
					break;
				}
			}
			return result;
		}
	}
}
