/*
 * Base fragment that runs DiUtils.inject on itself when its view is created. It offers a lazily
 * built child DI container that holds the host activity as Context and a BitmapUtils.
 */
package com.dorrevio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevio.LazySetting;
import com.dorrevio.di.DiUtils;
import com.lidroid.xutils.BitmapUtils;

import org.picocontainer.DefaultPicoContainer;

public class HybtFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DiUtils.inject(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private DefaultPicoContainer container = null;
	protected DefaultPicoContainer getDiContainer(){
		// getActivity is null before the fragment is attached, so call this only while attached.
		// The container is built once and keeps the first activity.
		if (container == null){
			container = LazySetting.getDiContainer();
			container.addComponent(Context.class, this.getActivity());
			container.addComponent(BitmapUtils.class, new BitmapUtils(this.getActivity()));
		}
		return container;
	}
	
	public HybtActivity getHybtActivity(){
		// Throws ClassCastException when the host activity is not a HybtActivity.
		return (HybtActivity)this.getActivity();
	}

	
}
