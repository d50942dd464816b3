package com.t3.s4.qingweiford.editfuction;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Base of the entities kept in the local database. id is the auto-increment key: it is 0 until
 * the first save, which sets it to the new row's id; a later saveOrUpdate updates that row.
 */
public class EntityBase {
	@Id
	public int id;

	public Integer getId() {
		return id;
	}
}
