/*
 * Screen listing the user's push messages in pages of 10, with pull-to-refresh and load-more
 * through ApiPageListAdapter. Page data comes from MessageManager.getMessages with no cache
 * callback, so the list is filled only from the network. Tapping an unread row marks it read
 * locally, saves it to the database, and sends a read receipt before passing the click to the
 * sub-modules. Listener callbacks switch the list's enabled state and footer text to match each
 * load phase.
 */
package t3.s4.modmessage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.dispaly.DisplayHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.view.ApiPageListAdapter;
import com.dorrevio.view.CenterIconView;
import com.dorrevio.view.PageListBaseAdapter;
import com.dorrevio.view.PageListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import t3.s4.R;

public class MyMessagesActivity extends HybtActivity {

    @DiInject
    MessageManager mMessageManager;
    @DiInject
    BitmapUtils bitmapUtils;
    @DiInject
    ApplicationHelper mApplicationHelper;
    @DiInject
    IDbProvider mDbProvider;

    PageListView vSwipeRefreshLayout;
    BitmapDisplayConfig bigPicDisplayConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);

        // 取得屏幕宽度
        int w = DisplayHelper.getDeviceWidth(getBaseContext()) / 4;
        int h = (int) (w / 0.618);
        bigPicDisplayConfig = new BitmapDisplayConfig();
        BitmapSize size = new BitmapSize(w, h);
        bigPicDisplayConfig.setBitmapMaxSize(size);

        vSwipeRefreshLayout = (PageListView) findViewById(R.id.pageListView1);
        vSwipeRefreshLayout.setDivider(null);

        // 详细信息
        vSwipeRefreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter is assigned further down in onCreate, but clicks can happen only after
                // that, so the field is set by then.
                PushMessage pushmessage = (PushMessage) adapter.getItem(position);
                // Already-read messages skip the database write and receipt, but are still passed
                // to the sub-modules below.
                if (!pushmessage.IsRead) {
                    // 标记为已读并通知服务器
                    pushmessage.IsRead = true;
                    ((MyMessageItem) view).hideIcon();
                    try {
                        // A failed save is only logged, so the read receipt and the click dispatch
                        // still run.
                        mDbProvider.getDbUtil().save(pushmessage);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mMessageManager.NotifyBackReaded(pushmessage.PushMessageId, null);
                }
                mMessageManager.onItemClicked(MyMessagesActivity.this, pushmessage);
            }
        });

        adapter = new ListAdapter();

        adapter.setAdapterListener(new PageListBaseAdapter.PageListBaseAdapterListener() {

            @Override
            public void beforeLoadNext() {
                // The list is disabled while a page loads so a refresh cannot start at the same
                // time; every success or failure path turns it back on.
                vSwipeRefreshLayout.setEnabled(false);
                // Clearing the footer click stops a retry tap from starting a second load while
                // one is running.
                vSwipeRefreshLayout.setFooterOnClick(null);
                vSwipeRefreshLayout.showFooter("正在加载下一页", true);
            }

            @Override
            public void loadNextSuccess() {
                LogUtils.d("loadNextSuccess");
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
                vSwipeRefreshLayout.setEnabled(true);
                // With rows already shown, failure turns the footer into a tap-to-retry button for
                // the next page. With nothing shown, the whole list area is replaced by a failure
                // view instead.
                if (adapter.getCount() > 0) {
                    vSwipeRefreshLayout.showFooter("加载失败，点击重试", false);
                    vSwipeRefreshLayout.setFooterOnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adapter.loadNext();
                        }
                    });
                } else {
                    CenterIconView view = new CenterIconView(MyMessagesActivity.this);
                    view.setText("加载失败");
                    vSwipeRefreshLayout.setOtherView(view);
                }

            }

            @Override
            public void beforeRefresh() {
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
                // A failed refresh keeps existing rows on screen and shows the failure view only
                // when the list is empty.
                if (adapter.getCount() == 0) {
                    CenterIconView view = new CenterIconView(MyMessagesActivity.this);
                    view.setText("加载失败");
                    vSwipeRefreshLayout.setOtherView(view);
                }
            }
        });

        vSwipeRefreshLayout.setAdapter(adapter);

    }

    ListAdapter adapter;

    private class ListAdapter extends ApiPageListAdapter<PushMessage, GetMessagesResponse> {
        public ListAdapter() {
            setPageSize(10);
            // Passing null as the cache callback means the database cache is never consulted for
            // this list.
            setApiDataProxy(new ApiDataProxy<GetMessagesResponse>() {

                @Override
                public void RequestData(int page, int pagesize,
                                        IApiCallback<GetMessagesResponse> callback) {
                    mMessageManager.getMessages(page, pagesize, null, callback);
                }
            });
        }

        @Override
        public boolean isin(PushMessage item) {
            List<PushMessage> list = getItems();
            for (PushMessage i : list) {
                if (i.PushMessageId == item.PushMessageId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PushMessage msg = (PushMessage) getItem(position);
            MyMessageItem view;
            // New rows render in the constructor; recycled rows need setMessage followed by
            // render, because setMessage alone changes nothing on screen.
            if (convertView == null) {
                view = new MyMessageItem(MyMessagesActivity.this, msg, bitmapUtils, bigPicDisplayConfig);
            } else {
                view = (MyMessageItem) convertView;
                view.setMessage(msg);
                view.render();
            }
            return view;
        }

    }
}
