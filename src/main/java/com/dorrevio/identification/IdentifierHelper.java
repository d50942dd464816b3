/*
 * Resolves a device identifier by trying, in order, an in-memory map on the application object, a
 * database key-value row, a file at a path from ApplicationHelper, the Wi-Fi MAC address, and
 * finally a new random UUID. Whenever a source other than the map supplies the value,
 * setIdentifier writes it to every available store (map, database, file), so later calls normally
 * stop at the map. The map and database are consulted only when the application context implements
 * IHashMapProvider or IDbProvider. Database and file errors are printed, and the next source is
 * tried.
 */
package com.dorrevio.identification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.store.IDbProvider;
import com.dorrevio.store.IHashMapProvider;
import com.dorrevio.structure.KeyValuePair;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class IdentifierHelper {

	private Context _context;
	private ApplicationHelper _applicationHelper;

	public IdentifierHelper(Context context) {
		_context = context;
		_applicationHelper = new ApplicationHelper(context);
	}

	public String getIdentifier() {
		if (_context.getApplicationContext() instanceof IHashMapProvider) {
			IHashMapProvider hashMapProvider = (IHashMapProvider) _context.getApplicationContext();
			if (hashMapProvider.getHashMap().containsKey("Identifier")) {
				return hashMapProvider.getHashMap().get("Identifier").toString();
			}
		}

		if (_context.getApplicationContext() instanceof IDbProvider) {
			IDbProvider dbProvider = (IDbProvider) _context.getApplicationContext();
			// Selects the first KeyValuePair row whose Key column equals "Identifier".
			Selector condition = Selector.from(KeyValuePair.class).where("Key", "=", "Identifier");
			KeyValuePair keyvalue = null;
			try {
				keyvalue = dbProvider.getDbUtil().findFirst(condition);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (keyvalue != null) {
				if (keyvalue.Value != null) {
					// Copying the database value into the map and file lets the next call return
					// from the map.
					setIdentifier(keyvalue.Value.toString());
					return keyvalue.Value.toString();
				}
			}
		}

		String t3filepath = _applicationHelper.getT3FilePath("Identifier.t3");
		if (t3filepath != null) {
			File t3idfile = new File(t3filepath);
			if (t3idfile.exists()) {
				try {
					FileReader fr = new FileReader(t3idfile);
					BufferedReader br = new BufferedReader(fr);
					String line = br.readLine();
					// An empty file gives "", which then fails the length check below.
					String t3value = line == null ? "" : line.trim();
					fr.close();
					br.close();
					// Only values longer than ten characters are accepted, e.g. a 36-character
					// UUID passes but "abc" falls through to the MAC lookup.
					if (t3value.length() > 10) {
						setIdentifier(t3value);
						return t3value;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		ConnectivityManager connectMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		// The MAC is tried only when the active network is Wi-Fi; with no active network or with
		// mobile data, a UUID is generated.
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				try {
					WifiManager wifi = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					String macAddress = info.getMacAddress();
					// An all-zero MAC, or the placeholder 02:00:00:00:00:00 that Android 6 and
					// later give every app, is treated as unusable. Any exception in this block
					// falls through to a random UUID.
					if (!macAddress.equals("00:00:00:00:00:00") && !macAddress.equals("02:00:00:00:00:00")) {
						setIdentifier(macAddress);
						return macAddress;
					}
				} catch (Exception e) {
					// fall back to a random identifier
				}
			}
		}
		// A fresh UUID is produced each time this point is reached, so it stays stable only
		// through the stores that setIdentifier writes.
		String uuid = UUID.randomUUID().toString();
		setIdentifier(uuid);
		return uuid;
	}

	/**
	 * Writes to each store independently, so a failure in the database or the file does not stop
	 * the other writes.
	 */
	private void setIdentifier(String id) {

		if (_context.getApplicationContext() instanceof IHashMapProvider) {
			IHashMapProvider hashMapProvider = (IHashMapProvider) _context.getApplicationContext();
			hashMapProvider.getHashMap().put("Identifier", id);
		}

		if (_context.getApplicationContext() instanceof IDbProvider) {
			IDbProvider dbProvider = (IDbProvider) _context.getApplicationContext();
			Selector condition = Selector.from(KeyValuePair.class).where("Key", "=", "Identifier");

			KeyValuePair keyvalue = null;
			try {
				keyvalue = dbProvider.getDbUtil().findFirst(condition);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Updates the row that was found rather than adding a second one with the same key.
			if (keyvalue != null) {
				keyvalue.Value = id;
				try {
					dbProvider.getDbUtil().saveOrUpdate(keyvalue);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				KeyValuePair newKeyValue = new KeyValuePair();
				newKeyValue.Value = id;
				newKeyValue.Key = "Identifier";
				try {
					dbProvider.getDbUtil().saveOrUpdate(newKeyValue);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		String t3filepath = _applicationHelper.getT3FilePath("Identifier.t3");
		if (t3filepath != null) {
			File t3idfile = new File(t3filepath);
			// Parent directories are created first, because createNewFile fails when the directory
			// is missing.
			if (!t3idfile.exists()) {
				try {
					t3idfile.getParentFile().mkdirs();
					t3idfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			FileWriter write;
			try {
				// FileWriter replaces the whole content with the id and no newline, so readLine in
				// getIdentifier returns exactly the id.
				write = new FileWriter(t3idfile);
				write.write(id);
				write.flush();
				write.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
