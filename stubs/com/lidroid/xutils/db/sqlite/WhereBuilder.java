/*
 * Replacement for xUtils 2 (not served by any registry): a where clause of column, operator and value.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	private final String clause;
	private final Object value;

	private WhereBuilder(String column, String op, Object value) {
		this.clause = column + " " + op + " ?";
		this.value = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	public String getClause() {
		return clause;
	}

	public String[] getArgs() {
		// A null value binds as the text "null" here; xUtils turns = null into IS NULL.
		return new String[] { String.valueOf(value) };
	}
}
