/*
 * Plain holder of a name and its sortLetters key, with getters and setters; nothing here computes
 * or checks the letters.
 */
package cn.dorvebex.android.guideline.model;

/**
 * 按拼音首字母排序的一项（疾病名）
 */
public class ContactSortModel {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
