/*
 * Serializable holder for one micro-course comment; parseCommentList fills every field except
 * eclass.
 */
package cn.dorvebex.android.eclass.model;

import java.io.Serializable;

/**
 * 微课评论
 */
public class EclassComment implements Serializable {

    public long id;
    public String content;
    public String nick;
    public String avatar;
    public String time;
    public EclassInfo eclass;
}
