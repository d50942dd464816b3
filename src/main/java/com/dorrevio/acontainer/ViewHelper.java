/*
 * Typed view lookups over an AContainer's target. Each accessor passes its widget class and id to
 * get. get first checks the container cache and then falls back to findViewById on the target
 * Activity or View. Found views are cached under the class and id. Misses are not cached, so a
 * later call searches again, for example after the layout is inflated.
 */
package com.dorrevio.acontainer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ViewHelper {
	private AContainer container;
	
	public ViewHelper(AContainer container){
		this.container=container;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T get(Class<T> clazz, int id) {
		T o = container.get(clazz, id);
		if (o == null) {
			// A target that is neither an Activity nor a View leaves oView null, so every lookup
			// returns null.
			Object workon = container.getWorkOn();
			View oView = null ;
			if (workon instanceof Activity) {
				oView =  ((Activity) workon).findViewById(id);
			}else if (workon instanceof View) {
				oView =  ((View) workon).findViewById(id);
			}
			if (oView == null) {
				o = null;
			}else{
				o = (T) oView;
				container.set(clazz,o,id);
			}
		}
		return o;
	}
	
	public View View(int id) {
		return get(View.class,id);
	}
	
	public RelativeLayout RelativeLayout(int id){
		return get(RelativeLayout.class,id);
	}
	
	public LinearLayout LinearLayout(int id){
		return get(LinearLayout.class,id);
	}
	public ImageView ImageView(int id){
		return get(ImageView.class,id);
	}
	
	public TextView TextView(int id){
		return get(TextView.class,id);
	}
	
	public Button Button(int id){
		return get(Button.class,id);
	}
	
	public CheckBox CheckBox(int id){
		return get(CheckBox.class,id);
	}
	
	public EditText EditText(int id){
		return get(EditText.class,id);
	}
	
	public DatePicker DatePicker(int id){
		return get(DatePicker.class,id);
	}
	
	public FrameLayout FrameLayout(int id){
		return get(FrameLayout.class,id);
	}
	
	public ListView ListView(int id){
		return get(ListView.class,id);
	}
	
	public ScrollView ScrollView(int id){
		return get(ScrollView.class,id);
	}
	
	public ProgressBar ProgressBar(int id){
		return get(ProgressBar.class,id);
	}

}
