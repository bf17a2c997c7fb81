/*
 * Tag record tying a tag_id and name to a menu_id within a guide_id.
 */
package cn.dorvebex.android.guideline.model;

public class GuideInterpretTag {
    public int tag_id;

    public int menu_id;

    public int guide_id;

    public String name;
}
