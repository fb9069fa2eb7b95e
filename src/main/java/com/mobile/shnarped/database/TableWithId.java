/*
 * Specialises Table for models keyed by a single id, supplying that id as the only where argument
 * for key lookups.
 */
package com.mobile.shnarped.database;

import com.mobile.shnarped.jsonparser.BaseModelWithId;

public abstract class TableWithId<T extends BaseModelWithId> extends Table<T> {

	public static final String ID = "id";

	protected TableWithId(String tableName, String ...primaryKeyColumnNames) {
		super(tableName, primaryKeyColumnNames);
	}
	
	@Override
	protected String[] getStringArgs(T data) {
		return getStringArgs(data.getId());
	}
}
