/*
 * Response wrapper adding data and data_list fields, both typed T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 返回结果实体类
 *
 */
public class ResultData<T> extends ResultEntity implements Serializable{
    public T data;
    public T data_list;
}
