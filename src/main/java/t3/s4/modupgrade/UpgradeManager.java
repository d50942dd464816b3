/*
 * Checks the server for a newer app version and lets the user download it. checkVersion fills a
 * request from stored config and device identity, sends it asynchronously, and answers only by
 * broadcasting one of three app-specific actions. When a newer version is found, its details
 * travel as a LastVersionInfo extra. A receiver can then pass that object to openDialog, whose
 * confirm button hands it to download, which enqueues the APK with the system DownloadManager.
 * checkVersionOptional throttles checkVersion through a TimeCheck entry keyed "LastCheckVersion",
 * which only a successful check updates.
 */
package t3.s4.modupgrade;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.http.ApiHelper;
import com.dorrevio.http.IApiCallback;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.timer.TimeCheck;

/**
 * 
 * @ClassName: UpgradeManager
 * @Description: 升级管理器，提供版本检测及通信
 * 
 */
public class UpgradeManager {
	ApiHelper mApiHelper;
	AppConfigManager mAppConfigManager;
	ApplicationHelper mApplicationHelper;
	/**
	 * Built over the same config manager in the constructor, so check times persist with the app's
	 * other settings.
	 */
	TimeCheck mTimeCheck;
	/**
	 * 两次升级间隔至少1小时
	 */
	private long interval = 1000 * 60 * 60;
	IdentifierHelper Ihelper;

	public UpgradeManager(ApiHelper apiHelper, AppConfigManager appConfigManager,
			ApplicationHelper mApplicationHelper, IdentifierHelper idhelper) {
		this.mApiHelper = apiHelper;
		this.mAppConfigManager = appConfigManager;
		this.mApplicationHelper = mApplicationHelper;
		mTimeCheck = new TimeCheck(mAppConfigManager);
		this.Ihelper = idhelper;
	}

	/**
	 * 
	 * @Title: checkVersion 
	 * @Description: 检测服务器版本，通过广播形式回传给调用者，值为 Intents.HavaNewVersion,NoHavaNewVersion,NoReceviceVersionData,
	 */
	public void checkVersion() {
		GetSoftVersionReqeust req = new GetSoftVersionReqeust();
		// Session key, push token and push provider all come from stored config, and the terminal
		// code comes from the identifier helper.
		req.AuthenticationTicket = mAppConfigManager.getStringConfig(Key.SessionKey);
		req.AppVersion = mApplicationHelper.getVersionName();
		req.PushToken = mAppConfigManager.getStringConfig(Key.Token);
		req.PushProvider = mAppConfigManager.getStringConfig(Key.PushProvider);
		req.TerminalCode= Ihelper.getIdentifier();
		mApiHelper.requestNotFillSSkey(req, GetSoftVersionResponse.class,
				new IApiCallback<GetSoftVersionResponse>() {
					@Override
					public void onFailure(Exception e) {
						// A transport failure is the only path that broadcasts
						// NoReceviceVersionData.
						mApplicationHelper
								.getApplicatinContext()
								.sendBroadcast(new Intent(mApplicationHelper
										.getUqIntent(Intents.NoReceviceVersionData)));
					}

					@Override
					public void onSuccess(GetSoftVersionResponse result) {
						if (result.StatusCode == 1) {
							LastVersionInfo lastVersionInfo = new LastVersionInfo();
							// The check time is recorded only for StatusCode 1, so failed or
							// rejected checks do not delay the next checkVersionOptional call.
							mTimeCheck.set("LastCheckVersion");
							// Compares the server's version with the installed version name; for
							// example, "2.1" against "2.0" gives 1 and counts as newer.
							if (compareVersion(result.VersionNo, mApplicationHelper
									.getVersionName()) > 0) {// 有新版本
								lastVersionInfo.DownloadUrl = result.DownloadUrl;
								lastVersionInfo.FunctionDescription = result.FunctionDescription;
								lastVersionInfo.VersionNo = result.VersionNo;
								Intent intent = new Intent();
								intent.setAction(mApplicationHelper
										.getUqIntent(Intents.HavaNewVersion));
								// This works because LastVersionInfo implements Serializable.
								intent.putExtra(Intents.VersionExtra, lastVersionInfo);
								mApplicationHelper.getApplicatinContext().sendBroadcast(intent);
							} else {// 无新版本
								mApplicationHelper
										.getApplicatinContext()
										.sendBroadcast(new Intent(mApplicationHelper
												.getUqIntent(Intents.NoHavaNewVersion)));
							}
						}else{
							// A status other than 1 is reported with the same action as "no new
							// version", not as a failed check.
							mApplicationHelper
									.getApplicatinContext()
									.sendBroadcast(new Intent(mApplicationHelper
											.getUqIntent(Intents.NoHavaNewVersion)));
						}
						
					}
				});

	}

	public void checkVersionOptional() {
		// Uses the same "LastCheckVersion" key that onSuccess sets, against an interval of
		// 3,600,000 ms (one hour).
		if (mTimeCheck.getInterval("LastCheckVersion") > this.interval) {
			checkVersion();
		}
	}

	/**
	 * Compares dot-separated version names part by part as whole numbers, a missing part counting
	 * as 0, so 1.10 is newer than 1.9 and 1.2.3 newer than 1.2: above 0 when version is newer
	 * than other, 0 when they are the same, below 0 when it is older.
	 */
	public static int compareVersion(String version, String other) {
		// split takes a regex, so the dot must be escaped; an unescaped "." would match every
		// character and leave no parts.
		String[] a = version.split("\\."), b = other.split("\\.");
		for (int i = 0; i < a.length || i < b.length; i++) {
			// A part that is not a plain integer, such as "0-beta", makes Integer.parseInt throw
			// NumberFormatException to the caller.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x > y ? 1 : -1;
		}
		return 0;
	}

	// 打开升级提醒框
	public void openDialog(final Context contex, final LastVersionInfo version) {
		String message = "当前版本:" + mApplicationHelper.getVersionName() + "\n";
		message += "最新版本：" + version.VersionNo + "\n\n";
		message += "更新内容:\n";
		message += version.FunctionDescription;
		// Calls toString on DownloadUrl, so a null address throws here before any dialog is shown.
		Log.e("下载地址是多少呢？", version.DownloadUrl.toString());
		AlertDialog.Builder dg = new AlertDialog.Builder(contex)
				.setTitle("下载最新版本").setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download before dismissing the dialog; there is no cancel
						// button, so the dialog closes only this way or through back.
						download(version);
						dialog.cancel();
					}
				});

		dg.show();
	}

	// 下载新版本
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void download(LastVersionInfo version) {
		// 开始下载新版本
		DownloadManager dm = (DownloadManager) mApplicationHelper
				.getApplicatinContext().getSystemService(
						Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(version.DownloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Allows the download over both mobile data and Wi-Fi.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setTitle(mApplicationHelper.getApptitle() + "V" + version.VersionNo);

		// The APK MIME type lets the system offer installation when the finished file is opened.
		request.setMimeType("application/vnd.android.package-archive");
		// These setters need API 11, which the runtime check guards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
		}
		

		// When external storage is not mounted, the null type puts the file at the root of the
		// app's external files directory; otherwise it goes into that directory's Downloads
		// folder.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The current time in the file name keeps repeated downloads of the same version from
			// sharing a name.
			request.setDestinationInExternalFilesDir(
					mApplicationHelper.getApplicatinContext(),
					null,mApplicationHelper.getApptitle()+"_v"+ version.VersionNo+"_"+System.currentTimeMillis()+".apk");
		} else {
			request.setDestinationInExternalFilesDir(
					mApplicationHelper.getApplicatinContext(),
					Environment.DIRECTORY_DOWNLOADS,mApplicationHelper.getApptitle()+"_v"+ version.VersionNo+"_"+System.currentTimeMillis()+".apk");
		}

		// The system service carries out the download; the returned download id is not kept.
		dm.enqueue(request);
		Toast.makeText(mApplicationHelper.getApplicatinContext(), "正在下载新版本",
				Toast.LENGTH_SHORT).show();

	}
}
