/*
 * Keeps one shared helper for the local SQLite database. It creates seven tables on first open
 * and, after a version bump, runs the upgrade steps. It also caches one readable and one writable
 * handle. getInstance hands out the shared helper. openReadable and openWritable reuse their
 * cached handle until closeDb closes both and clears them. tabbleIsExist counts matching names in
 * sqlite_master and calls closeDb when it finishes, so any handle a caller took earlier from
 * openReadable or openWritable is closed by that call.
 */
package t3.s4.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ibusiness.db";
	/**
	 * Shared instance, set on the first getInstance call; it is public and static, so outside code
	 * can read or replace it.
	 */
	public static MSQLiteOpenHelper mHelper;
	/**
	 * Cached handles: when one is null or already closed, the matching open method fetches a fresh
	 * one from the framework.
	 */
	public SQLiteDatabase mRDB;
	public SQLiteDatabase mWDB;
	/**
	 * Given to SQLiteOpenHelper as the schema version; raising it makes the framework call
	 * onUpgrade with the stored old version the next time a database is opened.
	 */
	public static int VERSION = 2;
	private static final String DB_S4ProjectSetting = "S4ProjectSetting";
	private static final String DB_Router = "Router";
	private static final String DB_Message = "Message";
	private static final String DB_UserInfo = "UserInfo";
	private static final String DB_CardInfo = "CardInfo";
	private static final String DB_CustomerMessage = "CustomerMessage";

	/**
	 * Private, so instances come only through getInstance.
	 */
	private MSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);

	}

	/**
	 * Synchronized so that two threads can't both see null and build two helpers; only the first
	 * caller's context is kept, and contexts passed on later calls are ignored.
	 */
	public static synchronized MSQLiteOpenHelper getInstance(Context contenxt) {
		if (mHelper == null) {
			mHelper = new MSQLiteOpenHelper(contenxt);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("xx", "onCreate");
		// Each table gets a tabbleIsExist check and also "if not exists", so the statement does
		// nothing when the table is already there and its rows stay as they are.
		if (!tabbleIsExist(DB_Message)) {
			String sql = "create table if not exists " + DB_Message
					+ "(MessageId varchar(50),ImagePath varchar(500),Url varchar(500),Html varchar(1000),Title varchar(100),Type varchar(50),State varchar(50),MessageDate varchar(50))";

			db.execSQL(sql);
		}
		if (!tabbleIsExist("S4ProjectSetting")) {
			db.execSQL("create table if not exists S4ProjectSetting(StoreName varchar(100),StoreDescription varchar(1000),SaleTel varchar(100),AfterSaleTel varchar(100),RescueTel varchar(100),NightRescueTel varchar(100),CustomerCenterTel varchar(100),AppointmentTel varchar(100),Address varchar(100),StoreImagePath varchar(500),Longitude varchar(100),Latitude varchar(100),Logo varchar(100),AppointmentTimeValue varchar(500),TokenType varchar(50),ViolationQueryUrl varchar(500))");
		}
		if (!tabbleIsExist("Router")) {
			db.execSQL("create table if not exists Router(RouterCode varchar(500))");
		}
		if (!tabbleIsExist("UserInfo")) {
			db.execSQL("create table if not exists UserInfo(UserCode varchar(100),Sex varchar(100),Birthday varchar(100),QQ varchar(100),Email varchar(100),FrameNO varchar(100),LicensePlate varchar(100),CarSeriesId varchar(100),CarSeriesName varchar(100),CarmodelId varchar(100),CarmodelName varchar(100),Mobile varchar(100),Name varchar(100),DateOfBuyCar varchar(100),TripDistance varchar(100),CarModelImagePath varchar(100),SessionKey varchar(100),Score varchar(100),RemainingBalance varchar(100),CustomerLevel varchar(100),Cardno varchar(100),Region varchar(100),Status varchar(100),CardType varchar(50))");
		}
		if(!tabbleIsExist("CardInfo")){
			db.execSQL("create table if not exists CardInfo(GoldCardImagePath varchar(500),GoldCardContent varchar(1000),CustomerService varchar(1000),SilverCardImagePath varchar(500),SilverCardContent varchar(1000),FinallyInputDate varchar(1000),GoldCardCouponName varchar(1000),GoldCardCouponInstructions varchar(1000),SilverCardCouponName varchar(1000),SilverCardCouponInstructions varchar(1000),GoldCardApplicationContent varchar(1000),SilverCardApplicationContent varchar(1000),GoldCardCouponPath varchar(1000),SilverCardCouponPath varchar(1000))");
		}
		if(!tabbleIsExist("CustomerMessage")){
			db.execSQL("create table if not exists CustomerMessage(CustomerMessageId varchar(100),Message varchar(1000),MessageDate varchar(100),MessageType varchar(50),QuestionType varchar(50))");
		}
		if(!tabbleIsExist("LockMessage")){
			db.execSQL("create table if not exists LockMessage(MessageId varchar(50),Title varchar(100),Content varchar(1000),ContentIsHtml varchar(50),Url varchar(500),Imageurl varchar(500),ImagePath varchar(500),Html varchar(1000),Type varchar(50),MessageDate varchar(50))");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("xx", "onUpgrade");
		// Stores at version 1 or lower lose only S4ProjectSetting, so the onCreate call below
		// rebuilds it with the current columns; every other table keeps its rows.
		if (oldVersion <= 1) {//把之前版本的表删除
			db.execSQL("DROP TABLE S4ProjectSetting");
		}
		// Reuses onCreate so that any table still missing after the drop is created.
		onCreate(db);
	}

	/**
	 * Nulls each field after closing it, so the next openReadable or openWritable call fetches a
	 * new handle.
	 */
	public void closeDb() {
		if (mRDB != null && mRDB.isOpen()) {
			mRDB.close();
			mRDB = null;
		}
		if (mWDB != null && mWDB.isOpen()) {
			mWDB.close();
			mWDB = null;
		}
	}

	public SQLiteDatabase openReadable() {
		if (mRDB == null) {
			mRDB = getReadableDatabase();
		} else {
			if (!mRDB.isOpen()) {
				mRDB = getReadableDatabase();
			}
		}
		return mRDB;
	}

	public SQLiteDatabase openWritable() {
		if (mWDB == null) {
			mWDB = getWritableDatabase();
		} else {
			if (!mWDB.isOpen()) {
				mWDB = getWritableDatabase();
			}
		}
		return mWDB;
	}

	/**
	 * Returns true only when sqlite_master counts at least one table with the trimmed name; for
	 * example, " Router " is looked up as "Router". A null name returns false at once, and any
	 * exception is printed and also gives false.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			openReadable();
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
			cursor = mRDB.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs on every path, so both cached handles are closed and cleared after each check.
			closeDb();
		}
		return result;
	}
}
