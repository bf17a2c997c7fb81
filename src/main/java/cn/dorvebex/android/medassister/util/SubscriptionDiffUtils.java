package cn.dorvebex.android.medassister.util;

import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Differences between two subscription snapshots. Department ids are a JSON array such as "[12,7]"
 * and come back comma-joined ("12,7"); diseases are a JSON map from id to name and come back as
 * the JSON map of the entries that differ. An empty difference is "".
 */
public class SubscriptionDiffUtils {

    private static List<Integer> ids(String json) {
        List<Integer> list = json == null ? null : new Gson().<List<Integer>>fromJson(json, new TypeToken<List<Integer>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static Map<String, String> names(String json) {
        Map<String, String> map = json == null ? null
                : new Gson().<Map<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        return map == null ? new LinkedHashMap<>() : map;
    }

    private static String idsMissingFrom(String fromJson, String inJson) {
        List<Integer> missing = ids(fromJson);
        missing.removeAll(ids(inJson));
        StringBuilder sb = new StringBuilder();
        for (Integer id : missing) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    private static String namesMissingFrom(String fromJson, String inJson) {
        Map<String, String> missing = names(fromJson);
        missing.keySet().removeAll(names(inJson).keySet());
        return missing.isEmpty() ? "" : new Gson().toJson(missing);
    }

    public static String allIds(String idsJson) {
        return idsMissingFrom(idsJson, null);
    }

    public static String allNames(String namesJson) {
        return namesMissingFrom(namesJson, null);
    }

    public static String removedIds(String lastJson, String currentJson) {
        return idsMissingFrom(lastJson, currentJson);
    }

    public static String addedIds(String lastJson, String currentJson) {
        return idsMissingFrom(currentJson, lastJson);
    }

    public static String removedNames(String lastJson, String currentJson) {
        return namesMissingFrom(lastJson, currentJson);
    }

    public static String addedNames(String lastJson, String currentJson) {
        return namesMissingFrom(currentJson, lastJson);
    }

    /**
     * Removes the equal entries of target, then appends items, so each picked item is held once.
     */
    public static void removeItems(List<DepartmentsAndDiseaseBean> target, List<DepartmentsAndDiseaseBean> items) {
        target.removeAll(items);
        target.addAll(items);
    }
}
