package t3.s4.modupgrade;

/**
 * 
 * 
 * @ClassName: XCallBack
 * @Description: 访问服务器后的回调函数
 */
public interface XCallBack {
	/**
	 * 
	 * @Title: onSuccess 
	 * @Description: 成功回调
	 * @return void
	 */
	public void onSuccess();
	
	/**
	 * 
	 * @Title: onFailure 
	 * @Description: 失败回调
	 * @param exp
	 * @return void
	 */
	public void onFailure(String exp);
}
