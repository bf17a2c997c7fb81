/*
 * Response wrapper in which both data and data_list are lists of T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返回结果实体类
 *
 */
public class ResultEntityDataList<T> extends ResultEntity implements Serializable{
	
    public ArrayList<T> data;
	public ArrayList<T> data_list;
	
}
