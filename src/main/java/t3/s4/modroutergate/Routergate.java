/*
 * Checks that the device is on Wi-Fi and then sends an HTTP GET to the Wi-Fi gateway's passed.html
 * page, with the agreement key as the query. The outcome is reported through one
 * IRoutergateCallback method. start runs the network checks on the caller's thread and reports
 * those failures there. It then writes the LastRequestRoutergate stamp and sends the request on a
 * new thread, so the results of the request reach the callback on that worker thread.
 * registerOptional reuses the stamp to skip attempts.
 */
package t3.s4.modroutergate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.timer.TimeCheck;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 路由器免费上网服务
 */
public class Routergate {
	IRoutergateCallback _callback = null;
	ApplicationHelper _applicationHelper = null;
	String Token = null;
	Context _context;

	private HttpURLConnection urlConn;
	/**
	 * Ten seconds, used for both the connect timeout and the read timeout of the gateway request.
	 */
	private static final int TIMEOUT = 10 * 1000;

	public Routergate(Context context, IRoutergateCallback callback) {
		_applicationHelper = new ApplicationHelper(context);
		_callback = callback;
		_context = context;
	}

	public void start() {

		ConnectivityManager connectMgr = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When there is no active network, the callback hears about it at once, and the
		// LastRequestRoutergate stamp is left as it was.
		final NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			// 无网络
			if (_callback != null)
				_callback.onNoNetwork();
			return;
		}
		if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
			// 非Wifi网络
			if (_callback != null)
				_callback.onNoWifi();
			return;
		}
		WifiManager wifi = (WifiManager) _context
				.getSystemService(Context.WIFI_SERVICE);
		
		DhcpInfo di=wifi.getDhcpInfo();
		//获取GateWay
		final String getwayIp=long2ip(di.gateway);
		
		HttpUtils http=new HttpUtils();
		// registerOptional waits ten minutes from each request to the gateway.
		new TimeCheck(new AppConfigManager(_context.getApplicationContext())).set("LastRequestRoutergate");
		LogUtils.d("http://"+getwayIp+"/passed.html?"+this._applicationHelper.getAgreementkey());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 //建立HttpGet对象
			        DefaultHttpClient httpClient = new DefaultHttpClient(); 
					// A gateway that takes the connection but never answers ends in an IOException
					// (onFail) instead of blocking this thread.
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);

					HttpGet httpGet=new HttpGet("http://"+ getwayIp+"/passed.html?"+_applicationHelper.getAgreementkey());

					HttpResponse httpResponse = httpClient.execute(httpGet); //执行GET请求
					httpResponse.getEntity(); //获取响应实体
					// Mapping: 200 gives onSuccess, 408 or 504 gives onTimeout, 404 gives
					// onNoInT3Wifi, and any other code, such as 500, gives onFail.
					int code = httpResponse.getStatusLine()
							.getStatusCode();
					httpClient.getConnectionManager().shutdown();
					if (code == HttpURLConnection.HTTP_OK) {
						if(_callback!=null)_callback.onSuccess();
					}
					else if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
						if(_callback!=null)_callback.onTimeout();
					}else if(code==HttpURLConnection.HTTP_NOT_FOUND){
						if(_callback!=null)_callback.onNoInT3Wifi();
					}else {
						if(_callback!=null)_callback.onFail();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					if(_callback!=null)_callback.onFail();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					if(_callback!=null)_callback.onFail();
				} catch (IOException e) {
					// Connect and read timeouts arrive here as IOExceptions, so onTimeout comes
					// only from a 408 or 504 answer.
					e.printStackTrace();
					if(_callback!=null)_callback.onFail();
				}
			}
		}).start();
	}
	
	/**
	 * Reads the gateway int lowest byte first, so 0x0101A8C0 gives 192.168.1.1. Sign extension of
	 * a negative int doesn't matter, because each byte is masked with 0xff after a shift of at
	 * most 24.
	 */
	String long2ip(long ip) {
	    StringBuffer sb = new StringBuffer();
	    sb.append(String.valueOf((int) (ip & 0xff)));
	    sb.append('.');
	    sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
	    sb.append('.');
	    sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
	    sb.append('.');
	    sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
	    return sb.toString();
	}

	/**
	 * Each call builds a new Routergate and sends a new request.
	 */
	public static void register(Context context, IRoutergateCallback callback) {
		Routergate gate = new Routergate(context, callback);
		gate.start();
	}
	
	
	/**
	 * If 600000 ms have not passed, nothing is sent and the callback is never called.
	 */
	public static void registerOptional(Context context, IRoutergateCallback callback) {
		TimeCheck tc=new TimeCheck(new AppConfigManager(context.getApplicationContext()));
		//十分钟
		if(tc.getInterval("LastRequestRoutergate")>600000){
			register(context, callback);
		}
	}
}
