package t3.s4.modsiteconfig;

/**
 * 站点配置项
 */
public interface SiteConfig {
	
	/**
	 * 车牌号前缀
	 * @return
	 */
	public String getLicensePlateFix();
	/**
	 * 店铺地址
	 * @return
	 */
	public String getStoreAddress();

	/**
	 * 店铺名字
	 * @return
	 */
	public String getStoreName();

	/**
	 * 维修预约电话
	 * @return
	 */
	public String getAppointmentTel();

	/**
	 * The class given to SiteConfigManager.setConfigClass implements this. Its public fields, each
	 * tagged with SiteConfigName, are what the manager fills, stores and reloads.
	 */
	public String getPolicyManager();

	/**
	 * 救援电话
	 * @return
	 */
	public String getRescueTel();

	/**
	 * 夜间救援电话
	 * @return
	 */
	public String getNightRescueTel();

	/**
	 * 售后电话
	 * @return
	 */
	public String getAfterSaleTel();

	/**
	 * 头像
	 * @return
	 */
	public String getFaceImage();

	/**
	 * 店铺描述
	 * @return
	 */
	public String getStoreDescription();

	/**
	 * 纬度
	 * @return
	 */
	public float getLatitude();

	/**
	 * 经度
	 * @return
	 */
	public float getLongitude();
	
	/**
	 * 违章查询url
	 * @return
	 */
	public String getViolationQueryUrl();

	/**
	 * 违章查询ID
	 * @return
	 */
	public String getViolationQueryid();

	/**
	 * 违章查询密码
	 * @return
	 */
	public String getViolationQuerypsw();

}
