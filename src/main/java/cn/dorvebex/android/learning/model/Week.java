/*
 * Week identifier with its start and end text, on top of ResultEntityData.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityData;

public class Week extends ResultEntityData {
	public int week_id; //当前周表示
	public String week_start; //当前周开始时间
	public String week_end; // 当前周结束时间
}
