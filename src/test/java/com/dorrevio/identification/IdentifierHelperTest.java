/*
 * Checks that IdentifierHelper returns one identifier, which survives clearing the app's hash map
 * because it is read back from the key-value table. With nothing stored and Wi-Fi active, the
 * identifier must differ from the shared placeholder MAC.
 */
package com.dorrevio.identification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrevio.LazySetting;
import com.dorrevio.structure.KeyValuePair;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class IdentifierHelperTest extends AppTestBase {
	@Test
	public void oneIdentifierIsKeptAcrossTheMapAndTheTable() {
		IdentifierHelper ids = LazySetting.getDiContainer().getComponent(IdentifierHelper.class);
		String id = ids.getIdentifier();
		// A new helper over the same app returns the container's value.
		assertEquals(id, new IdentifierHelper(app()).getIdentifier());

		// The next process starts with an empty map; the table still holds the identifier.
		app().getHashMap().clear();
		// With the map empty, the value comes from the table, and reading it puts it back into the
		// map under "Identifier".
		assertEquals(id, new IdentifierHelper(app()).getIdentifier());
		assertEquals(id, app().getHashMap().get("Identifier"));
	}

	@Test
	public void deviceOnWifiWithNothingStoredGetsItsOwnIdentifier() throws Exception {
		// Reports a connected Wi-Fi network as the active one.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app().getHashMap().clear();
		// Clearing both the map and the table row leaves no identifier stored.
		app().getDbUtil().delete(KeyValuePair.class, WhereBuilder.b("Key", "=", "Identifier"));
		// Android gives every app the same placeholder for the Wi-Fi MAC.
		assertNotEquals("02:00:00:00:00:00", new IdentifierHelper(app()).getIdentifier());
	}
}
