/*
 * Keeps ActionBar tabs and a ViewPager in step over one list of fragments. addItem appends a title
 * and a fragment to two parallel lists, adds a matching tab and refreshes the adapter. Swiping to
 * a page selects the tab at that position. Selecting a tab finds the index of its title and moves
 * the pager there. The constructor installs both the adapter and this page listener on the pager.
 */
package com.dorrevio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class AcationBarTabViewPager implements ViewPager.OnPageChangeListener,
		ActionBar.TabListener {
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragments;
	private ActionBar mActionBar;
	private ViewPager mViewPager;
	private FragmentStatePagerAdapter mFragmentStatePagerAdapter;
	private List<String> mTitles;

	public AcationBarTabViewPager(ActionBar actionBar,
			FragmentManager fragmentManager, ViewPager viewPager) {
		mActionBar = actionBar;
		mViewPager = viewPager;
		mFragmentManager = fragmentManager;
		this.mTitles = new ArrayList<String>();
		this.mFragments = new ArrayList<Fragment>();
		// The adapter reads mFragments live, so that list must change only through addItem,
		// keeping its order equal to mTitles and to the tab order.
		mFragmentStatePagerAdapter = new FragmentStatePagerAdapter(
				mFragmentManager) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager.setAdapter(mFragmentStatePagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	// 添加子项目
	public void addItem(String title, Fragment fragment) {
		mTitles.add(title);
		mFragments.add(fragment);
		ActionBar.Tab tab = mActionBar.newTab().setText(title);
		tab.setTabListener(this);
		mActionBar.addTab(tab);
		// Needed so that getCount picks up the new size.
		mFragmentStatePagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tabs are matched by their text, so duplicate titles always go to the first match. With
		// the titles "A", "B", "A", selecting the third tab shows page 0.
		for (int i = 0; i < mTitles.size(); i++) {
			if (tab.getText().toString().equals(mTitles.get(i))) {
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Goes through the action bar, so the pager follows through onTabSelected.
	 */
	public void switchTo(int index) {
		mActionBar.setSelectedNavigationItem(index);
	}

}
