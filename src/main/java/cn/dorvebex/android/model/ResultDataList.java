/*
 * Response wrapper where data is a list of T and data_list one T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返回结果实体类
 *
 */
public class ResultDataList<T> extends ResultEntity implements Serializable{
    public T data_list;
    public ArrayList<T> data;
}
