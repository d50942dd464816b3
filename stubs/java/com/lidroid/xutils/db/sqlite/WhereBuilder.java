// Stand-in for xUtils 2's WhereBuilder, written from this app's callers: conditions on column
// (field) names joined with AND, each value kept apart as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> values = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	WhereBuilder and(String columnName, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(columnName).append("\" ").append(op).append(" ?");
		values.add(value);
		return this;
	}

	/**
	 * The values, in the order of the placeholders in toString().
	 */
	public List<Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
