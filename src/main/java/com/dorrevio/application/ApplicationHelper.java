/*
 * Wraps the application context to derive package-scoped names, read version and manifest
 * meta-data, check permissions and pick file paths. Path helpers build candidate locations under
 * each writable external card, found by probing fixed mount points, usually followed by an
 * internal-storage fallback. They return the first candidate that already exists, or else the
 * first one listed. The card list is probed once per instance and reused.
 */
package com.dorrevio.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationHelper{
	private Context app;
	/**
	 * Filled lazily by getSdcards; null means the cards have not been probed yet.
	 */
	List<String> sdcards = null;
	public ApplicationHelper(Context _app) {
		// Keeping only the application context means the helper holds no reference to a
		// shorter-lived context such as an activity.
		app = _app.getApplicationContext();
	}
	public Context getApplicatinContext(){
		return app;
	}
	public String getUqIntent(String intent) {
		// Example: package "com.x" and " sync " give "com.x.sync".
		return app.getPackageName() + "." + intent.trim();
	}
	@SuppressLint("DefaultLocale")
	public String getUqIntent(Class<?> clazz) {
		
		// The full lower-cased class name is used, with every "response" and "request" removed:
		// class com.a.LoginRequest in package com.x gives "com.x.com.a.login".
		return app.getPackageName() + "."
				+ clazz.getName().toLowerCase().replaceAll("response", "").replaceAll("request", "");
	}
	public int getVersionCode(){
		// Falls back to 0 when the package lookup fails.
		int versionCode = 0;
		String packageName = app.getPackageName();
		PackageManager packageManager = app.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	public String getVersionName(){
		String versionName= "";
		String packageName = app.getPackageName();
		PackageManager packageManager = app.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	/**
	 * Any failure, such as a manifest with no meta-data bundle, is printed and gives ""; a missing
	 * key gives null from Bundle.getString.
	 */
	public String GetMetaDataString(String key) {
		String result = "";
		try {
			String package_name = app.getPackageName();
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo info = pkgmgr.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			result = info.metaData.getString(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Failures give 0, and so does a missing key, since Bundle.getInt defaults to 0.
	 */
	public int GetMetaDataInt(String key) {
		int result = 0;
		try {
			String package_name = app.getPackageName();
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo info = pkgmgr.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			result = info.metaData.getInt(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Works like GetMetaDataInt with the fixed key "agreementid"; getAgreementkey and getApptitle
	 * do the same for string keys.
	 */
	public int getAgreementid() {
		int result = 0;
		try {
			String package_name = app.getPackageName();
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo info = pkgmgr.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			result = info.metaData.getInt("agreementid");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public String getAgreementkey() {
		String result = "";
		try {
			String package_name = app.getPackageName();
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo info = pkgmgr.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			result = info.metaData.getString("agreementkey");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public String getApptitle() {
		String result = "";
		try {
			String package_name = app.getPackageName();
			PackageManager pkgmgr = app.getPackageManager();
			ApplicationInfo info = pkgmgr.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			result = info.metaData.getString("apptitle");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Probes six fixed mount points in order and keeps each one that exists, is a directory and is
	 * writable; that order later decides which card's path is preferred.
	 */
	private List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<String>();
		if (!paths.contains("/mnt/sdcard")) {
			File f = new File("/mnt/sdcard");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (!paths.contains("/mnt/sdcard0")) {
			File f = new File("/mnt/sdcard0");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (!paths.contains("/mnt/sdcard1")) {
			File f = new File("/mnt/sdcard1");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (!paths.contains("/storage/sdcard")) {
			File f = new File("/storage/sdcard");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (!paths.contains("/storage/sdcard0")) {
			File f = new File("/storage/sdcard0");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (!paths.contains("/storage/sdcard1")) {
			File f = new File("/storage/sdcard1");
			if (f.exists() && f.isDirectory() && f.canWrite()) {
				paths.add(f.getAbsolutePath());
			}
		}
		return paths;
	}
	private List<String> getSdcards() {
		// Cached after the first probe, so this instance does not notice a card that is mounted or
		// removed later.
		if (sdcards == null) {
			sdcards = getExtSDCardPaths();
		}
		return sdcards;
	}
	public void makdirs(String path){
		// Null or empty paths are ignored.
		if(TextUtils.isEmpty(path)){
			return ;
		}
		// A trailing slash means the whole path is a folder: "a/b/" makes "a/b".
		if(path.endsWith("/")){
			new File(path).mkdirs();
		}else{
			// Everything before the last slash is created: "a/b/c.txt" makes "a/b". A path with no
			// slash has no folder to create.
			int  index =path.lastIndexOf("/");
			if (index < 0)
				return;
			String folder	= path.substring(0, index);
			new File(folder).mkdirs();
		}
	}
	
	public boolean havaSdcard(){
		return getSdcards().size()>0;
	}
	/**
	 * Example: with /mnt/sdcard writable and no file present, "x.db" gives
	 * "/mnt/sdcard/Android/data/<package>/files/x.db"; with no card it gives the internal
	 * files-dir path.
	 */
	public String getDataFilePath(String path) {
		List<String> paths = new ArrayList<String>();
		for (String card : getSdcards()) {
			paths.add(card + "/Android/data/" + app.getPackageName()
					+ "/files/" + path);
		}
		paths.add(app.getFilesDir().getAbsolutePath() + "/" + path);
		return getFilePathWithLocalAndSdcard(paths);
	}
	/**
	 * Same order as getDataFilePath, but under each card's cache folder and then the internal
	 * cache dir.
	 */
	public String getCacheFilePath(String path){
		List<String> paths = new ArrayList<String>();
		for (String card : getSdcards()) {
			paths.add(card + "/Android/data/" + app.getPackageName()
					+ "/cache/" + path);
		}
		paths.add(app.getCacheDir().getAbsolutePath() + "/" + path);
		return getFilePathWithLocalAndSdcard(paths);
	}
	/**
	 * There is no internal fallback here, so with no writable card this returns null.
	 */
	public String getT3FilePath(String path){
		List<String> paths = new ArrayList<String>();
		for (String card:getSdcards()) {
			paths.add(card + "/tianxiatotem/" + path);
		}
		return getFilePathWithLocalAndSdcard(paths);
	}
	public String getImportantFilePath(String path) {

		List<String> paths = new ArrayList<String>();
		for (String card : getSdcards()) {
			paths.add(card + "/tianxiatotem/" + app.getPackageName() + "/"
					+ path);
		}

		// The internal fallback sits under an importdata folder inside the files dir.
		paths.add(app.getFilesDir().getAbsolutePath() + "/importdata/" + path);

		return getFilePathWithLocalAndSdcard(paths);
	}

	// Returns the first existing path, otherwise the first candidate, or null if there is none.
	private String getFilePathWithLocalAndSdcard(List<String> paths) {
		for (String path : paths) {
			File file = new File(path);
			if (file.exists()) {
				return path;
			}
		}

		for (String path : paths) {
			return path;
		}
		return null;
	}

	public boolean checkPermission(String permission){
		PackageManager pkm=app.getPackageManager();
		// True only when the permission is granted to this app's own package.
		return pkm.checkPermission(permission, app.getPackageName())==PackageManager.PERMISSION_GRANTED;
	}
	
}
