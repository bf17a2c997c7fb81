/*
 * Response holder with result messages, a focus-group flag and a list of groups.
 */
package cn.dorvebex.android.group.model;

import java.util.List;

public class FocusGroup {
	public String success_msg;
	public String err_msg;
	public Data data;
	public List<Group> data_list;
	public class Data{
		public String has_focus_group;
	}
}
