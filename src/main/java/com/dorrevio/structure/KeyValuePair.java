package com.dorrevio.structure;

import com.lidroid.xutils.db.annotation.Id;

/**
 * One row of the key/value table behind AppConfigManager and IdentifierHelper. Rows are looked
 * up by Key. The auto-increment id is what saveOrUpdate goes by: a new pair (id 0) is inserted,
 * and a pair read back from the table is updated in place, so a Key keeps a single row.
 */
public class KeyValuePair {
	@Id
	public int id;

	public String Key;

	public String Value;
}
