/*
 * Serializable tree node for a guideline category: public fields carry the ids, parent link,
 * counts and child list, while the private fields behind the accessors hold list display state set
 * by the screen that shows the tree. Only isVisible starts true; level is 0, the other flags false
 * and sortLetters null until set.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideDisease implements Serializable {
    public String type;//细类（database）、病种（disease）\亚专科（department）
    public String species_name;
    public String id;
    public String parent_id; //上级ID
    public int all_num;  // 共包含 all_num 份指南
    public int update_num;// 其中本周更新 Update_num 份指南
    public int subscribe_num;// subscribe_num 人已订阅

    public long last_update_time;
    /**
     * Never initialized here, so it stays null until filled; code walking the tree must allow for
     * null as well as an empty list.
     */
    public ArrayList<GuideDisease> children;//下级

    //查询
    // 是否显示数据（根据后面搜索过滤的到的数据）
    private boolean isVisible = true;
    // 级别【-1，0，1，2】
    private int level;
    // 是否展开
    private boolean isExpanded;
    // 是否有子集（病种下有数据库、数据库下有标签）
    private boolean hasChildren;
    //排序汉语首字母
    private String sortLetters;//显示数据的首字母

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
