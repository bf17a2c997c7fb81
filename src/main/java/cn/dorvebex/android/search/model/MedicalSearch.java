/*
 * Holds one search result in which the same flat JSON object feeds a set of shared identifiers
 * plus one sub-model per content kind. Each sub-model constructor picks its own keys from that
 * object, so all of them are built even when the result belongs to a single kind. A second
 * constructor makes a grouping node that carries only a corporation name and a list of child
 * results.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * dorvebex search
 */
public class MedicalSearch implements Serializable {
    /**
     * Opening HTML font tag with a fixed color; it holds no closing tag of its own.
     */
    public static final String FONT_LABLE = "<font color='#549FFC'>";

    public int typeid;  //结果所属模型
    public long id;
    public long itemid;
    public String detailId;
    public int case_id;
    public int case_type;
    public long wiki_id;
    public int is_login;
    public String corporationName;
    public int chem_yuanyan;
    //用药
    public SearchDrug drug;
    //指南
    public SearchGuide guide;
    //解读
    public SearchInterpret interpret;
    //资讯
    public SearchNews news;
    //检验
    public SearchInspect inspect;
    //公式
    public SearchFormula formula;
    //会议
    public SearchMeeting meeting;
    //诊疗
    public SearchTreat treat;
    //临床课堂
    public SearchEclass eclass;
    //医学专栏
    public SearchColumn column;
    //EMR电子病历
    public SearchEmr emr;
    //案例
    public SearchCase mCase;
    //group_list
    public ArrayList<MedicalSearch> group_list;

    /**
     * A null object leaves every field at its default and every sub-model null; otherwise missing
     * keys read as 0 or empty strings, and group_list stays null either way.
     */
    public MedicalSearch(JSONObject jsonObject) {
        if (jsonObject != null) {
            typeid = jsonObject.optInt("typeid");
            id = jsonObject.optLong("id");
            itemid = jsonObject.optLong("itemid");
            detailId = jsonObject.optString("detailId");
            case_id = jsonObject.optInt("case_id");
            case_type = jsonObject.optInt("case_type");
            wiki_id = jsonObject.optLong("wiki_id");
            is_login = jsonObject.optInt("is_login");
            corporationName = jsonObject.optString("corporationName");
            chem_yuanyan = jsonObject.optInt("chem_yuanyan");
            //用药
            drug = new SearchDrug(jsonObject);
            //指南
            guide = new SearchGuide(jsonObject);
            //解读
            interpret = new SearchInterpret(jsonObject);
            //资讯
            news = new SearchNews(jsonObject);
            //检验
            inspect = new SearchInspect(jsonObject);
            //公式
            formula = new SearchFormula(jsonObject);
            //会议
            meeting = new SearchMeeting(jsonObject);
            //诊疗
            treat = new SearchTreat(jsonObject);
            //临床课堂
            eclass = new SearchEclass(jsonObject);
            //医学专栏
            column = new SearchColumn(jsonObject);
            //EMR电子病历
            emr = new SearchEmr(jsonObject);
            //案例
            mCase = new SearchCase(jsonObject);
        }

    }

    /**
     * Grouping constructor: identifiers keep 0 and all sub-models stay null, only the name and
     * child list are set, and the list reference is stored as passed.
     */
    public MedicalSearch(String corporationName, ArrayList<MedicalSearch> group_list) {
        this.corporationName = corporationName;
        this.group_list = group_list;
    }
}
