package com.dorrevio.identification;

import static org.junit.Assert.*;

import com.dorrevio.LazySetting;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;

public class IdentifierHelperTest extends AppTestBase {
	@Test
	public void oneIdentifierIsKeptAcrossTheMapAndTheTable() {
		IdentifierHelper ids = LazySetting.getDiContainer().getComponent(IdentifierHelper.class);
		String id = ids.getIdentifier();
		assertEquals(id, new IdentifierHelper(app()).getIdentifier());

		// The next process starts with an empty map; the table still holds the identifier.
		app().getHashMap().clear();
		assertEquals(id, new IdentifierHelper(app()).getIdentifier());
		assertEquals(id, app().getHashMap().get("Identifier"));
	}
}
