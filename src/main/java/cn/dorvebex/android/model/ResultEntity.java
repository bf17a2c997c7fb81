/*
 * Base response fields inherited by the generic wrappers: a result code and three message strings.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/**
 * 返回结果实体类
 *
 */
public class ResultEntity implements Serializable{
    public String result_code;
    public String error_msg;
    public String success_msg;
    public String err_msg;
}
