/*
 * Reply to a query: an id plus an array of QueryReturnValue entries, each carrying its own
 * ItemValue array. toString flattens the whole tree into one space-separated line.
 */
package com.client.model;

/**
 * 查询的值
 * 
 * 
 */
public final class QueryResult {
	/**
	 * id
	 */
	private String id;
	/**
	 * 查询的返回对象
	 */
	private QueryReturnValue[] queryReturnValues;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public QueryReturnValue[] getQueryReturnValues() {
		return queryReturnValues;
	}

	public void setQueryReturnValues(QueryReturnValue[] queryReturnValues) {
		this.queryReturnValues = queryReturnValues;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=").append(this.id).append(" ");
		// Requires queryReturnValues to be set: a null array throws NullPointerException here,
		// while an empty one prints only the id.
		for (int i = 0; i < queryReturnValues.length; i++) {
			sb.append("rc=").append(queryReturnValues[i].getRc()).append(" ");
			sb.append("tpc=").append(queryReturnValues[i].getTpc())
					.append(" ");
			sb.append("day=").append(queryReturnValues[i].getDay())
					.append(" ");
			sb.append("page=").append(queryReturnValues[i].getPage()).append(
					" ");
			// Each entry's item array must also be non-null; for one entry with two items the
			// output is id, then rc, tpc, day, page, then fmt, item, page, val twice.
			ItemValue[] values = queryReturnValues[i].getItem();
			for (int j = 0; j < values.length; j++) {
				sb.append("fmt=").append(values[j].getFmt()).append(" ");
				sb.append("item=").append(values[j].getItem()).append(" ");
				sb.append("page=").append(values[j].getPage()).append(" ");
				sb.append("val=").append(values[j].getVal()).append(" ");
			}
		}
		return sb.toString();
	}
}
