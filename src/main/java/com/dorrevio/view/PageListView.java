/*
 * Wraps a ListView in a SwipeRefreshLayout so that a pull down refreshes the list and scrolling
 * near the end loads the next page. Both actions go through the PageListBaseAdapter. An overlay
 * container fills the same area as the list, and showOtherView makes exactly one of the two
 * visible. The data observer switches between them whenever the adapter changes. A footer row
 * inside the list can show text and a progress bar. The first page loads on attach through start,
 * which mStarted limits to one load.
 */
package com.dorrevio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public   class PageListView extends SwipeRefreshLayout {
    private ListView mListView;
    private PageListBaseAdapter mAdapter;
    private RelativeLayout mFooterWarp;
    private RelativeLayout mWarp;
    private RelativeLayout mOtherInfoView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;

    public PageListView(Context context) {
        super(context);
        init();
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Set by the first load, whether scroll-triggered or started, so that start does not load
     * again.
     */
    boolean mStarted = false;

    private void init() {
        // The pull spinner is stopped at once when no adapter exists or a load is pending. After a
        // refresh it keeps spinning until refreshComplete is called.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter != null && !mAdapter.isLoading())
                    mAdapter.refresh();
                else
                    setRefreshing(false);
            }
        });
        // The list and the overlay both fill this container from the top-left corner, stacked on
        // each other.
        mWarp = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lpwap = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWarp.setLayoutParams(lpwap);
        this.addView(mWarp);

        mListView = new ListView(getContext());
        RelativeLayout.LayoutParams lplist = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lplist.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lplist.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mListView.setLayoutParams(lplist);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row is within one row of the end. For example, 10 +
                // 8 + 1 >= 19 fires with 19 rows. _loadnext filters repeated calls.
                if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
                    _loadnext();// jiazai
                }
            }
        });
        mWarp.addView(mListView);

        mOtherInfoView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lpother = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mOtherInfoView.setLayoutParams(lpother);
        mWarp.addView(mOtherInfoView);

        mFooterWarp = new RelativeLayout(getContext());
        AbsListView.LayoutParams lpfooterwarp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooterWarp.setLayoutParams(lpfooterwarp);
        mFooterWarp.setGravity(Gravity.CENTER);
        // The footer uses AbsListView params because it becomes a list row. The adapter count does
        // not include it.
        mListView.addFooterView(mFooterWarp);

        // An indeterminate horizontal bar along the bottom of the footer.
        mFooterProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams lppgb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lppgb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFooterProgressBar.setLayoutParams(lppgb);
        mFooterProgressBar.setIndeterminate(true);
        mFooterWarp.addView(mFooterProgressBar);

        mFooterTextView = new TextView(getContext());
        RelativeLayout.LayoutParams lptxt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lptxt.addRule(RelativeLayout.CENTER_IN_PARENT);
        lptxt.setMargins(10, 10, 10, 10);
        mFooterTextView.setLayoutParams(lptxt);
        mFooterTextView.setGravity(Gravity.CENTER);
        mFooterWarp.addView(mFooterTextView);

        // The overlay starts with a loading indicator. It stays there until the data observer
        // swaps it out.
        RotateLoadingView loading = new RotateLoadingView(getContext());
        loading.setText("加载中...");
        setOtherView(loading);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches, so pull-to-refresh cannot start.
        if (!this.isEnabled()) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean canChildScrollUp() {
        // While the adapter is loading, the result stays true. SwipeRefreshLayout then treats the
        // list as scrollable and ignores a pull-to-refresh.
        boolean result=true;
        if(mAdapter==null||!mAdapter.isLoading()){
            // Old platforms check by hand whether the first row is off-screen or shifted above the
            // top padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                result=mListView.getChildCount() > 0
                        && (mListView.getFirstVisiblePosition() > 0 || mListView.getChildAt(0)
                        .getTop() < mListView.getPaddingTop());
            } else {
                result=ViewCompat.canScrollVertically(mListView, -1);
            }
        }

        return result;
    }


    public void setAdapter(PageListBaseAdapter adapter) {
        // On every data change, a count of 0 or 1 replaces the overlay with a "no data" view. The
        // overlay is shown only when the count is 0, so with one item the list stays visible.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getCount() <= 1) {
                    CenterIconView view = new CenterIconView(getContext());
                    view.setText("暂无数据");
                    setOtherView(view);
                }
                showOtherView(adapter.getCount() > 0?false:true);
            }
        });
        mListView.setAdapter(adapter);
        // Sets the initial visibility. mAdapter is assigned last, so scroll callbacks fired by the
        // list during setAdapter still see the previous adapter.
        showOtherView(adapter.getCount() == 0);
        mAdapter = adapter;

    }

    /**
     * Replaces all overlay content with the given view, centred and filling the area.
     */
    public void setOtherView(View view) {
        mOtherInfoView.removeAllViews();
        mOtherInfoView.addView(view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
    }

    private void showOtherView(boolean show) {
        if (show) {
            mListView.setVisibility(GONE);
            mOtherInfoView.setVisibility(VISIBLE);
        } else {
            mListView.setVisibility(VISIBLE);
            mOtherInfoView.setVisibility(GONE);
        }
    }

    private void checkIsEmpty() {
        // The ListView's adapter wraps the footer and counts it as a row. More than 1 therefore
        // means at least one data item.
        if (mListView.getAdapter() != null && mListView.getAdapter().getCount() > 1) {
            mListView.setVisibility(VISIBLE);
            mOtherInfoView.setVisibility(GONE);
        } else {
            mListView.setVisibility(GONE);
            mOtherInfoView.setVisibility(VISIBLE);
        }
    }


    public void refreshComplete() {
        setRefreshing(false);
    }


    public interface DataProxy {
        boolean havaNext();

        boolean isLoading();

        void loadNext(PageListView pagelistview);

        void refresh(PageListView pagelistview);
    }


    private void _loadnext() {
        // Marks the view as started, so a later start call cannot repeat this load.
        if (mAdapter != null && !mAdapter.isLoading() && mAdapter.havaNext()) {
            mStarted = true;
            mAdapter.loadNext();
        }
    }

    public void hideFooter() {
        mFooterWarp.setVisibility(GONE);
    }

    /**
     * Footer dividers are turned off while the progress bar shows and on again with plain text.
     */
    public void showFooter(String text, boolean showprogress) {
        mFooterWarp.setVisibility(VISIBLE);
        mFooterTextView.setText(text);
        mFooterProgressBar.setVisibility(showprogress ? VISIBLE : GONE);
        mListView.setFooterDividersEnabled(!showprogress);
        invalidate();
    }

    public void setFooterOnClick(OnClickListener listerner) {
        mFooterWarp.setOnClickListener(listerner);
    }

    /**
     * Loads the first page at most once per view. If no adapter exists at attach time, nothing
     * loads here, and setAdapter does not call start.
     */
    public void start() {
        if (!mStarted)
            if (mAdapter != null && !mAdapter.isLoading() && mAdapter.havaNext()) {
                mStarted = true;
                mAdapter.loadNext();
            }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mListView.setOnItemClickListener(listener);
    }
}
