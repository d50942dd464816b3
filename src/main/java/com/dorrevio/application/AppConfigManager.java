/*
 * Key-value configuration store with two layers: an in-memory HashMap in front of a KeyValuePair
 * table in an xUtils DbUtils database. Reads check the map first and fall back to the table,
 * caching any hit, and writes go to both. The typed getters all go through getConfig, so a key
 * missing from both layers yields null, 0 or false. Database errors are printed and swallowed, so
 * callers never see DbException.
 */
package com.dorrevio.application;

import android.content.Context;

import com.dorrevio.store.IDbProvider;
import com.dorrevio.store.IHashMapProvider;
import com.dorrevio.structure.KeyValuePair;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;

public class AppConfigManager {
	private HashMap<String, Object> _hashdata = null;
	private DbUtils _db = null;
	private Context _context = null;

	public AppConfigManager(Context context) {
		init(context, null, null);
	}

	public AppConfigManager(Context context, DbUtils db) {
		init(context, db, null);
	}

	public AppConfigManager(Context context, DbUtils db,
			HashMap<String, Object> hashdata) {
		init(context, db, hashdata);
	}

	/**
	 * Sources are chosen in order: explicit arguments first, then the application context if it
	 * implements IDbProvider or IHashMapProvider, then a new default database and an empty map. A
	 * provider's map is adopted only when it already holds an "Identifier" key.
	 */
	private void init(Context context, DbUtils db,
			HashMap<String, Object> hashdata) {
		_context = context;

		if (db != null) {
			_db = db;
		}

		if (hashdata != null) {
			_hashdata = hashdata;
		}

		if (_db == null) {
			if (_context.getApplicationContext() instanceof IDbProvider) {
				IDbProvider provider = (IDbProvider) _context
						.getApplicationContext();
				_db = provider.getDbUtil();
			}
		}

		if (_hashdata == null) {
			if (_context.getApplicationContext() instanceof IHashMapProvider) {
				IHashMapProvider provider = (IHashMapProvider) _context
						.getApplicationContext();
				if (provider.getHashMap().containsKey("Identifier")) {
					_hashdata = provider.getHashMap();
				}
			}
		}

		if (_db == null) {
			_db = DbUtils.create(_context);
		}

		if (_hashdata == null) {
			_hashdata = new HashMap<String, Object>();
		}
	}

	public Object getConfig(String key) {
		Object data = null;
		if (_hashdata.containsKey(key)) {
			data = _hashdata.get(key);
		} else {
			Selector condition = Selector.from(KeyValuePair.class).where("Key",
					"=", key);
			KeyValuePair keyvalue = null;
			try {
				keyvalue = _db.findFirst(condition);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (keyvalue != null) {
				if (keyvalue.Value != null) {
					// Caching through setConfig also writes the same value back to the table, so a
					// first read from the database costs one extra lookup and save.
					setConfig(key, keyvalue.Value.toString());

					data = keyvalue.Value.toString();
				}
			}
		}
		return data;
	}

	public String getStringConfig(String key) {
		String data = null;

		Object value = getConfig(key);
		if (value == null) {
		} else {
			data = value.toString();
		}

		return data;
	}

	public int getIntConfig(String key) {
		int data = 0;

		Object value = getConfig(key);
		if (value == null) {
		} else {
			try {
				// Decimal text falls back to Double and is truncated: "3.7" gives 3 and "-2.9"
				// gives -2. Text that is not a number still throws.
				data = Integer.valueOf(value.toString());
			} catch (NumberFormatException e) {
				data = Double.valueOf(value.toString()).intValue();
			}

		}

		return data;
	}

	public long getLongConfig(String key) {
		long data = 0;

		Object value = getConfig(key);
		// A missing key gives 0; text that is present must parse as a whole long, with no decimal
		// fallback.
		data = value == null ? 0 : Long.valueOf(value.toString());
		return data;
	}

	public boolean getBoolConfig(String key) {
		boolean result = false;
		String value = getStringConfig(key);
		// Only null, "" and "0" read as false, so setBoolConfig's "1" and any other text, such as
		// "yes", read as true.
		if ((value != null) && (!value.equals("")) && (!value.equals("0"))) {
			result = true;
		}
		return result;
	}
	
	public void setBoolConfig(String key,boolean value){
		setConfig(key, value?"1":"0");
	}

	public void setConfig(String key, String value) {
		// The map is updated before the database, so the in-memory value is set even if the save
		// then fails. A failed lookup leaves keyvalue null, which leads to inserting a new row.
		_hashdata.put(key, value);

		Selector condition = Selector.from(KeyValuePair.class).where("Key",
				"=", key);
		KeyValuePair keyvalue = null;
		try {
			keyvalue = _db.findFirst(condition);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (keyvalue != null) {
			keyvalue.Value = value;
			try {
				_db.saveOrUpdate(keyvalue);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			KeyValuePair newKeyValue = new KeyValuePair();
			newKeyValue.Value = value;
			newKeyValue.Key = key;
			try {
				_db.saveOrUpdate(newKeyValue);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the database only; a value present just in the in-memory map does not count.
	 */
	public boolean isHavaConfig(String key) {
		boolean result = false;
		Selector condition = Selector.from(KeyValuePair.class).where("Key",
				"=", key);

		long number = 0;
		try {
			number = _db.count(condition);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (number > 0) {
			result = true;
		}

		return result;
	}

	public void setConfigIfNotExist(String key, String value) {
		if (!isHavaConfig(key)) {
			setConfig(key, value);
		}
	}

	public void removeConfig(String key) {
		if (_hashdata.containsKey(key)) {
			_hashdata.remove(key);
		}
		try {
			_db.delete(KeyValuePair.class, WhereBuilder.b("Key", "=", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
