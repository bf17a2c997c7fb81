/*
 * Turns a server JSON response into lists of drug category trees or drug details. Every category
 * method funnels into the single-argument parseCategoryTree, which builds one DrugsCategoryTree
 * per element of data.items. Every detail method hands the whole string to
 * DrugJsonParser.parseDetails.
 */
package t3;

import android.text.TextUtils;

import cn.dorvebex.android.drug.parser.DrugJsonParser;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.drugs.model.DrugsDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用药分类与药品列表的解析：data.items；err_msg不为空时抛出
 */
public class CategoryParser {

    /**
     * catCode is ignored, so the result is the same as parseCategoryTree(json).
     */
    public static ArrayList<DrugsCategoryTree> parseCategoryTree(String json, String catCode) throws Exception {
        return parseCategoryTree(json);
    }

    public static ArrayList<DrugsCategoryTree> parseCategoryTree(String json) throws Exception {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = new JSONObject(json);
        // A non-empty err_msg takes precedence over any data, and its text becomes the exception
        // message.
        if (!TextUtils.isEmpty(object.optString("err_msg"))) {
            throw new Exception(object.optString("err_msg"));
        }
        JSONObject data = object.optJSONObject("data");
        JSONArray items = data == null ? null : data.optJSONArray("items");
        // A missing data object or items array yields null, while an items array of length 0
        // yields an empty list.
        if (items == null) return null;
        ArrayList<DrugsCategoryTree> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse.
            list.add(new DrugsCategoryTree(items.getJSONObject(i)));
        }
        return list;
    }

    public static ArrayList<DrugsCategoryTree> parse(String json, String catCode) throws Exception {
        return parseCategoryTree(json);
    }

    public static ArrayList<DrugsCategoryTree> parseCategoryList(String json) throws Exception {
        return parseCategoryTree(json);
    }

    public static ArrayList<DrugsDetail> parseDetails(String json) throws Exception {
        return DrugJsonParser.parseDetails(json);
    }

    public static ArrayList<DrugsDetail> parseDrugs(String json) throws Exception {
        return DrugJsonParser.parseDetails(json);
    }

    public static ArrayList<DrugsDetail> parseDrugsDetails(String json) throws Exception {
        return DrugJsonParser.parseDetails(json);
    }
}
