/*
 * Saves each model of the local SQLite store through its own Save and reads it back through the
 * matching MSQLiteDAO query. row queries a table by MessageId and returns the match count plus the
 * first row's column, so "1 x" means exactly one row holding x. NewMessage and LockMessage both
 * land in the LockMessage table, and a repeated save is shown to update or skip rather than add a
 * row.
 */
package t3.s4.widgets;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.*;

/** The older local store: what a model saves, the DAO's matching query returns. */
public class StoreTest extends AppTestBase {
	MSQLiteDAO dao;

	@Before
	public void open() {
		// Each test is a new process, with its helper on the new application's database.
		MSQLiteOpenHelper.mHelper = null;
		// Opened fresh before each test so the DAO works on this test's application database.
		dao = new MSQLiteDAO(app());
	}

	/** The LockMessage or Message rows with this id, and the first one's column. */
	private String row(String table, int id, String column) {
		// The cursor is closed in finally even when the column lookup throws.
		Cursor c = dao.query(table, "MessageId", String.valueOf(id));
		try {
			return c.getCount() + (c.moveToFirst() ? " " + c.getString(c.getColumnIndex(column)) : "");
		} finally {
			c.close();
		}
	}

	@Test
	public void eachModelReadsBackWhatItSaved() {
		Userinfo user = new Userinfo();
		user.LicensePlate = "川A12345";
		user.CarSeriesId = 3;
		// An empty Score reads back as null.
		user.Score = "";
		user.Save(dao);
		assertEquals("川A12345 3 null", dao.getUserinfo().LicensePlate + " " + dao.getUserinfo().CarSeriesId + " " + dao.getUserinfo().Score);
		S4ProjectSetting site = new S4ProjectSetting();
		site.StoreName = "示例汽车";
		site.Longitude = 104.06;
		site.Save(dao);
		assertEquals("示例汽车", dao.QueryS4ProjectSetting().StoreName);
		assertEquals(104.06, dao.QueryS4ProjectSetting().Longitude, 1e-5);
		RouterCode router = new RouterCode();
		router.RouterCode = "R-1";
		router.Save(dao);
		assertEquals("R-1", dao.QueryRouterCode().RouterCode);
		CardInfo card = new CardInfo();
		card.GoldCardContent = "金卡";
		card.Save(dao);
		assertEquals("金卡", dao.QueryCardInfo().GoldCardContent);
		CustomerMessage ask = new CustomerMessage();
		ask.Message = "保养多少钱";
		ask.MessageType = 2;
		ask.Save(dao);
		assertEquals("保养多少钱", dao.QueryCustomerMessage(2).get(0).Message);
		assertEquals(0, dao.QueryCustomerMessage(1).size());

		Message msg = new Message();
		msg.MessageId = 5;
		msg.State = Message.ViewDetailed;
		// Save resets State to NewMessage, since the read-back shows that value instead of
		// ViewDetailed.
		msg.Save(dao);
		assertEquals(5 + " " + Message.NewMessage, dao.getLockMessage().MessageId + " " + dao.getLockMessage().State);
		LockMessage lock = new LockMessage();
		lock.Messageid = 7;
		lock.ContentIsHtml = true;
		lock.Save(dao);
		assertEquals("1 0", row("LockMessage", 7, "ContentIsHtml"));
		NewMessage news = new NewMessage();
		news.MessageId = 8;
		news.MessageDate = "2015-06-01";
		news.Save(dao);
		// A NewMessage row is looked up in the LockMessage table.
		assertEquals("1 2015-06-01", row("LockMessage", 8, "MessageDate"));
	}

	@Test
	public void savingAgainUpdatesOrSkipsInsteadOfAddingRows() {
		Userinfo user = new Userinfo();
		user.Name = "张三";
		user.Save(dao);
		user.Name = "李四";
		// Saving the same user again returns 1 and overwrites Name instead of adding a row.
		assertEquals(1, user.Save(dao));
		assertEquals("李四", dao.getUserinfo().Name);

		Message msg = new Message();
		msg.MessageId = 5;
		msg.Save(dao);
		// Re-saving an existing message returns 0, and the table still holds one row with State 0.
		assertEquals(0, msg.Save(dao));
		assertEquals("1 0", row("Message", 5, "State"));
		// Unlocked changes only that row's State, here to 1.
		msg.Unlocked(dao);
		assertEquals("1 1", row("Message", 5, "State"));
		LockMessage lock = new LockMessage();
		lock.Messageid = 7;
		lock.Save(dao);
		assertEquals(0, lock.Save(dao));
		assertEquals("1 7", row("LockMessage", 7, "MessageId"));
		NewMessage news = new NewMessage();
		news.MessageId = 8;
		news.Title = "旧标题";
		news.Save(dao);
		news.Title = "新标题";
		news.Save(dao);
		// The second save updates the title in place, leaving one row.
		assertEquals("1 新标题", row("LockMessage", 8, "Title"));
	}

	@Test
	public void newestMessageComesFirstAndStateChangesOnlyItsOwnRow() throws Exception {
		Message older = new Message();
		older.MessageId = 5;
		older.Save(dao);
		// The pause gives the two saves distinct times, so getLockMessage can return the newer
		// one.
		Thread.sleep(5);
		Message newer = new Message();
		newer.MessageId = 6;
		newer.Save(dao);
		assertEquals(6, dao.getLockMessage().MessageId);
		// Unlocked on message 6 leaves message 5 in its NewMessage state, and ViewDetailed on 5
		// leaves 6 unlocked.
		newer.Unlocked(dao);
		assertEquals("1 " + Message.NewMessage, row("Message", 5, "State"));
		older.ViewDetailed(dao);
		assertEquals("1 " + Message.ViewDetailed, row("Message", 5, "State"));
		assertEquals("1 " + Message.Unlocked, row("Message", 6, "State"));
	}
}
