/*
 * Serializable detail record for one interpretation, with expert data, the linked guide_id, a
 * favorite flag and its menu.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideInterpretInfo implements Serializable{

    public int id;

    public String title;

    public String cover_image;

    public String new_cover_image;

    public String expert_name;

    public String expert_image;

    public String interspecial_profile;

    public int type_association;

    public int guide_id;

    public int is_collection; //是否收藏

    /**
     * Menu nodes arrive as a flat list, and each GuideInterpretMenu's parent_id and level carry
     * the nesting.
     */
    public ArrayList<GuideInterpretMenu> menu_list;
}
