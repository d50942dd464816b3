// Stand-in for xUtils 2's DbUtils, written from this app's callers: entities kept in Android's
// SQLite, one table per entity class, created when first saved.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A table is named after the entity class's simple name, and its columns after the class's public
 * non-static fields (inherited ones too) of type String, int, Integer, boolean, Boolean or Date;
 * fields of other types are not stored. Booleans are stored as 1/0 and Dates as milliseconds
 * since 1970, in INTEGER columns. The key is the field marked @Id, or else a field named "id". An
 * int key that is 0 is generated on save (AUTOINCREMENT) and written back into the object; any
 * other key is kept, and saving an object whose key is already stored replaces that row.
 * Reading a table that was never created finds nothing. One instance per database file.
 */
public class DbUtils {
	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final String path;
	private final SQLiteDatabase db;
	private final HashSet<String> tables = new HashSet<String>();

	private DbUtils(String path, SQLiteDatabase db) {
		this.path = path;
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(new DaoConfig(context));
	}

	public static synchronized DbUtils create(DaoConfig config) {
		String path = config.context.getDatabasePath(config.dbName).getPath();
		DbUtils dbUtils = instances.get(path);
		if (dbUtils == null) {
			dbUtils = new DbUtils(path, config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
			instances.put(path, dbUtils);
		}
		if (dbUtils.db.getVersion() != config.dbVersion) {
			dbUtils.db.setVersion(config.dbVersion);
		}
		return dbUtils;
	}

	public void close() {
		synchronized (DbUtils.class) {
			instances.remove(path);
		}
		db.close();
	}

	public void save(Object entity) throws DbException {
		saveOrUpdate(entity);
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		try {
			createTableIfNotExist(table);
			boolean generateId = table.isAutoId() && isUnset(table.id.get(entity));
			List<Field> fields = new ArrayList<Field>(table.columns);
			if (generateId) {
				fields.remove(table.id);
			}
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (Field field : fields) {
				if (names.length() > 0) {
					names.append(", ");
					marks.append(", ");
				}
				names.append('"').append(field.getName()).append('"');
				marks.append('?');
			}
			SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO \"" + table.name + "\" (" + names
					+ ") VALUES (" + marks + ")");
			try {
				for (int i = 0; i < fields.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, toColumnValue(fields.get(i).get(entity)));
				}
				long rowId = statement.executeInsert();
				if (generateId) {
					table.id.set(entity, Integer.valueOf((int) rowId));
				}
			} finally {
				statement.close();
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> rows = find(selector, true);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * An empty list when nothing matches or the table does not exist yet.
	 */
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return find(selector, false);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public synchronized long count(Selector selector) throws DbException {
		Table table = new Table(selector.getEntityType());
		WhereBuilder where = selector.getWhereBuilder();
		try {
			if (!tableExists(table)) {
				return 0;
			}
			String sql = "SELECT COUNT(*) FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where);
			return DatabaseUtils.longForQuery(db, sql, toQueryArgs(where));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Deletes the row with the entity's key.
	 */
	public synchronized void delete(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		if (table.id == null) {
			throw new DbException(table.name + " has no id field");
		}
		try {
			delete(table, WhereBuilder.b(table.id.getName(), "=", table.id.get(entity)));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		delete(new Table(entityType), whereBuilder);
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		delete(new Table(entityType), null);
	}

	private void delete(Table table, WhereBuilder where) throws DbException {
		try {
			if (!tableExists(table)) {
				return;
			}
			List<Object> args = new ArrayList<Object>();
			if (where != null) {
				for (Object value : where.getValues()) {
					args.add(toColumnValue(value));
				}
			}
			db.execSQL("DELETE FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where), args.toArray());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> find(Selector selector, boolean firstOnly) throws DbException {
		Table table = new Table(selector.getEntityType());
		List<T> rows = new ArrayList<T>();
		try {
			if (!tableExists(table)) {
				return rows;
			}
			Cursor cursor = db.rawQuery(selector.toString(), toQueryArgs(selector.getWhereBuilder()));
			try {
				while (cursor.moveToNext()) {
					Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
					for (Field field : table.columns) {
						field.set(entity, readColumn(field.getType(), cursor, cursor.getColumnIndexOrThrow(field.getName())));
					}
					rows.add((T) entity);
					if (firstOnly) {
						break;
					}
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return rows;
	}

	private boolean tableExists(Table table) {
		if (!tables.contains(table.name)) {
			long found = DatabaseUtils.longForQuery(db,
					"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table.name });
			if (found > 0) {
				tables.add(table.name);
			}
		}
		return tables.contains(table.name);
	}

	private void createTableIfNotExist(Table table) {
		if (tables.contains(table.name)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
		for (int i = 0; i < table.columns.size(); i++) {
			Field field = table.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append('"').append(field.getName()).append("\" ").append(field.getType() == String.class ? "TEXT" : "INTEGER");
			if (field == table.id) {
				sql.append(table.isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		tables.add(table.name);
	}

	private static boolean isUnset(Object id) {
		return id == null || ((Integer) id).intValue() == 0;
	}

	/**
	 * How a field's value or a condition's value is stored: Boolean as 1/0, Date as milliseconds.
	 */
	private static Object toColumnValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	/**
	 * Query parameters go as text; the INTEGER columns turn them back into numbers when compared.
	 */
	private static String[] toQueryArgs(WhereBuilder where) {
		if (where == null) {
			return null;
		}
		String[] args = new String[where.getValues().size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(toColumnValue(where.getValues().get(i)));
		}
		return args;
	}

	private static Object readColumn(Class<?> type, Cursor cursor, int index) {
		if (type == int.class) {
			return cursor.getInt(index);
		}
		if (type == boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == Date.class) {
			return new Date(cursor.getLong(index));
		}
		return cursor.getString(index);
	}

	/**
	 * Which database file to open (xUtils.db in the app's database folder) and its version.
	 */
	public static class DaoConfig {
		private final Context context;
		private final String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	/**
	 * The table of an entity class: its name, stored fields and key field (null when none).
	 */
	private static class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		Table(Class<?> entityType) {
			name = entityType.getSimpleName();
			for (Field field : entityType.getFields()) {
				Class<?> type = field.getType();
				if (!Modifier.isStatic(field.getModifiers())
						&& (type == String.class || type == int.class || type == Integer.class || type == boolean.class
								|| type == Boolean.class || type == Date.class)) {
					columns.add(field);
					if (field.isAnnotationPresent(Id.class)) {
						id = field;
					}
				}
			}
			for (Field field : columns) {
				if (id == null && field.getName().equals("id")) {
					id = field;
				}
			}
		}

		boolean isAutoId() {
			return id != null && (id.getType() == int.class || id.getType() == Integer.class);
		}
	}
}
