/*
 * Wraps a shared SQLite helper obtained from MSQLiteOpenHelper.getInstance with insert, update,
 * delete, existence and query methods. It also maps the first row of the Message, Router,
 * UserInfo, CardInfo and S4ProjectSetting tables, and all matching CustomerMessage rows, into
 * model objects. Each data method holds the static _writeLock for its whole body, so calls from
 * any instance run one at a time against msq. The write, exist, getLockMessage and
 * QueryCustomerMessage methods open the database, use msq.mWDB or msq.mRDB and call msq.closeDb in
 * a finally block. The two query methods return an open cursor without closing the database, and
 * the other four loaders call query(tableName) and then close both the cursor and the database
 * themselves.
 */
package t3.s4.widgets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MSQLiteDAO implements ISQLiteHelper{
	/**
	 * Each method calls openWritable or openReadable on this helper before touching mWDB or mRDB,
	 * and most end with closeDb.
	 */
	private MSQLiteOpenHelper msq;
   /**
    * Static, so one monitor is shared by every MSQLiteDAO instance; the zero-length array serves
    * only as an object to lock on.
    */
   private static final byte[] _writeLock = new byte[0];  

	public MSQLiteDAO(Context mContext) {
		msq = MSQLiteOpenHelper.getInstance(mContext);
	}

	@Override
	public long insertOrUpdate(String searchCondition,
			String[] searchValues, ContentValues contentValues,
			String tableName) {
	    // Holding the lock across both the lookup and the write keeps any other call through this
	    // class from inserting or deleting a matching row between the two steps.
	    synchronized (_writeLock) {  
			long _id = 0;
			msq.openWritable();
			Cursor cursor = null;
			try {
				// All columns are fetched only to count matches. A null searchCondition matches
				// every row, so a non-empty table takes the update path and update changes every
				// row.
				cursor = msq.mWDB.query(tableName,
						null, searchCondition, searchValues, null, null,
						null);
				if (cursor != null && cursor.getCount() > 0) {
					// update
					_id = msq.mWDB.update(tableName, contentValues,
							searchCondition, searchValues);
					// The return value means two things: the number of updated rows when a match
					// exists, otherwise the row id from insert, which is -1 if SQLite rejects the
					// row. It is -1 as well when an exception is thrown.
				} else {
					// insert
					_id = msq.mWDB.insert(tableName, null, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one from the lookup query, makes the result -1.
				_id = -1;
			} finally {
				// Runs on success, on exception and on both branches, closing the cursor before
				// the database.
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			return _id;
		}
	}


  
  /** 
   * 单纯插入信息
   */  
  @Override
  public long insert(String searchCondition,  
      String[] searchValues, ContentValues contentValues,  
      String tableName) {  
      
    // Inserts without checking for an existing row. The result is the row id from
    // SQLiteDatabase.insert, or -1 when SQLite rejects the row, and stays 0 if an exception
    // escapes insert.
    synchronized (_writeLock) {  
      long _id = 0;  
      msq.openWritable();  
      try {  
          _id = msq.mWDB.insert(tableName, null, contentValues);  
      } catch (Exception e) {  
        e.printStackTrace();  
      } finally {  
          msq.closeDb();  
      }  
      return _id;  
    }  
  }


  @Override  
  public Cursor query(String tableName) {  
    // Returns every row and column of the table. The database is left open and the cursor is
    // returned live, so the caller closes the cursor and calls closeDb; the loaders below do both
    // in finally.
    synchronized (_writeLock) {  
      Cursor cursor = null;  
      try {  
        msq.openReadable();  
        cursor = msq.mRDB.query(tableName,  
            null, null, null,  
            null, null, null);  
            
      } catch (Exception e) {  
          // The exception is dropped and the method returns null, which is why callers check the
          // cursor for null.
          e.getMessage();  
      }  
      return cursor;  
    }  
  }  
    
  public Cursor query(String tableName, String keyName,
			String keyValue) {
		// keyName is joined into the selection while keyValue is bound as an argument. For keyName
		// "UserCode" and keyValue "A1" the query runs with selection "UserCode=?" and arguments
		// {"A1"}. Like query(tableName), it leaves the database open for the caller.
		synchronized (_writeLock) {
			Cursor cursor = null;
			try {
				msq.openReadable();
				cursor = msq.mRDB.query(tableName, null, keyName
						+ "=?", new String[] { keyValue }, null, null, null);
			} catch (Exception e) {
				e.getMessage();
			}
			return cursor;
		}
	}

	@Override
	public long delete(String tableName, String whereClause, String whereArgs) {
		// Wraps the single whereArgs value in a one-element array for whereClause's placeholder.
		// Returns the number of rows deleted. Exceptions are not caught and reach the caller, but
		// the finally still closes the database.
		synchronized (_writeLock) {
			msq.openWritable();
			try {
				return msq.mWDB.delete(tableName, whereClause,
						new String[] { whereArgs });
			} finally {
				msq.closeDb();
			}
		}
	}

	@Override
	public boolean exist(String tableName, String searchCondition, String[] searchValues) {
        // Returns true when at least one row matches searchCondition, and false when none matches
        // or the query throws. The final return false is reached only if the cursor is null.
        synchronized (_writeLock) {
				msq.openReadable();
				
				Cursor cursor = null;
	        try {
	         	cursor = msq.mRDB.query(tableName,  null, searchCondition, searchValues, null, null, null);
						if (cursor != null) {
								if(cursor.getCount() > 0) {
									return true;
								}else {
									return false;
								}
						}
						
				} catch (Exception e) {
					return false;
	      } finally{
	      		if (cursor != null) {
								cursor.close();
						}
	      		msq.closeDb();
	      }
	     return false;
      }
	}

	@Override
	public long delete(String tableName, String whereClause, String[] whereArgs) {
		// Works like the single-argument delete but passes the bind arguments as given, so a
		// clause with several placeholders can be used.
		synchronized (_writeLock) {
			msq.openWritable();
			try {
				return msq.mWDB.delete(tableName, whereClause,
						whereArgs);
			} finally {
				msq.closeDb();
			}
		}
	}

	public Message getLockMessage() {
		synchronized (_writeLock) {
			Message info = null;
			Cursor cursor = null;
			try {
				msq.openReadable();
				// Rows with MessageId 0 are left out and the rest are sorted by MessageDate
				// descending. Integer columns are read as strings and parsed, with null giving 0.
				// A non-numeric value makes parseInt throw, and the catch turns that into null. A
				// column missing from the table gives getColumnIndex -1, and getString then
				// throws, with the same result.
				cursor = msq.mRDB
						.query("Message", null, "MessageId<>0",
								null, null, null, "MessageDate desc");
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// The first row is the newest.
						if (cursor.moveToNext()) {
							info = new Message();
							info.Title = cursor.getString(cursor
									.getColumnIndex("Title"));
							if (cursor.getString(cursor
									.getColumnIndex("MessageId")) != null)
								info.MessageId = Integer.parseInt(cursor
										.getString(cursor
												.getColumnIndex("MessageId")));
							else
								info.MessageId = 0;
							info.ImagePath = cursor.getString(cursor
									.getColumnIndex("ImagePath"));
							info.Url = cursor.getString(cursor
									.getColumnIndex("Url"));
							info.Html = cursor.getString(cursor
									.getColumnIndex("Html"));
							if (cursor.getString(cursor
									.getColumnIndex("Type")) != null)
								info.Type = Integer.parseInt(cursor
										.getString(cursor
												.getColumnIndex("Type")));
							else
								info.Type = 0;
							if (cursor.getString(cursor
									.getColumnIndex("State")) != null)
								info.State = Integer.parseInt(cursor
										.getString(cursor
												.getColumnIndex("State")));
							else
								info.State = 0;
							info.MessageDate = cursor.getString(cursor
									.getColumnIndex("MessageDate"));
						}
						// Returns null when no row matches, because info is only created inside
						// the if. Any parse failure also gives null through the catch.
						return info;
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			// Reached when the cursor is null or has no rows, in which case info is still null.
			return info;
		}
	}

//查询
	public RouterCode QueryRouterCode() {
		// Reads only the first row of Router. Unlike getLockMessage, info is created up front, so
		// an empty table yields a RouterCode whose field was never set rather than null; null
		// comes only from an exception. query takes the same _writeLock again, which Java allows
		// because monitors are reentrant.
		synchronized (_writeLock) {
			RouterCode info = new RouterCode();
			Cursor cursor = query("Router");
			try {
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToNext()) {
						info.RouterCode = cursor.getString(cursor
								.getColumnIndex("RouterCode"));
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// query left the database open, so it is closed here after the cursor.
				msq.closeDb();
			}
			return info;
		}
	}

	public Userinfo getUserinfo() {
		synchronized (_writeLock) {
			// Follows the same first-row pattern as QueryRouterCode: an empty table gives an
			// unfilled Userinfo, and an exception gives null.
			Userinfo info = new Userinfo();
			Cursor cursor = query("UserInfo");
			try {
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToNext()) {
						info.UserCode = cursor.getString(cursor
								.getColumnIndex("UserCode"));
						// Sex, CarSeriesId, TripDistance, RemainingBalance, CustomerLevel, Status
						// and CardType are parsed as integers, with null mapped to 0. Any other
						// text fails the whole read. A stored RemainingBalance of "12.5" makes
						// parseInt throw, and the method returns null instead of a partly filled
						// object.
						if (cursor.getString(cursor
								.getColumnIndex("Sex")) != null)
							info.Sex = Integer.parseInt(cursor
									.getString(cursor
											.getColumnIndex("Sex")));
						else
							info.Sex = 0;
						info.Birthday = cursor.getString(cursor
								.getColumnIndex("Birthday"));
						info.QQ = cursor.getString(cursor
								.getColumnIndex("QQ"));
						info.Email = cursor.getString(cursor
								.getColumnIndex("Email"));
						info.FrameNO = cursor.getString(cursor
								.getColumnIndex("FrameNO"));
						info.LicensePlate = cursor.getString(cursor
								.getColumnIndex("LicensePlate"));
						if (cursor.getString(cursor
								.getColumnIndex("CarSeriesId")) != null)
							info.CarSeriesId = Integer
									.parseInt(cursor.getString(cursor
											.getColumnIndex("CarSeriesId")));
						else
							info.CarSeriesId = 0;
						info.CarSeriesName = cursor.getString(cursor
								.getColumnIndex("CarSeriesName"));
						info.CarmodelId = cursor.getString(cursor
								.getColumnIndex("CarmodelId"));
						info.CarmodelName = cursor.getString(cursor
								.getColumnIndex("CarmodelName"));
						info.Mobile = cursor.getString(cursor
								.getColumnIndex("Mobile"));
						info.Name = cursor.getString(cursor
								.getColumnIndex("Name"));
						info.DateOfBuyCar = cursor.getString(cursor
								.getColumnIndex("DateOfBuyCar"));
						if (cursor.getString(cursor
								.getColumnIndex("TripDistance")) != null)
							info.TripDistance = Integer
									.parseInt(cursor.getString(cursor
											.getColumnIndex("TripDistance")));
						else
							info.TripDistance = 0;
						info.CarModelImagePath = cursor.getString(cursor
								.getColumnIndex("CarModelImagePath"));
						info.SessionKey = cursor.getString(cursor
								.getColumnIndex("SessionKey"));
						info.Score = cursor.getString(cursor
								.getColumnIndex("Score"));
						if (cursor.getString(cursor
								.getColumnIndex("RemainingBalance")) != null)
							info.RemainingBalance = Integer
									.parseInt(cursor.getString(cursor
											.getColumnIndex("RemainingBalance")));
						else
							info.RemainingBalance = 0;
						if (cursor.getString(cursor
								.getColumnIndex("CustomerLevel")) != null)
							info.CustomerLevel = Integer
									.parseInt(cursor
											.getString(cursor
													.getColumnIndex("CustomerLevel")));
						else
							info.CustomerLevel = 0;
						info.Cardno = cursor.getString(cursor
								.getColumnIndex("Cardno"));
						info.Region = cursor.getString(cursor
								.getColumnIndex("Region"));
						if (cursor.getString(cursor
								.getColumnIndex("Status")) != null)
							info.Status = Integer.parseInt(cursor
									.getString(cursor
											.getColumnIndex("Status")));
						else
							info.Status = 0;
						if (cursor.getString(cursor
								.getColumnIndex("CardType")) != null)
							info.CardType = Integer.parseInt(cursor
									.getString(cursor
											.getColumnIndex("CardType")));
						else
							info.CardType = 0;
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			return info;
		}
	}

	public CardInfo QueryCardInfo() {
		synchronized (_writeLock) {
			// Copies the first CardInfo row, all as strings, so only a cursor or column error
			// makes it return null. An empty table gives a CardInfo with no fields set.
			CardInfo info = new CardInfo();
			Cursor cursor = query("CardInfo");
			try {
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToNext()) {
						info.GoldCardImagePath = cursor.getString(cursor
								.getColumnIndex("GoldCardImagePath"));
						info.GoldCardContent = cursor.getString(cursor
								.getColumnIndex("GoldCardContent"));
						info.CustomerService = cursor.getString(cursor
								.getColumnIndex("CustomerService"));
						info.SilverCardImagePath = cursor.getString(cursor
								.getColumnIndex("SilverCardImagePath"));
						info.SilverCardContent = cursor.getString(cursor
								.getColumnIndex("SilverCardContent"));
						info.FinallyInputDate = cursor.getString(cursor
								.getColumnIndex("FinallyInputDate"));
						info.GoldCardCouponName = cursor.getString(cursor
								.getColumnIndex("GoldCardCouponName"));
						info.GoldCardCouponInstructions = cursor.getString(cursor
								.getColumnIndex("GoldCardCouponInstructions"));
						info.SilverCardCouponName = cursor.getString(cursor
								.getColumnIndex("SilverCardCouponName"));
						info.SilverCardCouponInstructions = cursor.getString(cursor
								.getColumnIndex("SilverCardCouponInstructions"));
						info.GoldCardApplicationContent = cursor
								.getString(cursor
										.getColumnIndex("GoldCardApplicationContent"));
						info.SilverCardApplicationContent = cursor
								.getString(cursor
										.getColumnIndex("SilverCardApplicationContent"));
						info.GoldCardCouponPath = cursor.getString(cursor
								.getColumnIndex("GoldCardCouponPath"));
						info.SilverCardCouponPath = cursor.getString(cursor
								.getColumnIndex("SilverCardCouponPath"));
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			return info;
		}
	}

	public S4ProjectSetting QueryS4ProjectSetting() {
		synchronized (_writeLock) {
			S4ProjectSetting info = new S4ProjectSetting();
			Cursor cursor = query("S4ProjectSetting");
			try {
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToNext()) {
						info.StoreName = cursor.getString(cursor
								.getColumnIndex("StoreName"));
						info.StoreDescription = cursor.getString(cursor
								.getColumnIndex("StoreDescription"));
						info.SaleTel = cursor.getString(cursor
								.getColumnIndex("SaleTel"));
						info.AfterSaleTel = cursor.getString(cursor
								.getColumnIndex("AfterSaleTel"));
						info.StoreImagePath = cursor.getString(cursor
								.getColumnIndex("StoreImagePath"));
						info.RescueTel = cursor.getString(cursor
								.getColumnIndex("RescueTel"));
						info.NightRescueTel = cursor.getString(cursor
								.getColumnIndex("NightRescueTel"));
						info.CustomerCenterTel = cursor.getString(cursor
								.getColumnIndex("CustomerCenterTel"));
						info.AppointmentTel = cursor.getString(cursor
								.getColumnIndex("AppointmentTel"));
						info.Address = cursor.getString(cursor
								.getColumnIndex("Address"));
						info.StoreImagePath = cursor.getString(cursor
								.getColumnIndex("StoreImagePath"));
						info.Logo = cursor.getString(cursor
								.getColumnIndex("Logo"));
						info.AppointmentTimeValue = cursor.getString(cursor
								.getColumnIndex("AppointmentTimeValue"));
						// Longitude and Latitude each have their own try. A failed conversion only
						// leaves that field at its initial value, and the rest of the row is still
						// read.
						try {
							info.Longitude = DataTypeutil
									.StrToFloat(cursor.getString(cursor
											.getColumnIndex("Longitude")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							info.Latitude = DataTypeutil
									.StrToFloat(cursor.getString(cursor
											.getColumnIndex("Latitude")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// TokenType is parsed like the integer columns elsewhere: null gives 0,
						// and non-numeric text aborts the method with null.
						if (cursor.getString(cursor
								.getColumnIndex("TokenType")) != null)
							info.TokenType = Integer.parseInt(cursor
									.getString(cursor
											.getColumnIndex("TokenType")));
						else
							info.TokenType = 0;
						info.ViolationQueryUrl = cursor.getString(cursor
								.getColumnIndex("ViolationQueryUrl"));
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			return info;
		}
	}

	public List<CustomerMessage> QueryCustomerMessage(int MessageType) {
		synchronized (_writeLock) {
			List<CustomerMessage> info = new ArrayList<CustomerMessage>();
			Cursor cursor = null;
			try {
				msq.openReadable();
				// MessageType is an int, so it is joined straight into the selection; for 3 the
				// selection becomes "MessageType=3".
				cursor = msq.mRDB.query("CustomerMessage", null,
						"MessageType=" + MessageType, null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Every matching row becomes one CustomerMessage, in the order the cursor
						// returns them.
						while (cursor.moveToNext()) {
							CustomerMessage msg = new CustomerMessage();
							msg.CustomerMessageId = cursor.getString(cursor
									.getColumnIndex("CustomerMessageId"));
							msg.Message = cursor.getString(cursor
									.getColumnIndex("Message"));
							msg.MessageDate = cursor.getString(cursor
									.getColumnIndex("MessageDate"));
							if (cursor.getString(cursor
									.getColumnIndex("MessageType")) != null)
								msg.MessageType = Integer
										.parseInt(cursor.getString(cursor
												.getColumnIndex("MessageType")));
							else
								msg.MessageType = 0;
							if (cursor.getString(cursor
									.getColumnIndex("QuestionType")) != null)
								msg.QuestionType = Integer.parseInt(cursor
										.getString(cursor
												.getColumnIndex("QuestionType")));
							else
								msg.QuestionType = 0;
							info.add(msg);
						}
						// Returning from inside the try still runs the finally, so the cursor and
						// database are closed.
						return info;
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				msq.closeDb();
			}
			// Reached when the cursor is null or no row matches, giving an empty list; null is
			// returned only when an exception occurs.
			return info;
		}
	}

}
