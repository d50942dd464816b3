/*
 * Keeps inquiry records in the app's local database, scoped to the current terminal id, and
 * exchanges them with the server. A send first saves a record in the sending state and broadcasts
 * its id, then sends the request and broadcasts success or failure for that same id before handing
 * the outcome to the caller's callback. GetNoReadInquirys stores the server's messages as unread
 * records and broadcasts that new ones arrived. The query methods serve InquiryFragment's paging
 * and its broadcast handling. They return false, 0, null or an empty list when the database
 * throws.
 */
package com.t3.s4.qingweiford.editfuction;

import android.content.Intent;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.http.ResponseBase;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.t3.s4.qingweiford.global.S4Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import t3.s4.moduserinfo.UserInfoManager;
import t3.s4.widgets.CustomerMessage;

public class InquiryManager {

	UserInfoManager userinfomanager;
	AppConfigManager appConfigManager;
	ApplicationHelper applicationHelper;
	IdentifierHelper Ihelper;
	ApiHelper apihelper;
	
	/**
	 * Each action name is passed through getUqIntent both when broadcasting and when matching, so
	 * receivers must compare against that result.
	 */
	public static String Intent_SendSuccess="InquirySendSuccess";
	public static String Intent_SendFail="InquirySendFail";
	public static String Intent_NewSendInquiry="InquiryNewSend";
	public static String Intent_ReceviceNewSendInquiry="ReceviceNewSendInquiry";
	public InquiryManager(ApiHelper helper, AppConfigManager appConfigManager,
			ApplicationHelper applicationHelper, UserInfoManager userinfomanager, IdentifierHelper ihelper)
	{
		this.userinfomanager=userinfomanager;
		this.appConfigManager=appConfigManager;
		this.applicationHelper=applicationHelper;
		apihelper=helper;
		Ihelper=ihelper;
	}
	
	/**
	 * The local record and its NewSend broadcast come before the network call, so the message
	 * appears at once and is updated by id later.
	 */
	public void SendTextInquiry(String msg,int type,final IApiCallback<ResponseBase> callback)
	{
		final int recordid=addTextInquiryInLocal(msg, type);
		Intent intent = new Intent();
		intent.putExtra("recordid", recordid);
		intent.setAction(applicationHelper.getUqIntent(Intent_NewSendInquiry));
		S4Application.Instance.sendBroadcast(intent);
		ConsultRequest  request =new ConsultRequest();
		request.Coment=msg;
		request.ComentType=type;
		request.AuthenticationTicket=appConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion=applicationHelper.getVersionName();
		request.PushToken=appConfigManager.getStringConfig(Key.Token);
		request.PushProvider=appConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode=Ihelper.getIdentifier();
		// Both branches broadcast, so the record id always ends with exactly one success or
		// failure broadcast.
		apihelper.requestNotFillSSkey(request, ResponseBase.class, new IApiCallback<ResponseBase>() {
			@Override
			public void onFailure(Exception exception) {
				Intent intent = new Intent();
				intent.putExtra("recordid", recordid);
				intent.setAction(applicationHelper.getUqIntent(Intent_SendFail));
				S4Application.Instance.sendBroadcast(intent);
				callback.onFailure(exception);
			}

			@Override
			public void onSuccess(ResponseBase response) {
				// Any status code other than 1 counts as a failure, but the response still goes to
				// the caller's onSuccess.
				if(response.StatusCode==1)
				{
					Intent intent = new Intent();
					intent.putExtra("recordid", recordid);
					intent.setAction(applicationHelper.getUqIntent(Intent_SendSuccess));
					S4Application.Instance.sendBroadcast(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("recordid", recordid);
					intent.setAction(applicationHelper.getUqIntent(Intent_SendFail));
					S4Application.Instance.sendBroadcast(intent);
				}
				callback.onSuccess(response);
			}
		});
	}
	
	/**
	 * Works like SendTextInquiry, but sends the file with empty text and stores the file's
	 * absolute path in the record's Image field.
	 */
	public void SendPhotoInquiry(File file,int type,final IApiCallback<ResponseBase> callback)
	{
		final int recordid=addImageInquiryInLocal(file, type);
		Intent intent = new Intent();
		intent.putExtra("recordid", recordid);
		intent.setAction(applicationHelper.getUqIntent(Intent_NewSendInquiry));
		S4Application.Instance.sendBroadcast(intent);
		ConsultRequest  request =new ConsultRequest();
		request.File=file;
		request.Coment="";
		request.ComentType=type;
		request.AuthenticationTicket=appConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion=applicationHelper.getVersionName();
		request.PushToken=appConfigManager.getStringConfig(Key.Token);
		request.PushProvider=appConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode=Ihelper.getIdentifier();
		apihelper.requestNotFillSSkey(request, ResponseBase.class, new IApiCallback<ResponseBase>() {
			@Override
			public void onFailure(Exception exception) {
				Intent intent = new Intent();
				intent.putExtra("recordid", recordid);
				intent.setAction(applicationHelper.getUqIntent(Intent_SendFail));
				S4Application.Instance.sendBroadcast(intent);
				callback.onFailure(exception);
			}

			@Override
			public void onSuccess(ResponseBase response) {
				if(response.StatusCode==1)
				{
					Intent intent = new Intent();
					intent.putExtra("recordid", recordid);
					intent.setAction(applicationHelper.getUqIntent(Intent_SendSuccess));
					S4Application.Instance.sendBroadcast(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("recordid", recordid);
					intent.setAction(applicationHelper.getUqIntent(Intent_SendFail));
					S4Application.Instance.sendBroadcast(intent);
				}
				callback.onSuccess(response);
				
			}
		});
	}
	
	/**
	 * Saves the record as read, sent by this device and in the sending state, and returns the id
	 * the save assigns. Any exception from the save is ignored, and the id is returned as the
	 * record holds it.
	 */
	public int addTextInquiryInLocal(String msg,int type)
	{
		InquiryRecord record=new InquiryRecord();
		record.Content=msg;
		record.DateTime=new Date();
		record.ReadState= InquiryRecord.ReadState_Readed;
		record.Sender=InquiryRecord.Sender_Me;
		record.SenderState=InquiryRecord.SenderState_Sending;
		record.Type=type;
		record.AccountId=userinfomanager.getTerminalId();
		try {
			S4Application.Instance.getDbUtil().saveOrUpdate(record);
			LogUtils.d("id:"+record.getId());
		} catch (Exception e) {}
		return record.getId();
	}
	
	public int addImageInquiryInLocal(File file,int type)
	{
		InquiryRecord record=new InquiryRecord();
		record.Image=file.getAbsolutePath();
		record.DateTime=new Date();
		record.ReadState=InquiryRecord.ReadState_Readed;
		record.Sender=InquiryRecord.Sender_Me;
		record.SenderState=InquiryRecord.SenderState_Sending;
		record.Type=type;
		record.AccountId=userinfomanager.getTerminalId();
		try {
			S4Application.Instance.getDbUtil().saveOrUpdate(record);
			LogUtils.d("id:"+record.getId());
		} catch (Exception e) {}
		return record.getId();
	}
	
	/**
	 * A network failure is ignored. The broadcast goes out only when the status is 1 and at least
	 * one message came back.
	 */
	public void GetNoReadInquirys()
	{
		GetCustomerMessagesRequest  request =new GetCustomerMessagesRequest();
		request.AuthenticationTicket=appConfigManager.getStringConfig(Key.SessionKey);
		request.AppVersion=applicationHelper.getVersionName();
		request.PushToken=appConfigManager.getStringConfig(Key.Token);
		request.PushProvider=appConfigManager.getStringConfig(Key.PushProvider);
		request.TerminalCode=Ihelper.getIdentifier();
		apihelper.requestNotFillSSkey(request, GetConsumerDetailsResponse.class, new IApiCallback<GetConsumerDetailsResponse>() {

			@Override
			public void onFailure(Exception exception) {}

			@Override
			public void onSuccess(GetConsumerDetailsResponse response) {
				if(response.StatusCode==1 && response.Items!=null && response.Items.size()>0)
				{
					for (CustomerMessage msg : response.Items) {
						InquiryRecord record=new InquiryRecord();
						record.Content=msg.Message;
						// The stored time is when the message arrived on this device, not any time
						// sent by the server.
						record.DateTime=new Date();
						record.ReadState=InquiryRecord.ReadState_Noread;
						record.Sender=InquiryRecord.Sender_Server;
						record.SenderState=InquiryRecord.SenderState_SendSuccess;
						record.Type=msg.MessageType;
						record.AccountId=userinfomanager.getTerminalId();
						// ServerId keeps the server's message id alongside the local auto id.
						record.ServerId=Integer.valueOf(msg.CustomerMessageId);
						try {
							S4Application.Instance.getDbUtil().saveOrUpdate(record);
							LogUtils.d("id:"+record.getId());
						} catch (Exception e) {}
					}
					Intent intent = new Intent();
					intent.setAction(applicationHelper.getUqIntent(Intent_ReceviceNewSendInquiry));
					S4Application.Instance.sendBroadcast(intent);
				}
			}
		});
	}
	
	/**
	 * Counts stored records of this type and account with an id below currno. Example: with ids 1
	 * to 12 and currno 3, ids 1 and 2 match, so the result is true.
	 */
	public boolean havaMore(int type,int currno)
	{
		boolean result=false;
		Selector condition = Selector.from(InquiryRecord.class).where("Type", "=", type).and("id","<", currno).and("AccountId", "=", userinfomanager.getTerminalId());
		try {
			long count = S4Application.Instance.getDbUtil().count(condition);
			if(count>0){
				result=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns at most pagesize records in descending id order. With currno at or below 0 there is
	 * no id bound, so the newest page comes back.
	 */
	public List<InquiryRecord> getLocalInquirys(int currno,int pagesize,int type)
	{
		Selector condition = Selector.from(InquiryRecord.class).where("Type", "=", type).and("AccountId", "=", userinfomanager.getTerminalId());
		if(currno<=0)
		{
			condition = condition.orderBy("id", true).limit(pagesize);
		}
		else{
			condition = condition.and("id","<", currno).orderBy("id", true).limit(pagesize);
		}
		LogUtils.d(condition.toString());
		List<InquiryRecord> records = null;
		try {
			records = S4Application.Instance.getDbUtil().findAll(condition);
			if (records == null) {
				records = new ArrayList<InquiryRecord>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			records = new ArrayList<InquiryRecord>();
		}
		return records;
	}
	

	/**
	 * Counts every stored record of this type for the current account.
	 */
	public long getCountfromtype(int type)
	{
		long count=0;
		Selector condition = Selector.from(InquiryRecord.class).where("Type", "=", type).and("AccountId", "=", userinfomanager.getTerminalId());
		LogUtils.d(condition.toString());
		try {
			count = S4Application.Instance.getDbUtil().count(condition);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Returns null when no record with this id belongs to the current account.
	 */
	public InquiryRecord getInquiryRecord(int id)
	{
		Selector condition = Selector.from(InquiryRecord.class).where("id", "=", id).and("AccountId", "=", userinfomanager.getTerminalId());
		
		InquiryRecord record = null;
		try {
			record= S4Application.Instance.getDbUtil().findFirst(condition);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	public List<InquiryRecord> getNoReadInquirys(int type)
	{
		Selector condition = Selector.from(InquiryRecord.class).where("Type", "=", type).and("ReadState", "=", InquiryRecord.ReadState_Noread).and("AccountId", "=", userinfomanager.getTerminalId());
		List<InquiryRecord> records = null;
		try {
			records = S4Application.Instance.getDbUtil().findAll(condition);
			if (records == null) {
				records = new ArrayList<InquiryRecord>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			records = new ArrayList<InquiryRecord>();
		}
		return records;
	}
	/**
	 * Queries the unread records again and saves each one as read. A failure on one record is
	 * printed and the loop continues with the rest.
	 */
	public void setReaded(int type) {
		List<InquiryRecord> records=getNoReadInquirys(type);
		if(records!=null)
		{
			for (InquiryRecord inquiryRecord : records) {
				inquiryRecord.ReadState=InquiryRecord.ReadState_Readed;
				try {
					S4Application.Instance.getDbUtil().saveOrUpdate(inquiryRecord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
