/*
 * Recursive word node: child holds nested nodes of the same type, and tag links a
 * GuideInterpretTag.
 */
package cn.dorvebex.android.guideline.model;

import java.util.ArrayList;

public class GuideInterpretWord {
    public int id;

    public int parent_id;

    public String name;

    public String content;

    public int level;

    public GuideInterpretTag tag;

    public ArrayList<GuideInterpretWord> child;
}
