package cn.dorvebex.android.branch.model;

/**
 * 阅读记录, kept in the viewed_history table as a FavoriteRecord: the list it belongs to (type,
 * key, cacheKey, listKey or category, whichever is set) and the read item's id (contentId, itemId
 * or guidelineId). Records read back carry both values under every name.
 */
public class ReadRecord {
    public long id;
    public String type;
    public String key;
    public String cacheKey;
    public String listKey;
    public String category;
    public String contentId;
    public String itemId;
    public String guidelineId;
    public String time;
    public String userId;

    /**
     * The list name, from the first of type, cacheKey, listKey, key and category that is set.
     */
    public String recordType() {
        return type != null ? type : cacheKey != null ? cacheKey : listKey != null ? listKey : key != null ? key : category;
    }

    /**
     * The item id, from the first of contentId, itemId and guidelineId that is set.
     */
    public String recordData() {
        return contentId != null ? contentId : itemId != null ? itemId : guidelineId;
    }
}
