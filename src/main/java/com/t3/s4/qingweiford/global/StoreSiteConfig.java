/*
 * Supplies the store's site settings with built-in defaults: each public field carries a
 * SiteConfigName label and a default value, and the SiteConfig getters return those fields as they
 * stand. S4Application registers this class with SiteConfigManager and reads ViolationQueryUrl
 * from the loaded config.
 */
package com.t3.s4.qingweiford.global;

import t3.s4.modsiteconfig.SiteConfig;
import t3.s4.modsiteconfig.SiteConfigName;

public class StoreSiteConfig implements SiteConfig {

	
	@SiteConfigName(name = "4s店名称")
	public String StoreName = "示例汽车";
	
	@SiteConfigName(name = "4S店简单介绍")
	public String StoreDescription = "示例汽车de简介";
	
	@SiteConfigName(name = "地址")
	public String StoreAddress = "";
	
	@SiteConfigName(name = "销售热线电话")
	public String SaleTel = "";
	
	@SiteConfigName(name = "预约政策管理")
	public String PolicyManager = "政策管理.....";
	
	@SiteConfigName(name = "售后服务热线")
	public String AfterSaleTel = "";
	
	@SiteConfigName(name = "事故救援电话")
	public String RescueTel = "";
	
	@SiteConfigName(name = "夜间救援电话")
	public String NightRescueTel = "";
	
	@SiteConfigName(name = "客户中心电话")
	public String CustomerCenterTel = "CustomerCenterTel....";
	
	@SiteConfigName(name = "预约保养电话")
	public String AppointmentTel = "";
	
	@SiteConfigName(name = "首页图")
	public String FaceImage = "res://default";
	
	/**
	 * Read by S4Application.ConfigChanged and passed to AssistantManager at startup and on each
	 * config-changed broadcast.
	 */
	@SiteConfigName(name = "违章查询地址")
	public String ViolationQueryUrl = "http://www.baidu.com";
	
	@SiteConfigName(name = "违章查询登录密码")
	public String ViolationQuerypsw = "PASSWORD_PLACEHOLDER";
	
	@SiteConfigName(name = "违章查询登录账号")
	public String ViolationQueryid = "account@dealer.example";
	
	/**
	 * Stored as float: near 104 one float step is 2^-17, about 0.0000076, so only about five
	 * decimal places survive.
	 */
	@SiteConfigName(name = "百度地图经度坐标")
	public float Longitude = (float) 104.074090;
	
	/**
	 * Near 30.66 one float step is 2^-19, about 0.0000019.
	 */
	@SiteConfigName(name = "百度地图纬度坐标")
	public float Latitude = (float) 30.664043;

	@Override
	public String getViolationQueryid() {
		return ViolationQueryid;
	}

	@Override
	public String getViolationQuerypsw() {
		return ViolationQuerypsw;
	}

	@Override
	public String getStoreName() {
		return StoreName;
	}

	@Override
	public String getStoreDescription() {
		return StoreDescription;
	}

	@Override
	public String getStoreAddress() {
		return StoreAddress;
	}

	@Override
	public String getAppointmentTel() {
		return AppointmentTel;
	}

	@Override
	public String getAfterSaleTel() {
		return AfterSaleTel;
	}

	@Override
	public String getRescueTel() {
		return RescueTel;
	}

	@Override
	public String getNightRescueTel() {
		return NightRescueTel;
	}

	@Override
	public String getFaceImage() {
		return FaceImage;
	}

	@Override
	public String getViolationQueryUrl() {
		return ViolationQueryUrl;
	}

	@Override
	public float getLongitude() {
		return Longitude;
	}

	@Override
	public float getLatitude() {
		return Latitude;
	}

	/**
	 * Returns a constant rather than a field, so it has no SiteConfigName label and no loaded
	 * config can change it.
	 */
	@Override
	public String getLicensePlateFix() {
		return "川A";
	}

	@Override
	public String getPolicyManager() {
		return PolicyManager;
	}
}
