/*
 * Wraps one target object (an Activity, a View or anything else) with its own cache keyed by class
 * name and integer id. get and set share that cache, and view() and http() each create their
 * helper on first use and cache it under id 0. run sends a Runnable to the UI thread when the
 * target is an Activity or a View inside one, and otherwise runs it on the calling thread.
 */
package com.dorrevio.acontainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;

public class AContainer {
	private final HashMap<String, Object> oCache = new HashMap<String, Object>();
	private Object mWorkOn = null;
	
	
	public AContainer(Object workOn){
		this.mWorkOn = workOn;
		init();
	}

	private void init() {
	}
	
	public Application getApplication(){
		return null;
	}
	
	public <T> T get(Class<T> clazz, int id) {
		T o;
		// For ViewHelper.class and id 0 the key is "com.dorrevio.acontainer.ViewHelper_0", so the
		// same id under two classes gives two separate entries.
		String key = clazz.getName() + "_" + id;
		if (oCache.containsKey(key)) {
			o = (T) oCache.get(key);
		} else {
			if (clazz.isPrimitive()){
				try {
					return clazz.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}			
			// On a cache miss for a non-primitive class this yields null, which view() and http()
			// treat as "not created yet".
			o = clazz.cast(null);
		}
		return o;
	}
	
	public <T> void set(Class<T> clazz, T o, int id) {
		String key = clazz.getName() + "_" + id;
		oCache.put(key, o);
	}
	
	public Object getWorkOn(){
		return mWorkOn;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getWorkOn(Class<T> clazz){
		// The cast is unchecked, so a wrong class fails with ClassCastException where the caller
		// assigns the result, not here.
		return (T) mWorkOn;  
	}
	
	public void run(Runnable r){
		if (mWorkOn instanceof Activity){
			Activity act =(Activity)mWorkOn;
			act.runOnUiThread(r);
		}else if(mWorkOn instanceof View){
			View view = (View) mWorkOn;
			Context ctx = view.getContext();
			// A View whose context is not an Activity gets no dispatch, and the Runnable does not
			// run.
			if (ctx instanceof Activity){
				Activity act =(Activity)ctx;
				act.runOnUiThread(r);
			}
		}else{
			r.run();
		}
			
	}
	
	public ViewHelper view(){
		ViewHelper hlp = get(ViewHelper.class, 0);
		if (hlp == null) {
			hlp = new ViewHelper(this);
			set(ViewHelper.class, hlp, 0);
		}
		return hlp;
	}
	
	public HttpUtils http(){
		HttpUtils hlp = get(HttpUtils.class, 0);
		if (hlp == null) {
			hlp = new HttpUtils();
			set(HttpUtils.class, hlp, 0);
		}
		return hlp;
	}
	
	
	
}
