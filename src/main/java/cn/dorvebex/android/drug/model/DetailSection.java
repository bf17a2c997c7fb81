/*
 * Pairs one drug-detail field key with its display title and text content.
 */
package cn.dorvebex.android.drug.model;

public class DetailSection {

    public String key;
    public String title;
    public String content;

    public DetailSection() {}

    public DetailSection(String key, String title, String content) {
        this.key = key;
        this.title = title;
        this.content = content;
    }
}
