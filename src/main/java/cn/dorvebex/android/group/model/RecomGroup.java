/*
 * Response holder whose data_list gives named lists of recommended groups; Data has no fields.
 */
package cn.dorvebex.android.group.model;

import java.util.List;

public class RecomGroup {
	public String success_msg;
	public String err_msg;
	public List<Data> data;
	public List<RecomGroupDataList> data_list;
	public class Data{
		
	}
	public class RecomGroupDataList{
		public String name;
		public List<Group> group;
	}
}
