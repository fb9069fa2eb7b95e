/*
 * Generic base for one SQLite table per model type: subclasses supply the row-to-model and
 * model-to-row conversions plus the key arguments, and this class builds the SQL around them. The
 * constructor turns the key column names into a fixed where clause of "=?" placeholders. The
 * id-based lookup, delete and upsert methods reuse that clause with arguments from getStringArgs.
 * Reads run raw SELECT * queries, hand each cursor row to buildModel and close the cursor before
 * returning. Static helpers read nullable column values and build join and condition fragments for
 * callers composing their own queries.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.BaseModel;

import java.util.AbstractList;
import java.util.ArrayList;

public abstract class Table<T extends BaseModel> {

	protected final String mTableName;
	/**
	 * Built once from the key columns, e.g. "id=?". Its placeholders must match the count and
	 * order of the getStringArgs output.
	 */
	protected final String mWhereClause;

	protected abstract ContentValues buildContentValues(T data);

	protected abstract T buildModel(SQLiteDatabase db, Cursor cursor);

	/**
	 * Returns the key values for one model, in the same order as the key columns in mWhereClause.
	 */
	protected abstract String[] getStringArgs(T parameters);

	protected Table(String tableName, String... primaryKeyColumns) {
		mTableName = tableName;
		mWhereClause = getWhereClause(primaryKeyColumns);
	}

	/**
	 * Updates the matching row when one exists, otherwise inserts a new one; a null model is
	 * ignored. The existence check and the update use the same key arguments from getStringArgs.
	 */
	public void insertOrUpdate(SQLiteDatabase readableDatabase, T data) {
		if (data != null) {
			if (doesEntryExist(readableDatabase, data)) {
				ContentValues contentValues = buildContentValues(data);
				String[] whereArgs = getStringArgs(data);

				readableDatabase.update(mTableName, contentValues, mWhereClause, whereArgs);
			}
			else {
				ContentValues contentValues = buildContentValues(data);

				readableDatabase.insert(mTableName, null, contentValues);
			}
		}
	}

	/**
	 * Returns the number of rows deleted; whereClause and whereArgs go to SQLiteDatabase.delete
	 * unchanged.
	 */
	public int deleteModel(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(mTableName, whereClause, whereArgs);
	}

	public int deleteModel(SQLiteDatabase db, T data) {
		String[] whereArgs = getStringArgs(data);
		return deleteModel(db, mWhereClause, whereArgs);
	}

	
	/**
	 * The ids fill the key placeholders in order, so a single-key table takes exactly one id.
	 */
	public int deleteModel(SQLiteDatabase db, long ... ids) {
		String[] whereArgs = getStringArgs(ids);
		return deleteModel(db, mWhereClause, whereArgs);
	}

	/**
	 * Returns the first matching row, or null when none matches. whereClause must not be null
	 * here, because its length is read directly; pass an empty string for no filter.
	 */
	public T getModel(SQLiteDatabase db, String joinClause, String whereClause, String[] whereArgs, String orderBy) {
        String query = "SELECT * FROM " + mTableName;
        if (joinClause != null && joinClause.length() > 0)
        	query += " " + joinClause;
        if (whereClause.length() > 0)
        	query += " WHERE " + whereClause;
        if (orderBy != null && orderBy.length() > 0)
        	query += " ORDER BY " + orderBy;
        // LIMIT 1 keeps the cursor to a single row, since only the first one is used.
        query += " LIMIT 1 OFFSET 0";

        T returnValue = null;
        Cursor c = db.rawQuery(query, whereArgs);
        if (c.getCount() > 0) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                returnValue = buildModel(db, c);
            }
        }
        c.close();
        return returnValue;
	}
	
	public T getModel(SQLiteDatabase db, String whereClause, String[] whereArgs, String orderBy) {
        return getModel(db, null, whereClause, whereArgs, orderBy);
	}
	
	public T getModel(SQLiteDatabase db, long ... ids) {
		String[] whereArgs = getStringArgs(ids);
        return getModel(db, null, mWhereClause, whereArgs, null);
	}

	/**
	 * Builds the full SELECT with optional join, filter, order and limit; a null or non-positive
	 * limit returns every matching row. Rows for which buildModel returns null are skipped, so the
	 * list can be shorter than the row count.
	 */
	public AbstractList<T> getList(SQLiteDatabase db, String joinClause, String whereClause, String[] whereArgs,
			String orderBy, Integer limit) {
        String query = "SELECT * FROM " + mTableName;
        if (joinClause != null && joinClause.length() > 0)
        	query += " " + joinClause;
        if (whereClause != null && whereClause.length() > 0)
        	query += " WHERE " + whereClause;
        if (orderBy != null && orderBy.length() > 0)
        	query += " ORDER BY " + orderBy;
        if (limit != null && limit > 0)
        	query += " LIMIT " + limit + " OFFSET 0";

        AbstractList<T> returnList = new ArrayList<T>();
        Cursor c = db.rawQuery(query, whereArgs);
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
            	T model = buildModel(db, c);
            	
				if (model != null) {
					returnList.add(model);
				}

				c.moveToNext();
            }
        }
        c.close();
        return returnList;
	}
	
	public AbstractList<T> getList(SQLiteDatabase db, String whereClause, String[] whereArgs,
			String orderBy, Integer limit) {
		return getList(db, null, whereClause, whereArgs, orderBy, limit);
	}

	/**
	 * Returns true when the query yields at least one row; the rows themselves are discarded.
	 */
	protected boolean doesEntryExist(SQLiteDatabase db, String joinClause, 
			String whereClause, String[] whereArgs) {
        String query = "SELECT * FROM " + mTableName;
        if (joinClause != null && joinClause.length() > 0)
        	query += " " + joinClause;
        if (whereClause != null && whereClause.length() > 0)
        	query += " WHERE " + whereClause;
        
        Cursor c = db.rawQuery(query, whereArgs);
        boolean returnValue = (c.getCount() > 0);
        c.close();
        return returnValue;
	}
	
	protected boolean doesEntryExist(SQLiteDatabase db, long ... ids) {
		String[] whereArgs = getStringArgs(ids);
		return doesEntryExist(db, mTableName, mWhereClause, whereArgs);
	}
	
	protected boolean doesEntryExist(SQLiteDatabase db, T data) {
		String[] whereArgs = getStringArgs(data);
		return doesEntryExist(db, mTableName, mWhereClause, whereArgs);
	}
	
	/**
	 * Converts each id with String.valueOf for use as bind arguments, e.g. (5, 12) gives {"5",
	 * "12"}.
	 */
	protected String[] getStringArgs(long ... ids) {
		String[] returnValue = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			returnValue[i] = String.valueOf(ids[i]);
		}
		
		return returnValue;
	}
	
	/**
	 * Joins one placeholder condition per column with AND, e.g. ("team_id", "user_id") gives
	 * "team_id=? AND user_id=?". With no columns it returns null.
	 */
	private String getWhereClause(String ... primaryKeyColumnNames) {
		String returnValue = null;
		for (String primaryKeyColumn : primaryKeyColumnNames) {
			if (returnValue == null) {
				returnValue = primaryKeyColumn + "=?";
			}
			else {
				returnValue += " AND " + primaryKeyColumn + "=?";
			}
		}
		return returnValue;
	}

	/**
	 * This reader and the ones below return null for SQL NULL instead of the primitive default of
	 * 0 or false. They throw when the column is absent from the cursor.
	 */
	protected static Long getLong(Cursor cursor, String column) {
		final int colIndex = cursor.getColumnIndexOrThrow(column);
		final Long returnValue = cursor.isNull(colIndex) ? null : cursor.getLong(colIndex);
		return returnValue;
	}
	
	protected static Integer getInt(Cursor cursor, String column) {
		final int colIndex = cursor.getColumnIndexOrThrow(column);
		final Integer returnValue = cursor.isNull(colIndex) ? null : cursor.getInt(colIndex);
		return returnValue;
	}

	protected static Boolean getBool(Cursor cursor, String column) {
		final int colIndex = cursor.getColumnIndexOrThrow(column);
		// Any non-zero integer maps to true, e.g. 1 gives true and 0 gives false.
		final Boolean returnValue = cursor.isNull(colIndex) ? null : (cursor.getInt(colIndex) > 0);
		return returnValue;
	}

	protected static String getString(Cursor cursor, String column) {
		final int colIndex = cursor.getColumnIndexOrThrow(column);
		final String returnValue = cursor.isNull(colIndex) ? null : cursor.getString(colIndex);
		return returnValue;
	}

	/**
	 * Qualifies the column with its table for where clauses used with joins, e.g. ("teams", "id")
	 * gives "teams.id=?".
	 */
	protected static String condition(String tableName, String column) {
		return tableName + "." + column + "=?";
	}

	/**
	 * Example: ("users", "team_id", "teams", "id") gives " INNER JOIN teams ON
	 * teams.id=users.team_id", which can be passed as joinClause.
	 */
	protected static String innerJoin(String firstTableName, String firstTableColumn, String secondTableName, 
			String secondTableColumn) {
		return " INNER JOIN " + secondTableName
				+ " ON " + secondTableName + "." + secondTableColumn + "=" + firstTableName + "." + firstTableColumn;
	}
}
