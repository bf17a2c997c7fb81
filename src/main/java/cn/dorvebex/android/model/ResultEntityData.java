/*
 * Response wrapper pairing one data value of T with a list of T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返回结果实体类
 *
 */
public class ResultEntityData<T> extends ResultEntity implements Serializable{
	
	public T data;
	public ArrayList<T> data_list;

}
