/*
 * Compound view that inflates the login bar layout into itself. Its login area opens
 * LoginActivity, and callers set the title and button text afterwards.
 */
package t3.s4.modauth;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import t3.s4.R;

public class LoginBar extends RelativeLayout {
	
	TextView vTitle;
	TextView vButton;
	View mView;

	public LoginBar(Context context) {
		super(context);
		init(context);
	}

	public LoginBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoginBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		// Inflating with this view as the root attaches the layout directly, so mView is the bar
		// itself and all three constructors build the same children.
		mView = LayoutInflater.from(context).inflate(R.layout.item_login, this);
		vTitle = (TextView) mView.findViewById(R.id.txt);
		vButton = (TextView) mView.findViewById(R.id.setting_txt);
		mView.findViewById(R.id.login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started without extras, so after logging in LoginActivity does not reopen any
				// other screen.
				Intent intent = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setTitle(String txt){
		vTitle.setText(txt);
	}
	
	public void setButtonText(String txt){
		vButton.setText(txt);
	}

}
