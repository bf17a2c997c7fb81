/*
 * Static helpers for guideline documents. A server response is parsed into ArticleDetail items,
 * the same id rule links those items to stored favorite records (collectIds, buildIdMap,
 * markDownloaded), request parameters are signed, prices are tested for free, and a downloaded
 * file is opened in the PDF reader activity. No state is shared beyond the constant signing key.
 */
package cn.dorvebex.android.document;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.Md5Util;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;

import com.artifex.mupdfdemo.DorvebexPDFActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南文档：列表解析、价格、签名、打开已下载的文件
 */
public class DocumentHelper {

    /**
     * Appended as the final "key=" pair by signParams; it is never sent as a sorted parameter
     * itself.
     */
    private static final String SIGN_KEY = "dorvebex_guide";

    /**
     * 定价为空或为0时免费
     */
    public static boolean isFreePrice(String price) {
        // Both null and "" count as free.
        if (TextUtils.isEmpty(price)) {
            return true;
        }
        try {
            // "0.00" and "-1" give true, "12.5" gives false, and unparsable text such as "abc" is
            // treated as paid.
            return Double.parseDouble(price) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 参数按名称排序后拼接 name=value&...，加上密钥取md5
     */
    public static String signParams(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // A TreeMap sorts keys in natural order, which makes the signature independent of HashMap
        // order. Example: {b=2, a=1} yields "a=1&b=2&key=" plus the key before hashing. A null
        // value is appended as "null"; a null key makes TreeMap throw.
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        return Md5Util.md5Hex(sb.toString());
    }

    /**
     * 解析指南列表：data 为数组或 data.list；有 err_msg 时抛出；空文本返回null
     */
    public static ArrayList<ArticleDetail> parseDocumentList(String response, int downloadSetting) throws Exception {
        // Empty input returns null rather than an empty list, so callers must tell "no response"
        // from "no items".
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        // optString returns "" when err_msg is missing, so only a non-empty server error message
        // aborts parsing.
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        // data may be the array itself or an object wrapping it under list; if neither exists,
        // list stays null and the loop yields an empty list.
        JSONArray list = json.optJSONArray("data");
        if (list == null && json.optJSONObject("data") != null) {
            list = json.optJSONObject("data").optJSONArray("list");
        }
        ArrayList<ArticleDetail> items = new ArrayList<>();
        // The list != null check sits in the loop condition, so a missing array gives an empty
        // result instead of an exception; a non-object element makes getJSONObject throw.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new ArticleDetail(list.getJSONObject(i), downloadSetting));
        }
        return items;
    }

    public static List<String> collectIds(ArrayList<ArticleDetail> items) {
        List<String> ids = new ArrayList<>();
        if (items != null) {
            for (ArticleDetail item : items) {
                // The article id is used when positive; otherwise the guideline id. Example:
                // articleId 0 and guidelineId 57 give "57". markDownloaded must use the same rule
                // for keys to match.
                ids.add(String.valueOf(item.articleId > 0 ? item.articleId : item.guidelineId));
            }
        }
        return ids;
    }

    /**
     * Maps each record's data string to 1; duplicate data values collapse into one entry. records
     * must be non-null, since it is iterated directly.
     */
    public static Map<String, Integer> buildIdMap(ArrayList<FavoriteRecord> records) {
        Map<String, Integer> map = new HashMap<>();
        for (FavoriteRecord record : records) {
            map.put(record.data, 1);
        }
        return map;
    }

    /**
     * 已读过的条目 selectedIndex 置为 1
     */
    public static void markDownloaded(Map<String, Integer> idMap, ArrayList<ArticleDetail> items) {
        // Builds the key with the same positive-articleId-else-guidelineId rule as collectIds.
        // Items without a map entry keep their current selectedIndex, so the method only ever sets
        // values, never clears them.
        for (ArticleDetail item : items) {
            Integer state = idMap.get(String.valueOf(item.articleId > 0 ? item.articleId : item.guidelineId));
            if (state != null) {
                item.selectedIndex = state;
            }
        }
    }

    /**
     * 用内置阅读器打开已下载的指南文件
     */
    public static void openGuideline(Context context, AppDao dao, Guideline guideline) {
        if (guideline == null || TextUtils.isEmpty(guideline.fileName)) {
            ToastUtil.showToast(context, "指南文件不存在");
            return;
        }
        // The file is expected directly under the download directory, named by guideline.fileName.
        String path = DownloadPathHelper.getDownloadDir() + "/" + guideline.fileName;
        // Checked before launching, so the reader activity is never started for a file that is
        // absent; the user sees the same toast as for a missing name.
        if (!new File(path).exists()) {
            ToastUtil.showToast(context, "指南文件不存在");
            return;
        }
        // The reader activity receives the absolute path and the display title through these extra
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("file_path", path);
        bundle.putString("file_web_name", guideline.title);
        Intent intent = new Intent(context, DorvebexPDFActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
