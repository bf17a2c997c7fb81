/*
 * Holds one downloadable file of a detail record; ArticleDetail fills it field by field and may
 * link the matching CloudFile.
 */
package cn.dorvebex.android.article.model;

import java.io.Serializable;

public class ArticleFile implements Serializable{
    private static final long serialVersionUID = -1781222489900756315L;
    public long fileKey;
    public long version;

    public String id;
    public String size;
    public String url;
    public String fileName;
    public int fullTextLogin;
    public String fullTextLink;

    public Guideline guideline;

    //所关联的云盘文件
    public CloudFile cloudDisk;
}
