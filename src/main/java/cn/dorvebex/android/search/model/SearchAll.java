/*
 * Turns a search response into flat lists of display items. The one-argument constructor flattens
 * the groups of a mixed result into data_list, tagging each item with its group name, its index
 * within the group and a show-more flag, while two kinds of group only record where they would
 * sit. The typeid constructor reads a single-kind drug list into drug, capped the same way. Items
 * come from SearchAllItem's matching constructors.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综合搜索
 */
public class SearchAll implements Serializable {

    public ArrayList<SearchAllItem> drug = new ArrayList<>();
    /**
     * Items from all groups in response order; the explanation and notice groups add nothing here,
     * only their positions.
     */
    public ArrayList<SearchAllItem> data_list = new ArrayList<>();
    //说明书位置
    public int drugExplainPos = -1;
    //用药须知位置
    public int drugNoticePos = -1;

    public String search_id;
    public String original_keyword;
    public String keyword;

    public SearchAll(JSONObject rootObject) {
        if (rootObject != null) {
            JSONObject jsonObject = rootObject.optJSONObject("data");
            // Without a "data" object every field keeps its initial value: empty lists, positions
            // -1 and null strings.
            if (jsonObject == null) return;
            search_id = jsonObject.optString("search_id");
            original_keyword = jsonObject.optString("original_keyword");
            keyword = jsonObject.optString("keyword");

            JSONArray objectArray = jsonObject.optJSONArray("data_list");
            if (objectArray != null && objectArray.length() > 0) {
                for (int i = 0; i < objectArray.length(); i++) {
                    JSONObject objectJson = objectArray.optJSONObject(i);
                    String typeName = objectJson.optString("group_name");
                    // The 说明书 test runs before the 须知 test, so a name with both counts as
                    // explanation. The position is the current list size, i.e. where the next
                    // group's items will start, and a later match overwrites an earlier one.
                    // Example: a first group of six items adds four, so a following 说明书 group sets
                    // drugExplainPos to 4.
                    if (typeName.contains("说明书")) {
                        drugExplainPos = data_list.size();
                    } else if (typeName.contains("须知")) {
                        drugNoticePos = data_list.size();
                    } else {
                        JSONArray group_items = objectJson.optJSONArray("group_items");
                        if (group_items != null && group_items.length() > 0) {
                            int size;
                            boolean showMore;
                            // Groups whose name contains 知识库 keep at most two items, others at
                            // most four; showMore marks that the group had more than were kept.
                            // Example: seven items give size 4 and showMore true, three give size
                            // 3 and false.
                            if (typeName.contains("知识库")) {
                                if (group_items.length() > 2) {
                                    showMore = true;
                                    size = 2;
                                } else {
                                    showMore = false;
                                    size = group_items.length();
                                }
                            } else {
                                //最多显示4条，多余的展示更多
                                if (group_items.length() > 4) {
                                    showMore = true;
                                    size = 4;
                                } else {
                                    showMore = false;
                                    size = group_items.length();
                                }
                            }
                            List<SearchAllItem> list = new ArrayList<>();
                            for (int j = 0; j < size; j++) {
                                JSONObject jo = group_items.optJSONObject(j);
                                SearchAllItem searchAllItem = new SearchAllItem(jo);
                                // position is the index within its own group, not within
                                // data_list.
                                searchAllItem.position = j;
                                searchAllItem.typeName = typeName;
                                searchAllItem.showMore = showMore;
                                list.add(searchAllItem);
                            }
                            data_list.addAll(list);
                        }
                    }
                }
            }
        }
    }

    public SearchAll(JSONObject rootObject, int typeid) {
        if (rootObject != null) {
            JSONObject jsonObject = rootObject.optJSONObject("data");
            if (jsonObject == null) return;
            JSONArray objectArray = jsonObject.optJSONArray("items");
            if (objectArray != null && objectArray.length() > 0) {
                // Replaces the list set at declaration; when items is missing or empty, drug stays
                // the empty list from the field initializer.
                drug = new ArrayList<>();
                int showSize;
                boolean showMore;
                if (objectArray.length() > 4) {
                    showMore = true;
                    showSize = 4;
                } else {
                    showMore = false;
                    showSize = objectArray.length();
                }
                for (int i = 0; i < showSize; i++) {
                    JSONObject jo = objectArray.optJSONObject(i);
                    SearchAllItem searchAllItem = new SearchAllItem(jo, typeid);
                    searchAllItem.showMore = showMore;
                    searchAllItem.typeid = typeid;
                    // typeid picks the label: 2 and 27 get their own names, and every other value,
                    // such as 0, falls back to the FDA label.
                    if (typeid == 2) {
                        searchAllItem.typeName = "用药说明";
                    } else if (typeid == 27) {
                        searchAllItem.typeName = "用药须知";
                    } else {
                        searchAllItem.typeName = "FDA说明书";
                    }
                    drug.add(searchAllItem);
                }
            }
        }
    }

    /**
     * Leaves both lists empty and both positions at -1.
     */
    public SearchAll() {
    }
}
