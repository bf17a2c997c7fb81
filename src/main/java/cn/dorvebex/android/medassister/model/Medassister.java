/*
 * Holds one article record as public fields: recommended posts and paper-search results, with
 * Chinese and English titles and abstracts, AI-generated summaries and tags, journal metrics, and
 * read, like and share counters. The class is Serializable, so a record or a list of them can be
 * put in a Bundle or Intent. The nested Author type is built from one JSON author object.
 */
package cn.dorvebex.android.medassister.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Medassister implements Serializable {
    public String name;
    public long time;
    public String cover;           //封面
    public String content_url;     //链接
    public String code;
    public long pmid;
    /**
     * Displayed nowhere in the share poster; that view reads core_content_ai and ai_core instead.
     */
    public String category_ai;             //推荐文章AI分类
    public String disease_ai;
    /**
     * The share poster shows this text for items whose source_type is "wechat".
     */
    public String core_content_ai;           //核心/研究内容
    /**
     * The share poster shows this text for every item whose source_type is not "wechat".
     */
    public String ai_core;
    public String trans_title;      //标题中
    public String title;            //标题英
    public String abstracts;        //摘要英
    public String trans_abstracts;  //摘要中
    public String gen_audio_url;    //读报地址
    public String magazine;         //期刊名称
    public String issue;
    public int publish_date;        //发表时间
    public String recommend_id;        //推荐id
    /**
     * Compared by exact string with "wechat" to choose between core_content_ai and ai_core.
     */
    public String source_type;       //推荐源，wechat:微信公众号
    public String author;           //作者
    public String digest; //摘要
    public String source_name;  //推文来源名称
    public String source_id;    //推文来源ID
    public int read_num;    //阅读量
    public int old_like_num;
    public int like_num;    //点赞
    public int share_num;   //分享数
    public String account;
    public String branch_id;

    //论文查询
    public String mesh;       //关键词
    public String trans_keyword;    //关键词中
    public String trans_mesh;       //关键词中
    public String title_show;   //标题
    public String doi;              //doi
    public String summary_ai; //摘要
    public String theme_ai; //主题
    public String keywords_ai; //关键词
    public String ai_abstract; //摘要
    public String ai_disease_tags; //标签
    public String ai_kos;
    public String title_ai;
    public String jcrRegion;    //JCR分区
    public String casRegion;
    public String impactFactor;     //影响因子
    public String is_dorvebex;

    public String trans_flg;
    public String main;
    public String publishDate;//p发表日期
    public String publishYear;//p发表年
    public String pageNum;//p分页
    public String match_category_id;    //匹配的科室id
    public String match_pdfCode;   //匹配的pdf id
    public String match_category_name;    //匹配的科室名称
    public String authorList; //p作者列表
    public String publishType; //p文章类型
    public String essn;//p电子ISSN
    public String issn;//p纸版ISSN
    public String volume;    //p卷(册)
    public String paperKeyword;    //关键词
    public String casTitle;// cas所属分区
    public String magazine_abbr;    //期刊缩写
    public long created_at;                 // 创建时间
    public long updated_at;               // 更新时间
    public long pull_date;              // 获取时间
    public int copyright_stat;                  //版权状态

    /**
     * One author taken from a JSON author entry, with the four name parts kept as separate
     * strings.
     */
    public static class Author implements Serializable {
        public String lastName;
        public String foreName;
        public String initials;
        public String collectiveName;
       
       /**
        * With a null argument, all four fields stay null.
        */
       public Author(JSONObject authorJsonObj) {
           if (authorJsonObj != null){
               try {
                   // optString gives an empty string, not null, for a missing key, so a present
                   // object with absent keys leaves empty names rather than null ones.
                   lastName = authorJsonObj.optString("lastName");
                   foreName = authorJsonObj.optString("foreName");
                   initials = authorJsonObj.optString("initials");
                   collectiveName = authorJsonObj.optString("collectiveName");
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
   }

}
