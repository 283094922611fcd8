/*
 * Replacement for xUtils 2's DbUtils (not served by any registry): stores entity objects as rows of Android's
 * SQLite, one table per class, one column per non-static field, "id" the auto-increment key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		// Each call opens a new instance here, whereas xUtils caches one DbUtils per database name
		// and returns it again.
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		try {
			createTableIfNotExist(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				if (!"id".equals(field.getName())) {
					Object value = field.get(entity);
					values.put(field.getName(), value == null ? null : String.valueOf(value));
				}
			}
			db.insertOrThrow(table(entity.getClass()), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		WhereBuilder where = selector.getWhere();
		List<T> result = new ArrayList<T>();
		try {
			// A missing table is created here and an empty list comes back, whereas xUtils returns
			// null without creating it.
			createTableIfNotExist(type);
			Cursor cursor = db.query(table(type), null, where == null ? null : where.getClause(),
					where == null ? null : where.getArgs(), null, null, "id");
			try {
				while (cursor.moveToNext()) {
					T entity = type.getDeclaredConstructor().newInstance();
					for (Field field : columns(type)) {
						setField(entity, field, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return result;
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			// Deleting from a missing table creates it here; xUtils returns without touching the
			// database.
			createTableIfNotExist(entityType);
			db.delete(table(entityType), where.getClause(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!"id".equals(field.getName())) {
				sql.append(", ").append(field.getName());
			}
		}
		db.execSQL(sql.append(")").toString());
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Only int, long, double and boolean fields are converted here; another non-String field type
	 * makes field.set throw, which findAll wraps in DbException.
	 */
	private static void setField(Object entity, Field field, String value) throws IllegalAccessException {
		Class<?> t = field.getType();
		if (value == null) {
			return;
		} else if (t == int.class || t == Integer.class) {
			field.set(entity, Integer.parseInt(value));
		} else if (t == long.class || t == Long.class) {
			field.set(entity, Long.parseLong(value));
		} else if (t == double.class || t == Double.class) {
			field.set(entity, Double.parseDouble(value));
		} else if (t == boolean.class || t == Boolean.class) {
			field.set(entity, Boolean.parseBoolean(value));
		} else {
			field.set(entity, value);
		}
	}
}
