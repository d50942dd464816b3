package com.t3.s4.qingweiford.editfuction;

import java.util.Date;

/**
 * 对话记录
 */
public class InquiryRecord extends EntityBase implements Comparable<InquiryRecord> {
	public static int ReadState_Noread = 0;//未读
	public static int ReadState_Readed = 1;//已读
	
	//发送者：1服务器   0:我,
	public static int Sender_Server = 1;
	public static int Sender_Me = 0;
	
	public static int SenderState_Sending = 0;//发送中
	public static int SenderState_SendSuccess = 1;//发送成功
	public static int SenderState_SendFail = 2;//发送失败
	//账号ID
	public int AccountId;//客户ID
	//服务端ID
	public int ServerId;
	//读取状态
	public int ReadState; 
	//发送时间
	public Date DateTime;
	//类型
	public int Type;
	//发送者
	public int Sender;
	//发送状态
	public int SenderState;
	public String Content;
	public String Image;
	@Override
	public int compareTo(InquiryRecord another) {
		return getId().compareTo(another.getId());
	}
}
