/*
 * Turns server JSON responses into article, comment and wiki lists, and prepares id lists and
 * read-state maps for list screens. The parsers reading "data_list" first check "err_msg" and
 * throw an Exception carrying it when it is non-empty, while the wiki parsers read under "data"
 * with no such check. A typical flow builds an id-to-1 map with buildReadMap or buildIdMap and
 * hands it to a markRead method, which sets per-item flags in place and returns the same list. The
 * extract methods gather string ids in list order, and the branch helpers read the user's branches
 * from AppDao and skip category 9999.
 */
package cn.dorvebex.android.content.parser;

import android.text.TextUtils;

import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.learning.model.WikiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleParser {

    /**
     * For a "case_book" item the ids of its first one or two goods are taken, for "class" the
     * first one or two course ids as strings, and for any other item its own id; a case_book with
     * three goods yields two ids. Each item's type must not be null, since equals is called on it.
     * A null or empty list gives null.
     */
    public static ArrayList<String> extractArticleIds(ArrayList<LearningItem> mListItem) {
        if (mListItem != null && mListItem.size() != 0) {
            ArrayList<String> itemIds = new ArrayList<String>();
            for (int i = 0; i < mListItem.size(); i++) {
                LearningItem learningIi = mListItem.get(i);
                if (learningIi.type.equals("case_book") && learningIi.goodsList != null && !learningIi.goodsList.isEmpty() && learningIi.goodsList.get(0) != null) {
                    itemIds.add(learningIi.goodsList.get(0).id);
                    if (learningIi.goodsList.size() > 1 && learningIi.goodsList.get(1) != null) {
                        itemIds.add(learningIi.goodsList.get(1).id);
                    }
                } else if (learningIi.type.equals("class") && learningIi.courseList != null && !learningIi.courseList.isEmpty() && learningIi.courseList.get(0) != null) {
                    itemIds.add(String.valueOf(learningIi.courseList.get(0).id));
                    if (learningIi.courseList.size() > 1 && learningIi.courseList.get(1) != null) {
                        itemIds.add(String.valueOf(learningIi.courseList.get(1).id));
                    }
                } else {
                    itemIds.add(String.valueOf(learningIi.id));
                }
            }
            return itemIds;
        }
        return null;
    }

    /**
     * Only ArticleDetail elements contribute, each by its state value, so the result can be
     * shorter than the input or empty but not null for a non-empty list.
     */
    public static ArrayList<String> extractItemIds(ArrayList<Object> mListItem) {
        if (mListItem != null && mListItem.size() != 0) {
            ArrayList<String> itemIds = new ArrayList<String>();
            for (int i = 0; i < mListItem.size(); i++) {
                Object listItem = mListItem.get(i);
                if (listItem instanceof ArticleDetail) {
                    ArticleDetail articleDetail = (ArticleDetail) listItem;
                    itemIds.add(String.valueOf(articleDetail.state));
                }
            }
            return itemIds;
        }
        return null;
    }

    /**
     * Each article's contentId becomes a string in list order; a null or empty list gives null.
     */
    public static ArrayList<String> extractArticleIdStrings(ArrayList<Article> mListItem) {
        if (mListItem != null && mListItem.size() != 0) {
            ArrayList<String> itemIds = new ArrayList<String>();
            for (Article article : mListItem) {
                itemIds.add(String.valueOf(article.contentId));
            }
            return itemIds;
        }
        return null;
    }

    /**
     * Like extractItemIds but matches Article elements and takes their contentId.
     */
    public static ArrayList<String> extractItemIds2(ArrayList<Object> mListItem) {
        if (mListItem != null && mListItem.size() != 0) {
            ArrayList<String> itemIds = new ArrayList<String>();
            for (int i = 0; i < mListItem.size(); i++) {
                Object listItem = mListItem.get(i);
                if (listItem instanceof Article) {
                    Article articleDetail = (Article) listItem;
                    itemIds.add(String.valueOf(articleDetail.contentId));
                }
            }
            return itemIds;
        }
        return null;
    }

    /**
     * Loads branches through dao.getUserBranches with three null arguments and 1, then drops every
     * entry with category id 9999. Returns null when the dao is null or yields nothing, and an
     * empty list when every branch was 9999.
     */
    public static ArrayList<Category> getBranches(AppDao dao, long userId) {
        if (dao == null) {
            return null;
        }
        ArrayList<Category> branches = dao.getUserBranches(null, null, null, 1);
        if (branches != null && branches.size() != 0) {
            for (int i = 0; i < branches.size(); i++) {
                Category branch = branches.get(i);
                if (branch.categoryId == 9999) {
                    // After a removal the next element shifts into slot i, so i-- makes the loop
                    // test that slot again; for ids [5, 9999, 9999, 7] both 9999 entries are
                    // removed.
                    branches.remove(branch);
                    i--;
                }
            }
            return branches;
        }
        return null;
    }

    /**
     * Joins the branch ids other than 9999 with commas, so ids [3, 9999, 12] give "3,12". A list
     * holding only 9999 gives an empty string, while a null dao or no branches give null.
     */
    public static String getBranchIdsString(AppDao dao, long userId) {
        if (dao == null) {
            return null;
        }
        ArrayList<Category> branches = dao.getUserBranches(null, null, null, 1);
        if (branches != null && branches.size() != 0) {
            StringBuilder branchIds = new StringBuilder();
            for (int i = 0; i < branches.size(); i++) {
                Category branch = branches.get(i);
                if (branch.categoryId != 9999) {
                    // A comma is written only before the second and later ids, so there is never a
                    // leading or trailing comma.
                    if (branchIds.length() > 0) {
                        branchIds.append(",");
                    }
                    branchIds.append(branch.categoryId);
                }
            }
            return branchIds.toString();
        }
        return null;
    }

    /**
     * Marks read state in place from readMap, whose keys are string ids and whose value 1 means
     * read. A "case_book" item sets sortIndex on its first one or two goods, a "case" item sets
     * count on its first one or two courses, and any other item sets hasRead. Each flag becomes 1
     * only when the key is present with value 1 and 0 otherwise. A null map or list returns the
     * list untouched.
     */
    public static ArrayList<LearningItem> markReadRelated(Map<String, Integer> readMap, ArrayList<LearningItem> mListItem) {
        if (readMap != null && mListItem != null) {
            for (int i = 0; i < mListItem.size(); i++) {
                LearningItem item = mListItem.get(i);
                if (item.type.equals("case_book") && item.goodsList != null && !item.goodsList.isEmpty() && item.goodsList.get(0) != null) {
                    if (readMap.containsKey(item.goodsList.get(0).id) && readMap.get(item.goodsList.get(0).id) == 1) {
                        item.goodsList.get(0).sortIndex = 1;
                    } else {
                        item.goodsList.get(0).sortIndex = 0;
                    }
                    if (item.goodsList.size() > 1 && item.goodsList.get(1) != null) {
                        if (readMap.containsKey(item.goodsList.get(1).id) && readMap.get(item.goodsList.get(1).id) == 1) {
                            item.goodsList.get(1).sortIndex = 1;
                        } else {
                            item.goodsList.get(1).sortIndex = 0;
                        }
                    }
                } else if (item.type.equals("case") && item.courseList != null && !item.courseList.isEmpty() && item.courseList.get(0) != null) {
                    // Course ids are converted with String.valueOf because the map keys are
                    // strings.
                    if (readMap.containsKey(String.valueOf(item.courseList.get(0).id)) && readMap.get(String.valueOf(item.courseList.get(0).id)) == 1) {
                        item.courseList.get(0).count = 1;
                    } else {
                        item.courseList.get(0).count = 0;
                    }
                    if (item.courseList.size() > 1 && item.courseList.get(1) != null) {
                        if (readMap.containsKey(String.valueOf(item.courseList.get(1).id)) && readMap.get(String.valueOf(item.courseList.get(1).id)) == 1) {
                            item.courseList.get(1).count = 1;
                        } else {
                            item.courseList.get(1).count = 0;
                        }
                    }
                } else {
                    if (readMap.containsKey(String.valueOf(item.id)) && readMap.get(String.valueOf(item.id)) == 1) {
                        item.hasRead = 1;
                    } else {
                        item.hasRead = 0;
                    }
                }
            }
            return mListItem;
        }
        return mListItem;
    }

    /**
     * Sets each article's readFlag to 1 when its contentId is in readMap with value 1, and 0
     * otherwise, changing the list in place.
     */
    public static ArrayList<Article> markReadArticles(Map<String, Integer> readMap, ArrayList<Article> mListItem) {
        if (readMap != null && mListItem != null) {
            for (Article article : mListItem) {
                if (readMap.containsKey(String.valueOf(article.contentId)) && readMap.get(String.valueOf(article.contentId)) == 1) {
                    article.readFlag = 1;
                } else {
                    article.readFlag = 0;
                }
            }
            return mListItem;
        }
        return mListItem;
    }

    /**
     * Handles mixed lists: an Article gets readFlag, an ArticleDetail gets selectedIndex keyed by
     * its state value, and any other element is left alone. Article is tested first, so an element
     * of both types takes the Article branch.
     */
    public static ArrayList<Object> markReadItems(Map<String, Integer> readMap, ArrayList<Object> mListItem) {
        if (readMap != null && mListItem != null) {
            for (int i = 0; i < mListItem.size(); i++) {
                Object listItem = mListItem.get(i);
                if (listItem instanceof Article) {
                    Article article = (Article) listItem;
                    if (readMap.containsKey(String.valueOf(article.contentId)) && readMap.get(String.valueOf(article.contentId)) == 1) {
                        article.readFlag = 1;
                    } else {
                        article.readFlag = 0;
                    }
                } else if (listItem instanceof ArticleDetail) {
                    ArticleDetail articleDetail = (ArticleDetail) listItem;
                    if (readMap.containsKey(String.valueOf(articleDetail.state)) && readMap.get(String.valueOf(articleDetail.state)) == 1) {
                        articleDetail.selectedIndex = 1;
                    } else {
                        articleDetail.selectedIndex = 0;
                    }
                }
            }
            return mListItem;
        }
        return mListItem;
    }

    /**
     * Every read record's content id maps to 1, as in buildIdMap. Null or empty input gives null.
     */
    public static Map<String, Integer> buildReadMap(ArrayList<ReadRecord> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        Map<String, Integer> itemIdMap = new HashMap<String, Integer>();
        for (ReadRecord record : records) {
            // Duplicate content ids collapse into one key, all with the value 1.
            itemIdMap.put(record.contentId, 1);
        }
        return itemIdMap;
    }

    /**
     * Keys are the records' url values, each mapped to 1, so the map can be passed to the markRead
     * methods when urls hold ids. Null or empty input gives null.
     */
    public static Map<String, Integer> buildIdMap(ArrayList<FavoriteRecord> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        Map<String, Integer> itemIdMap = new HashMap<String, Integer>();
        for (FavoriteRecord itemId : records) {
            itemIdMap.put(itemId.url, 1);
        }
        return itemIdMap;
    }

    /**
     * Returns null for empty content or a missing "data_list" object, and throws an Exception with
     * the server message when "err_msg" is non-empty. Invalid JSON makes the JSONObject
     * constructor throw.
     */
    public static CommentBean parseCommentDetail(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);

        String errMsg = root.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONObject entry = root.optJSONObject("data_list");
        if (entry == null) {
            return null;
        }
        CommentBean comment = new CommentBean();
        comment.content = entry.optString("comment");

        comment.userId = entry.optLong("userid");
        comment.username = entry.optString("username");
        String thumbUrl = entry.optString("thumb");

        if (!TextUtils.isEmpty(thumbUrl)) {
            // Keeps everything up to and including the last underscore and appends "small", so
            // "pic/a_big" becomes "pic/a_small".
            int index = thumbUrl.lastIndexOf("_");
            thumbUrl = thumbUrl.substring(0, index + 1) + "small";
        }
        comment.thumb = thumbUrl;
        // A missing "add_time" is passed as 0 to DateUtil2.formatTimestamp with the pattern
        // yyyy-MM-dd.
        String date = DateUtil2.formatTimestamp(entry.optInt("add_time", 0), "yyyy-MM-dd");
        comment.date = date;
        comment.replyCount = entry.optInt("reply_count");
        JSONArray JSONArray = entry.optJSONArray("reply_list");
        // replies is assigned only when the array has entries, otherwise it keeps whatever
        // CommentBean sets by default.
        if (JSONArray != null && JSONArray.length() > 0) {
            ArrayList<CommentBean> replies = new ArrayList<CommentBean>();
            for (int i = 0; i < JSONArray.length(); i++) {
                JSONObject replyEntry = JSONArray.optJSONObject(i);
                CommentBean reply = new CommentBean(replyEntry);
                replies.add(reply);
            }
            comment.replies = replies;
        }
        return comment;
    }

    /**
     * Builds one Article per element of "data_list"; an empty or missing array gives null rather
     * than an empty list. getJSONObject throws if an element is not an object, and that exception
     * leaves the method.
     */
    public static ArrayList<Article> parseArticleList(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);

        String errMsg = root.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray JSONArray = root.optJSONArray("data_list");
        if (JSONArray == null || JSONArray.length() == 0) {
            return null;
        }
        ArrayList<Article> articles = new ArrayList<Article>();
        for (int i = 0; i < JSONArray.length(); i++) {
            JSONObject entry = JSONArray.getJSONObject(i);
            Article article = new Article(entry);
            articles.add(article);
        }
        return articles;
    }

    /**
     * Builds light Article objects holding only id, title, thumb and publish date. Unlike
     * parseArticleList, non-object elements are skipped through optJSONObject instead of throwing.
     */
    public static ArrayList<Article> parseArticleSummaries(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);

        String errMsg = root.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray JSONArray = root.optJSONArray("data_list");
        if (JSONArray == null || JSONArray.length() == 0) {
            return null;
        }
        ArrayList<Article> articles = new ArrayList<Article>();
        for (int i = 0; i < JSONArray.length(); i++) {
            JSONObject jsonObject = JSONArray.optJSONObject(i);
            if (jsonObject != null) {
                Article article = new Article();
                article.contentId = jsonObject.optLong("contentid");
                article.title = jsonObject.optString("title");
                article.thumb = jsonObject.optString("thumb");

                // Keeps "inputtime" as the raw string in publishDate, while the JSON constructor
                // reads the same key as the int inputTime.
                article.publishDate = jsonObject.optString("inputtime");
                articles.add(article);
            }
        }
        return articles;
    }

    /**
     * Despite the name, each "data_list" element becomes a CommentBean; the error, empty and
     * non-object rules match parseArticleList.
     */
    public static ArrayList<CommentBean> parseArticleDetails(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);

        String errMsg = root.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray JSONArray = root.optJSONArray("data_list");
        if (JSONArray == null || JSONArray.length() == 0) {
            return null;
        }
        ArrayList<CommentBean> contents = new ArrayList<CommentBean>();
        CommentBean commentDetail;
        for (int i = 0; i < JSONArray.length(); i++) {
            JSONObject entry = JSONArray.getJSONObject(i);
            commentDetail = new CommentBean(entry);
            contents.add(commentDetail);
        }
        return contents;
    }

    /**
     * Reads the "common" array under "data" with no err_msg check. The response must hold both the
     * "data" object and the "common" array, otherwise a NullPointerException is thrown.
     */
    public static List<WikiItem> parseCommonEntries(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content).optJSONObject("data");
        List<WikiItem> commonCityItems = new ArrayList<WikiItem>();
        JSONArray commonCities = root.optJSONArray("common");
        for (int i = 0; i < commonCities.length(); i++) {
            JSONObject entry = commonCities.getJSONObject(i);
            WikiItem wikiItem = new WikiItem(entry);
            commonCityItems.add(wikiItem);
        }
        return commonCityItems;
    }

    /**
     * Same as parseCommonEntries but reads the "history" array under "data".
     */
    public static List<WikiItem> parseHistory(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content).optJSONObject("data");
        List<WikiItem> wikiItems = new ArrayList<WikiItem>();
        JSONArray history = root.optJSONArray("history");
        for (int i = 0; i < history.length(); i++) {
            JSONObject entry = history.getJSONObject(i);
            WikiItem wikiItem = new WikiItem(entry);
            wikiItems.add(wikiItem);
        }
        return wikiItems;
    }

    /**
     * Flattens the groups in "data" → "list", each with its own "list" of entries, keeping order,
     * so groups [[a, b], [c]] give [a, b, c]. Each group must carry an inner "list" array.
     */
    public static List<WikiItem> parseGroupedEntries(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content).optJSONObject("data");
        List<WikiItem> result = new ArrayList<WikiItem>();
        JSONArray groups = root.optJSONArray("list");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray wikiList = group.optJSONArray("list");
            for (int j = 0; j < wikiList.length(); j++) {
                JSONObject entry = wikiList.getJSONObject(j);
                WikiItem wikiItem = new WikiItem(entry);
                result.add(wikiItem);
            }
        }
        return result;
    }

    /**
     * Records an item's initials only when they differ from the previous item's, so initials A, A,
     * B, A give A, B, A. Only adjacent repeats collapse, so input sorted by initials yields each
     * letter once. An empty list gives null.
     */
    public static List<String> dedupeAdjacent(List<WikiItem> menuList) throws Exception {
        if (menuList.size() == 0) {
            return null;
        }
        List<String> menuListFilterIndex = new ArrayList<String>();
        for (int i = 0; i < menuList.size(); i++) {
            String indexKey = menuList.get(i).getInitials();
            String previousTag;
            if (i < 1) {
                previousTag = "";
            } else {
                previousTag = menuList.get(i - 1).getInitials();
            }
            if (!TextUtils.equals(indexKey, previousTag)) {
                menuListFilterIndex.add(indexKey);
            }
        }
        return menuListFilterIndex;
    }
}
