/*
 * Walks a view tree, reads binding specs from each view's content description, and renders them
 * with a shared render looked up by the view's exact class. The static block initializes Velocity
 * once with a silent logger and registers renders for plain and AppCompat TextView, EditText and
 * ImageView. Global context data is copied into the render before the per-call "context" and
 * "this" entries, so those two always override global keys of the same name.
 */
package com.dorrevio.databind;

import android.app.Activity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.app.Velocity;

public class TempUtils {
	/**
	 * Keyed by exact runtime class, so subclasses need their own putMap entry. One instance serves
	 * every view of its class, and its view, bindings and context are overwritten on each use.
	 */
	private static HashMap<Class<?>,ViewRender> renders = new HashMap<Class<?>,ViewRender>();
	private static HashMap<String, Object> contextData = new HashMap<String, Object>();
	private static Locator locator;
	static{
		Velocity.setProperty("runtime.log.logsystem", new EmptyVelocityLogger());
		Velocity.init();
		renders.put(TextView.class, new TextViewRender());
		renders.put(EditText.class, new EditTextRender());
		renders.put(ImageView.class, new ImageViewRender());
		// AppCompat activities inflate these in place of TextView, EditText and ImageView.
		renders.put(AppCompatTextView.class, new TextViewRender());
		renders.put(AppCompatEditText.class, new EditTextRender());
		renders.put(AppCompatImageView.class, new ImageViewRender());
		locator = new Locator();
	}
	
	/**
	 * 注册viewbinding 实现
	 * @param clazz
	 * @param render
	 */
	public static void putMap(Class<?> clazz,ViewRender render){
		renders.put(clazz, render);
	}
	/**
	 * 获取数据绑定参数
	 * @return
	 */
	public static HashMap<String, Object> getContextData() {
		return contextData;
	}
	/**
	 * 设置数据绑定参数
	 * @param key
	 * @param value
	 */
	public static void setContextData(String key,Object value) {
		TempUtils.contextData.put(key, value);
	}
	/**
	 * 转换view及其子view的数据绑定
	 * @param view
	 * @param o
	 */
	public static void inject(View view,Object o){
		List<View> views = getAllChildViews(view);
		// This overload renders the root view too, while inject(Activity) renders only the
		// descendants of the decor view.
		views.add(view);
		for(View item: views){
			renderview(item,o);
		}
	}
	
	public static void inject(Activity activity){
		List<View> views =getAllChildViews(activity.getWindow().getDecorView()); 
		for(View item: views){
			renderview(item,activity);
		}
	}
	
	private static void renderview(View view,Object o){
		if(view != null && view.getContentDescription()!=null){
			String exp = view.getContentDescription().toString();
			try {
				List<Binding> binds = locator.search(exp);
				// A view whose class has no render, or whose description isn't a binding spec,
				// keeps its content description untouched.
				if(binds !=null && binds.size()!=0 && renders.containsKey(view.getClass())){
					
					ViewRender render =renders.get(view.getClass());
					render.setView(view);
					render.setBindings(binds);
					// Global data is copied on every view, but the render's own map also keeps any
					// keys it received earlier.
					for(Map.Entry<String, Object> item :contextData.entrySet()){
						render.setContextData(item.getKey(), item.getValue());
					}
					render.setContextData("context", o);
					render.setContextData("this", view);
					render.render();
					// Clearing the description marks the view as bound. A later inject then gets
					// null from search("") and won't re-render it, even if the data has changed.
					view.setContentDescription("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * 递归获取所有子view（不含自身）
	 * @param view
	 * @return
	 */
	private static List<View> getAllChildViews(View view) {  
		  
	    // Collects descendants depth-first in pre-order: each child comes before its own children.
	    List<View> allchildren = new ArrayList<View>();  
	    if (view instanceof ViewGroup) {  
	        ViewGroup vp = (ViewGroup) view;  
	        for (int i = 0; i < vp.getChildCount(); i++) {  
	        	
	            View viewchild = vp.getChildAt(i);  
	            allchildren.add(viewchild);  
	            allchildren.addAll(getAllChildViews(viewchild));
	            
	        }  
	        return allchildren;  
	    }else{  
	        return allchildren;  
	    } 
	}
}
