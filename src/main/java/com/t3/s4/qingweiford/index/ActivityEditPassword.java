/*
 * Password-change screen: collects the old password, a new one and its confirmation, then sends
 * them through EditinfoManager.UpdatePsw. All three fields must be filled and the two new entries
 * must be equal, otherwise a toast is shown and nothing is sent. The submit button stays disabled
 * while the request runs. A status of 1 shows a tip and sends the appointment-success broadcast;
 * every other outcome goes to the shared exception handler.
 */
package com.t3.s4.qingweiford.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevio.activity.HybtActivity;
import com.dorrevio.alert.AlertHelper;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.di.DiInject;
import com.dorrevio.errormanager.ExceptionHandler;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.tx.ibusiness.s4.ag16.R;

import t3.s4.general.StatusCodeErrorException;
import t3.s4.modappointment.Intents;

public class ActivityEditPassword extends HybtActivity {

	@DiInject
	ApplicationHelper mApphelper;

	@DiInject
	AlertHelper mAlertHelper;

	@DiInject
	ExceptionHandler mExceptionHandler;


	@DiInject
	EditinfoManager mEditinfoManager;

	private EditText old_psw;
	private EditText new_psw;
	private EditText sure_psw;
	private ImageView sure_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_psw);
		init();
	}
	/*
	 * 初始化
	 */
	private void init(){
		
		 old_psw=(EditText) findViewById(R.id.oldpwd);
		 new_psw=(EditText) findViewById(R.id.newpwd);
		 sure_psw=(EditText) findViewById(R.id.surepwd);
		 
		 sure_submit=(ImageView) findViewById(R.id.btn_submit2);
		 sure_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Submit();
			}
		});
		 
	}
	/*
	 * 提交修改后的密码
	 */
	private void Submit(){
		String tx_oldpsw=old_psw.getText().toString();
		String tx_newpsw=new_psw.getText().toString();
		String tx_surepsw=sure_psw.getText().toString();
		
		// Checking emptiness first means the mismatch message only appears once all three fields
		// have text.
		if(!TextUtils.isEmpty(tx_oldpsw)&&!TextUtils.isEmpty(tx_newpsw)&&!TextUtils.isEmpty(tx_surepsw)){
			
			if(!new_psw.getText().toString().equals(sure_psw.getText().toString())){
				Toast.makeText(this, "两次输入的密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
				
			}else{
				UpdatePwdRequest request =new UpdatePwdRequest();
				request.OriginalPassword=tx_oldpsw;
				// The confirmation text is sent as the new password; it has just been checked
				// equal to the new-password field.
				request.Password=tx_surepsw;
				
				startWaiting("正在提交...");
				sure_submit.setEnabled(false);
				mEditinfoManager.UpdatePsw(request, new IApiCallback<ResponseBase>() {

					@Override
					public void onSuccess(ResponseBase response) {
						sure_submit.setEnabled(true);
						stopWaiting();
						// A status of 1 counts as success; otherwise the code and description are
						// wrapped for the exception handler.
						if (response.StatusCode == 1) {
							if (!TextUtils
									.isEmpty(response.StatusDescription))
								mAlertHelper
										.tip(response.StatusDescription);
							else {
								mAlertHelper.tip("密码修改成功");
							}
							Intent intent = new Intent();
							intent.setAction(mApphelper
									.getUqIntent(Intents.AppointmentSuccess));
							sendBroadcast(intent);
						} else {
							mExceptionHandler
									.handler(new StatusCodeErrorException(
											response.StatusCode,
											response.StatusDescription));
						}
					}

					@Override
					public void onFailure(Exception exception) {
						stopWaiting();
						sure_submit.setEnabled(true);
						// Unlike the profile screen, transport failures go straight to the
						// exception handler instead of a fixed toast.
						mExceptionHandler.handler(exception);
					}
				});
			}
		}else{
			Toast.makeText(this, "请将您的密码信息补充完整", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
