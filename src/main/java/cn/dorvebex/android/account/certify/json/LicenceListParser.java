/*
 * Converts server JSON replies into lists of CodeName, CompanyInfo, ProfessionInfo and SchoolInfo,
 * the types the adapters display. Every method runs the same checks: empty input or an empty
 * data_list returns null, and a non-empty err_msg is thrown as an Exception carrying that text.
 * Otherwise each array element is passed, in order, to its model's JSONObject constructor.
 */
package cn.dorvebex.android.account.certify.json;

import android.text.TextUtils;

import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.ProfessionInfo;
import cn.dorvebex.android.model.SchoolInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenceListParser {
    /**
     * 解析职业资格证书列表
     */
    public static ArrayList<CodeName> parseLicenceItems(String jsonStr)
            throws Exception {
        ArrayList<CodeName> items = null;
        // The result for empty input is null, not an empty list, so callers need a null check; the
        // adapters' getCount treats null as zero rows.
        if (TextUtils.isEmpty(jsonStr))
            return null;

        // A malformed string throws a JSONException here, which the throws clause passes on to the
        // caller.
        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        // err_msg is checked before data_list, so a reply that has both still fails, with the
        // server text as the exception message.
        if (!TextUtils.isEmpty(errMsg))
            throw new Exception(errMsg);

        JSONArray dataList = jsonObject.optJSONArray("data_list");
        // A missing key, a value that is not an array, and an empty array all lead to the same
        // null result.
        if (dataList == null || dataList.length() == 0)
            return null;

        items = new ArrayList<CodeName>();
        for (int i = 0; i < dataList.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse
            // instead of skipping that element.
            JSONObject json = dataList.getJSONObject(i);
            items.add(new CodeName(json));
        }
        return items;
    }

    /**
     * Repeats the checks above exactly; only the model built for each element differs.
     */
    public static ArrayList<CompanyInfo> parseSubjectItems(String jsonStr)
            throws Exception {
        ArrayList<CompanyInfo> items = null;
        if (TextUtils.isEmpty(jsonStr))
            return null;

        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
            throw new Exception(errMsg);

        JSONArray dataList = jsonObject.optJSONArray("data_list");
        if (dataList == null || dataList.length() == 0)
            return null;

        items = new ArrayList<CompanyInfo>();
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject json = dataList.getJSONObject(i);
            // For example, a data_list of three objects yields three CompanyInfo entries in array
            // order.
            items.add(new CompanyInfo(json));
        }
        return items;
    }

    /**
     * Degree entries are built as ProfessionInfo, the type DegreeItemAdapter lists.
     */
    public static ArrayList<ProfessionInfo> parseDegreeItems(String jsonStr)
            throws Exception {
        ArrayList<ProfessionInfo> items = null;
        if (TextUtils.isEmpty(jsonStr))
            return null;

        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
            throw new Exception(errMsg);

        JSONArray dataList = jsonObject.optJSONArray("data_list");
        if (dataList == null || dataList.length() == 0)
            return null;

        items = new ArrayList<ProfessionInfo>();
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject json = dataList.getJSONObject(i);
            items.add(new ProfessionInfo(json));
        }
        return items;
    }


    /**
     * Title entries are built as SchoolInfo, which TitleItemAdapter displays; a blank err_msg with
     * no data_list still returns null.
     */
    public static ArrayList<SchoolInfo> parseTitleItems(String jsonStr)
            throws Exception {
        ArrayList<SchoolInfo> items = null;
        if (TextUtils.isEmpty(jsonStr))
            return null;

        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg))
            throw new Exception(errMsg);

        JSONArray dataList = jsonObject.optJSONArray("data_list");
        if (dataList == null || dataList.length() == 0)
            return null;

        items = new ArrayList<SchoolInfo>();
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject json = dataList.getJSONObject(i);
            items.add(new SchoolInfo(json));
        }
        return items;
    }


}
