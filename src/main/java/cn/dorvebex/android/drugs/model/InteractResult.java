/*
 * Holds a list of Interact results with the query fields, where start, limit and total default to
 * 0, 20 and 0.
 */
package cn.dorvebex.android.drugs.model;

import java.util.List;

public class InteractResult {
	public int start = 0;
	public int limit = 20;
	public int total = 0;
	public String type;
	public String keyword;
	public String groupByField;
	public String trade_name;
	public String generic_name;
	public List<Interact> list;
}
