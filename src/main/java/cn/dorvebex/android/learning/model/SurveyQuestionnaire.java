/*
 * Holds a scored questionnaire: result code, message, question list and saved answer data, all
 * filled outside this file. The nested classes are inner classes, so each instance belongs to an
 * outer object.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷调查病例打分model
 */
public class SurveyQuestionnaire implements Serializable {
	public String result_code;
	public String err_msg;
	public ArrayList<QaDataList> data_list;
	public QaData data;


	public class QaData implements Serializable{
		public String user_answer;
		public long end_time;
		public int temp_num;
	}

	public class QaDataList implements Serializable {
		public int id;
		public String title;
		public String type;
		public String answer;
		public ArrayList<QaDataListItem> option;
		public ArrayList<QaDataListItemScale> scale;

		/**
		 * Pairs each option with the scale entry at the same index and copies that entry's name
		 * into the option's value. It marks submitSelect when the option id appears in the
		 * comma-separated answer; answer "3,5" marks the options with ids "3" and "5". It changes
		 * the option objects in place, and needs answer, option and scale non-null, with scale at
		 * least as long as option.
		 */
		public ArrayList<QaDataListItem> getOptionScale(){
			ArrayList<QaDataListItem> list = new ArrayList<>();
			String answer_arr[] = this.answer.split(",");
			for (int i=0; i<this.option.size(); i++){
				QaDataListItem item = this.option.get(i);
				item.value = this.scale.get(i).name;
				// 封装已保存答题数据
				if (answer_arr != null && answer_arr.length > 0) {
					for (int j=0; j<answer_arr.length; j++) {
						if (answer_arr[j].equals(item.id)) {
							item.submitSelect = true;
						} 
					}
				}
				list.add(item);
			}
			return list;
		}
		
	}

	public class QaDataListItem implements Serializable {
		public String id;
		public String name;
        public int value;
        public boolean isSelect;
        public boolean submitSelect;
	}

	public class QaDataListItemScale implements Serializable {
        public String id;
		public int name;
	}
}
