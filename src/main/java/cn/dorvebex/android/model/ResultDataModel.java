/*
 * Response wrapper carrying only a data_list value of type T.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 返回结果实体类
 *
 */
public class ResultDataModel<T> extends ResultEntity implements Serializable{
    public T data_list;
}
