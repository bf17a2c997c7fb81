/*
 * Plain holder for one offline guideline, with public fields that callers read and write directly
 * and no behaviour of its own; being Serializable lets an instance be passed as a single object.
 */
package cn.dorvebex.android.article.model;

import java.io.Serializable;

/**
 * 离线指南记录：一行 guideline_offline（AppDao），也是下载时交给 PdfDownLoadService 的对象。
 */
public class Guideline implements Serializable {

    /**
     * The explicit value means that adding fields does not, by itself, make previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public int branchId;
    public String branchName;
    //数据类型，离线指南为8
    public int type;
    public int subType;
    public long guidelineId;
    public long guidelineSubId;
    public String title;
    public String author;
    public String publishDate;
    //1 下载中，2 已下载
    public int downloadFlag;
    public String url;
    public String time;
    public String userId;
    public String fileName;
    public String fileType;
    public String fileNewName;
    public String payMoney;
    //"app" 或 "web"
    public String downloadMode;
    public boolean selected;
    //搜索结果列表
    public String groupDate;
    public String source;
    public String category;
    public String progress;
    public boolean favorited;
}
