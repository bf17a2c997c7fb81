package cn.dorvebex.android.guideline.model;

/**
 * One toc node of a DataItem: its level (1 to 3), title and page.
 */
public class TocModel {

    private int level;
    private String title;
    private int page;
}
