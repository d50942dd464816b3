package t3.s4.modlockscreenmessage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorrevio.application.AppConfigManager;
import com.dorrevio.identification.Key;
import com.google.gson.*;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import java.io.IOException;
import java.util.*;

import org.json.JSONObject;

import dealerstub.*;

/** The messaging tests' shared push, view and server look-ups. */
public abstract class MessagingTestBase extends AppTestBase {

	/** A pass-through message as the push service sends it to the app. */
	public static void push(String title, String description, String customContent) throws Exception {
		JSONObject m = new JSONObject().put("title", title).put("description", description).put("custom_content", customContent);
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app().getPackageName());
		app().sendBroadcast(intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, m.toString()));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown views of a type under v, in layout order. */
	public static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v) && v.isShown())
			found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	public static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : all(v, TextView.class))
			texts.add(t.getText().toString());
		return texts;
	}

	/** The first seeded customer (13800000001) on the server side. */
	public static JsonObject customer() {
		return dealer.store().data().getAsJsonArray("Customers").get(0).getAsJsonObject();
	}

	public static JsonObject serverMessage(int id) {
		for (JsonElement m : customer().getAsJsonArray("_Messages"))
			if (m.getAsJsonObject().get("PushMessageId").getAsInt() == id)
				return m.getAsJsonObject();
		return null;
	}

	/** An API call to the stand-in as the logged-in customer, to see what the server holds. */
	public static JsonObject call(String path, String... fields) {
		Map<String, String> f = new HashMap<String, String>(Map.of("AuthenticationTicket", new AppConfigManager(app()).getStringConfig(Key.SessionKey)));
		for (int i = 0; i < fields.length; i += 2)
			f.put(fields[i], fields[i + 1]);
		try {
			return dealer.store().call(path, new DealerStore.Req(f, Map.of()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
