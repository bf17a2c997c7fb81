/*
 * Serializable pair of a branch id and its name, set directly or through the two-argument
 * constructor.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;

/**
 * 指南分支实体
 */
public class GuideBranch implements Serializable {

    public int branch_id;
    public String name;

    public GuideBranch() {
    }

    public GuideBranch(int branch_id, String name) {
        this.branch_id = branch_id;
        this.name = name;
    }
}
