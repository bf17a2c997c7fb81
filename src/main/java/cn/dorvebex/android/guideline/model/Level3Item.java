/*
 * Leaf outline node holding a title and either a page number or a secId, with the other left at 0
 * or null.
 */
package cn.dorvebex.android.guideline.model;

public class Level3Item {

    public String title;
    public int page = 0;
    public String secId;

    public Level3Item(String title, int page) {
        this.title = title;
        this.page = page;
    }


    public Level3Item(String title, String secId) {
        this.title = title;
        this.secId = secId;
    }
}
