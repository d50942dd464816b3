/*
 * Extends ListView with a pull-down header and a load-more footer, each placed inside a
 * RelativeLayout wrapper that is added as the list's header or footer view. init inflates both,
 * measures the header and sizes the footer wrapper to the screen's content height, which gives the
 * list enough height below its rows for setSelection(1) to push the header off screen.
 * onTouchEvent tracks the finger: while the header wrapper is fully shown, it pads the wrapper by
 * the drag distance, and onEventMove switches the header's label and arrow animation between two
 * prompts. onScroll calls onBottom near the end of the list, which puts the footer into its
 * loading state and asks the DataProxy for the next page, and the owner calls footerLoadSuccess to
 * reset it.
 */
package com.dorrevio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.dispaly.DisplayHelper;

public class RichListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Height of the header wrapper, measured once in init (zero in edit mode); onEventMove
	 * compares the header's bottom against two thirds of it.
	 */
	private int headerHeight = 0;
	/**
	 * Set from the sign of each move step and reset to DIRECTION_STOP on release.
	 */
	private int direction = DIRECTION_STOP;
	private static int DIRECTION_STOP = 0;
	private static int DIRECTION_UP = 1;
	private static int DIRECTION_DOWN = 2;

	/**
	 * Becomes true in setAdapter; until then requestLayout and setSelection1 skip reselection,
	 * because getAdapter() returns null before an adapter is set.
	 */
	boolean adapterSeted = false;
	/**
	 * Touch Y where the header wrapper was first seen fully laid out; 0 means not captured yet,
	 * and the drag padding is measured from it.
	 */
	float currY = 0;
	/**
	 * Y of the previous move, compared with the current one to choose a direction; it is reset to
	 * 0 on down and up, so the first move after a down counts as downward for any positive Y.
	 */
	float lastEventY = 0;

	/**
	 * Adapter count seen last; requestLayout compares against it to notice that the data has
	 * changed.
	 */
	int mItemCount = 0;

	/**
	 * Screen height minus the status bar (unless full screen) and minus the action bar when one is
	 * present; used as the footer wrapper's height.
	 */
	private int mContentHeight;

	private RelativeLayout lytHeader;
	private RelativeLayout lytFooter;
	private RelativeLayout lytHeaderWrap;
	private RelativeLayout lytFooterWrap;
	private TextView txtHeader;
	private ImageView imgHeader;
	private Button btnFooter;
	private ProgressBar pgrHeader;
	private ProgressBar pgrFooter;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Each constructor ends in init, so the wrappers exist whichever constructor the layout
	 * inflater or code calls.
	 */
	public RichListView(Context context) {
		super(context);
		init();
	}

	public RichListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only headerLoadSuccess writes it, clearing it; while it is true, onUpTopBottom and
	 * onUpTopMiddle leave the header unchanged.
	 */
	private boolean isHeadLoading;

	public boolean isHeadLoading() {
		return isHeadLoading;
	}

	/**
	 * Only clears the flag; unlike footerLoadSuccess it changes no view.
	 */
	public void headerLoadSuccess() {
		isHeadLoading = false;
	}

	private boolean isFooterLoading;

	public boolean isFooterLoading() {
		return isFooterLoading;
	}

	/**
	 * Called by the owner once DataProxy.loadNext is done; clearing the flag lets the next
	 * onBottom load again, and the button label goes back to "load more" with the progress bar
	 * hidden.
	 */
	public void footerLoadSuccess() {
		isFooterLoading = false;
		btnFooter.setText("加载更多");
		pgrFooter.setVisibility(View.GONE);
	}

	private boolean isError;

	public boolean isError() {
		return isError;
	}

	private boolean isEmpty;

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * The wrappers are added before the edit-mode check, so setHeaderView and setFooterView work
	 * in layout preview; the inflated content, sizes, animations and scroll listener are set up
	 * only at run time.
	 */
	private void init() {
		this.lytHeaderWrap = new RelativeLayout(getContext());
		this.addHeaderView(lytHeaderWrap);
		this.lytFooterWrap = new RelativeLayout(getContext());
		this.addFooterView(lytFooterWrap);
		if (!this.isInEditMode()) {
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.lytHeader = (RelativeLayout) mInflater.inflate(
					R.layout.hybt_richlistview_header, this, false);
			this.lytHeaderWrap.addView(lytHeader);
			headerHeight = DisplayHelper.getViewMeasuredHeight(lytHeaderWrap);

			this.lytFooter = (RelativeLayout) mInflater.inflate(
					R.layout.hybt_richlistview_footer, this, false);
			lytFooterWrap.addView(lytFooter);

			// ListView's view lookup also searches its header and footer views, so these ids
			// resolve inside the inflated layouts even before an adapter is set.
			txtHeader = (TextView) findViewById(R.id.drop_down_list_header_default_text);
			imgHeader = (ImageView) findViewById(R.id.drop_down_list_header_image);
			pgrHeader = (ProgressBar) findViewById(R.id.drop_down_list_header_progress_bar);
			pgrFooter = (ProgressBar) findViewById(R.id.drop_down_list_footer_progress_bar);
			btnFooter = (Button) findViewById(R.id.drop_down_list_footer_button);

			mContentHeight = DisplayHelper
					.getDeviceHeightPixels(getContext());
			// Casts the context to Activity, so this view must be created with an Activity
			// context.
			if (!DisplayHelper
					.isFullScreen(((Activity) getContext()).getWindow())) {
				mContentHeight -= DisplayHelper
						.getStatusBarHeight(getContext());
			}

			// The action bar height is subtracted only for an ActionBarActivity whose support
			// action bar is non-null.
			if (getContext() instanceof ActionBarActivity) {
				ActionBar bar = ((ActionBarActivity) getContext())
						.getSupportActionBar();
				if (bar != null) {
					mContentHeight -= DisplayHelper.getActionBarHeight(getContext());
				}
			} 
			AbsListView.LayoutParams pheader = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			lytHeaderWrap.setLayoutParams(pheader);

			 // Example: a 1920 px screen with a 75 px status bar and a 168 px action bar gives a
			 // 1677 px footer wrapper.
			 AbsListView.LayoutParams pfooter = new
					 AbsListView.LayoutParams(
					 AbsListView.LayoutParams.MATCH_PARENT,
					 mContentHeight);
			 lytFooterWrap.setLayoutParams(pfooter);
			lytFooterWrap.setBackgroundColor(Color.TRANSPARENT);

			// Both arrow animations turn about the center over 250 ms and keep their end state;
			// this one is used when the drag falls back below two thirds, and the reverse one when
			// it passes two thirds.
			flipAnimation = new RotateAnimation(0, 180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipAnimation.setInterpolator(new LinearInterpolator());
			flipAnimation.setDuration(250);
			flipAnimation.setFillAfter(true);

			reverseFlipAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			reverseFlipAnimation.setInterpolator(new LinearInterpolator());
			reverseFlipAnimation.setDuration(250);
			reverseFlipAnimation.setFillAfter(true);
		
			// The list listens to its own scrolling so that onScroll can trigger bottom loading.
			this.setOnScrollListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Starts at position 1 so that the header wrapper at position 0 begins scrolled out; the
	 * adapter must be non-null, because getCount is called on it.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.setSelection(1);
		adapterSeted = true;
		mItemCount = adapter.getCount();
	}

	/**
	 * Catches data changes: when the adapter count differs from the last one seen and the header
	 * row is at the top, the list reselects position 1 so that new data doesn't leave the header
	 * showing.
	 */
	@Override
	public void requestLayout() {
		super.requestLayout();
		if (adapterSeted) {
			int count = getAdapter().getCount();
			if (count != mItemCount) {
				mItemCount = count;
				if (this.getFirstVisiblePosition() == 0)
					this.setSelection(1);
			}
		}
	}

	/**
	 * Hides the header only after an adapter is set and only while the header row is the first
	 * visible row.
	 */
	private void setSelection1() {
		if (adapterSeted && this.getFirstVisiblePosition() == 0) {
			this.setSelection(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Runs on every scroll callback; the isFooterLoading guard in loadNext is what stops repeated
	 * requests. Example: first 10, visible 8, total 19 gives 10+8+1=19>=19, so onBottom fires; the
	 * totals include the header and footer wrappers.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount) {
			onBottom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float nowEventY;
		// On release, the header is hidden if it still shows while the footer is loading, then
		// tracking is reset and the drag padding is removed.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int headerbottom = lytHeaderWrap.getBottom();
			if (headerbottom > 0 && isFooterLoading()) {
				setSelection1();
			}
			direction = DIRECTION_STOP;
			currY = 0;
			lastEventY = 0;
			lytHeaderWrap.setPadding(0, 0, 0, 0);
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastEventY = 0;
			// currY is captured only when the wrapper's bottom reaches its measured height, that
			// is, when the header is fully shown.
			if (lytHeaderWrap.getBottom() >= lytHeaderWrap.getMeasuredHeight())
				currY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			nowEventY = ev.getY();
			float lstY = lastEventY;
			lastEventY = nowEventY;
			if (nowEventY > lstY) {
				direction = DIRECTION_DOWN;
				onEventMove();
			} else if (nowEventY < lstY) {
				direction = DIRECTION_UP;
				onEventMove();
			} else {
				direction = DIRECTION_STOP;
			}

			// Padding follows the finger: with currY 300 and Y 420 the top padding becomes 120;
			// moving above currY gives negative padding.
			if (lytHeaderWrap.getBottom() >= lytHeaderWrap.getMeasuredHeight()) {
				if (currY == 0)
					currY = ev.getY();
				else {
					float deltaY = ev.getY() - currY;
					lytHeaderWrap.setPadding(0, (int) deltaY, 0, 0);
				}
			}

		}
		// Every event still goes to ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Swaps only the wrapper's content, so the header keeps position 0 and the setSelection(1)
	 * handling.
	 */
	public void setHeaderView(View view) {
		lytHeaderWrap.removeAllViews();
		lytHeaderWrap.addView(view);
	}

	public void setFooterView(View view) {
		lytFooterWrap.removeAllViews();
		lytFooterWrap.addView(view);
	}

	/**
	 * Example: with headerHeight 150 the threshold is 100; a bottom of 120 shows the release
	 * prompt, a bottom of 60 shows the pull prompt, and a bottom of exactly 100 or at most 0
	 * changes nothing.
	 */
	private void onEventMove() {
		int headerbottom = lytHeaderWrap.getBottom();
		if (headerbottom > headerHeight * 2 / 3) {
			onUpTopMiddle();
		} else if (headerbottom < headerHeight * 2 / 3 && headerbottom > 0) {
			onUpTopBottom();
		}
	}

	public void onUpTopBottom() {
		if (isHeadLoading())
			return;
		// The label check keeps the flip animation from restarting on every move event while the
		// label is already set.
		if (!txtHeader.getText().equals("下拉刷新")) {
			txtHeader.setText("下拉刷新");
			imgHeader.clearAnimation();
			imgHeader.startAnimation(flipAnimation);
		}
		Log.d("RichListView ", "onUpTopBottom");
	}

	public void onUpTopMiddle() {
		if (isHeadLoading())
			return;
		if (!txtHeader.getText().equals("释放立即刷新")) {
			imgHeader.clearAnimation();
			imgHeader.startAnimation(reverseFlipAnimation);
			txtHeader.setText("释放立即刷新");
		}
		Log.d("RichListView ", "onUpTopMiddle");
	}

	/**
	 * Always true, so onBottom always goes on to loadNext.
	 */
	public boolean havaMore() {
		return true;
	}

	/**
	 * Does nothing without a DataProxy; the flag is set before the proxy is called, so later
	 * bottom callbacks return early until footerLoadSuccess.
	 */
	public void loadNext() {
		if (isFooterLoading())
			return;
		if (dataProxy != null) {
			isFooterLoading = true;
			btnFooter.setText("正在加载下一页");
			pgrFooter.setVisibility(View.VISIBLE);
			dataProxy.loadNext(this);
		}
	}

	public void onBottom() {// 滑动到底
		if (havaMore())
			loadNext();
	}

	private DataProxy dataProxy;

	public DataProxy getDataProxy() {
		return dataProxy;
	}

	public void setDataProxy(DataProxy dataProxy) {
		this.dataProxy = dataProxy;
	}

	/**
	 * Implemented by the owner to fetch data; it receives the list so it can call
	 * footerLoadSuccess when a page arrives.
	 */
	public interface DataProxy {
		public void loadNext(RichListView list);

		public void refresh(RichListView list);
	}
}
