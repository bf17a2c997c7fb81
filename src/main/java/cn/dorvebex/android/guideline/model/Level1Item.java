/*
 * Top level of a three-level outline: Level1Item holds Level2Item children, which hold Level3Item
 * children. Each node carries either a page number or a secId, set by the matching constructor.
 */
package cn.dorvebex.android.guideline.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Level1Item implements Serializable{
    public String title;
    public int page = 0;
    public String secId;
    public final List<Level2Item> children = new ArrayList<Level2Item>();

    public Level1Item(String title, int page) {
        this.title = title;
        this.page = page;
    }

    public Level1Item(String title, String secId) {
        this.title = title;
        this.secId = secId;
    }
}
