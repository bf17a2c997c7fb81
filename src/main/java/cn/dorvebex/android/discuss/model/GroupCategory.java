/*
 * Pairs a category id and name with the topic groups in it; nothing here fills it, so callers set
 * the fields directly.
 */
package cn.dorvebex.android.discuss.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupCategory implements Serializable {

    public int id;
    public String name;
    public ArrayList<TopicGroup> groups;

}
