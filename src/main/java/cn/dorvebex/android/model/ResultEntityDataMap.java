/*
 * Response wrapper in which data and data_list are maps from string keys to T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 返回结果实体类
 *
 */
public class ResultEntityDataMap<T> extends ResultEntity implements Serializable{
	
	public Map<String, T> data;
	public Map<String, T> data_list;
	
}
