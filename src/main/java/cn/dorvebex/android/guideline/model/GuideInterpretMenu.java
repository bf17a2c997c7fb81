/*
 * One flat menu node, placed in its tree by the string parent_id and the level.
 */
package cn.dorvebex.android.guideline.model;

public class GuideInterpretMenu {

    public String id;

    public String parent_id;

    public String name;

    public int level;
}
