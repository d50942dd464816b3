/*
 * Wires the hub layout's buttons to other screens. One button opens the violation query web page,
 * and three open the nearby-place map with a search keyword, a radius and a title as extras. The
 * layout and listeners are set in onStart, not onCreate, so they are rebuilt each time the screen
 * becomes visible again.
 */
package t3.s4.modassistant;

import android.content.Intent;
import android.view.View;

import com.dorrevio.activity.HybtActivity;

import t3.s4.R;

/**
 * Hub screen. Each button opens a screen; NearActivity reads the KeyName, Title and Range extras passed
 * here.
 */
public class AssistantActivity extends HybtActivity {

	@Override
	protected void onStart() {
		super.onStart();
		// This replaces the whole view tree on every start, so the listeners below must be
		// attached after it, to the new views.
		setContentView(R.layout.activity_assistant);
		
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getBaseContext(), ViolationinquiryActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.car_park).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(	getBaseContext(), NearActivity.class);				
				intent.putExtra("KeyName", "停车场");
				// Range is in kilometres; NearActivity multiplies it by 1000, so 1 gives a 1000 m
				// search radius.
				intent.putExtra("Range", 1);
				intent.putExtra("Title", "用车助手-停车场");				
				startActivity(intent);
			}
		});
		
		findViewById(R.id.filling_station).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(	getBaseContext(), NearActivity.class);		
				intent.putExtra("KeyName", "加油站");
				intent.putExtra("Range",5);
				intent.putExtra("Title", "用车助手-加油站");	
				startActivity(intent);
			}
		});
		
		findViewById(R.id.atm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						NearActivity.class);
				intent.putExtra("KeyName", "ATM");
				intent.putExtra("Range", 3);
				intent.putExtra("Title", "用车助手-ATM");
				startActivity(intent);
			}
		});
	}
}
