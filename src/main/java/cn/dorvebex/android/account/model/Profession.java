/*
 * Serializable holder for a profession; boxed Long fields can be null, unlike primitive ones.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

/**
 * 专业背景（一、二、三级编码）
 */
public class Profession implements Serializable {
    public Long id;
    public Long code;
    public String name;
    public Long profession1;
    public Long profession2;
    public Long profession3;
}
