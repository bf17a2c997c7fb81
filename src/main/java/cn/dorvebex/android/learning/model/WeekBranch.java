/*
 * Category name and id pair, set directly from two strings, on top of ResultEntityData.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityData;

public class WeekBranch extends ResultEntityData {
	public String category_name;
	public String category_id;

	public WeekBranch(String category_name, String category_id) {
		this.category_name = category_name;
		this.category_id = category_id;
	}
}
