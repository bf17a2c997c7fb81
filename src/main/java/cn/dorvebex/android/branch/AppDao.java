/*
 * Stores and reads per-user app data in one local SQLite file: users, chosen branches, cached
 * text, viewed and read records, marks, offline guideline files, search history, learning
 * recommendations, home navigation items, promotion ad logs and drug interaction checks. Each
 * method that touches a table asks dbHelper for a readable or writable database when it runs and
 * stores it in the shared database field, so callers need no open step and may call methods in any
 * order. Several writes first look a row up by its key, then skip, update or delete it before
 * inserting. The later public methods mostly delegate under other names or convert between model
 * classes before reaching the core queries.
 */
package cn.dorvebex.android.branch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.model.ArticleFile;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.guideline.model.GuidelineOffline;
import cn.dorvebex.android.branch.model.HistoryRecord;
import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.drugs.model.InteractCheck;
import cn.dorvebex.android.learning.model.CollectItem;
import cn.dorvebex.android.learning.model.LearningItem2;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.learning.model.RecommendAi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户数据库访问
 *
 */
public class AppDao {
    
    /**
     * Builds the database handles. It is created once in the constructor and is the only source of
     * database objects here.
     */
    private UserDatabaseHelper dbHelper;
    /**
     * Holds whichever handle the last method fetched. Every method reassigns it before use, so no
     * method depends on an earlier call having opened it.
     */
    private SQLiteDatabase database;
    
    public AppDao(Context context) {
        // The file sits in StorageDirs' database directory under app_user.db, and 14 is passed as
        // the fourth argument. The constructor itself touches no table.
        dbHelper = new UserDatabaseHelper(context, StorageDirs.getDatabaseDir() + AppConstants.fileSeparator + "app_user.db", null, 14);
    }

    /**
     * 保存用户信息
     */
    public long saveUser(UserInfo userInfo) {
        //先删除该用户信息
        deleteUserById(userInfo.userId);

        //如果为设置当前用户，先将其它当前用户改为非当前用户
        if (userInfo.flag == 1) {
            // Runs only when the new user is flagged current (flag 1), so after the insert below
            // the new row is the only one with is_current=1 among rows written through this
            // method.
            clearCurrentUser();
        }

        // The delete above runs first so a user saved twice keeps one row, holding the latest
        // nick, avatar, email and tokens.
        ContentValues values = new ContentValues();

        values.put("userid", userInfo.userId);
        values.put("nick", userInfo.nick);
        values.put("avatar", userInfo.avatar);
        values.put("email", userInfo.email);
        values.put("token", userInfo.token);
        values.put("token_secret", userInfo.tokenSecret);
        values.put("is_current", userInfo.flag);

        database = dbHelper.getWritableDatabase();
        // Returns the new row id from insert, which is -1 when the insert fails.
        return database.insert("users", "id", values);
    }

    /**
     * 用户科室（同 getUserBranches，含 9999），作为会议/资讯的 Branch
     */
    public ArrayList<cn.dorvebex.android.meeting.model.Branch> queryBranches(String keywords, Integer pageNum, Integer perPageCount, Integer is_mine) {
        // Each Category from getUserBranches becomes a meeting Branch carrying only its branchId
        // and branchName. All filters, paging and ordering are those of getUserBranches.
        ArrayList<cn.dorvebex.android.meeting.model.Branch> list = new ArrayList<>();
        for (Category c : getUserBranches(keywords, pageNum, perPageCount, is_mine)) {
            cn.dorvebex.android.meeting.model.Branch b = new cn.dorvebex.android.meeting.model.Branch();
            b.branchId = c.branchId;
            b.name = c.branchName;
            list.add(b);
        }
        return list;
    }

    /**
     * 清空用户志趣表信息
     */
    public void clearUserBranches() {
        database = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM user_branch";
        // Deletes every row of user_branch regardless of user or is_mine.
        database.execSQL(sql);
    }

    /**
     * 是否历史记录
     */
    public boolean hasViewedHistory(String type, String data) {
        boolean rs = false;
        database = dbHelper.getReadableDatabase();
        // Matches on type and data only, not on userid, so a record saved for one user also counts
        // for another. String.valueOf turns a null type or data into the text "null", which only
        // matches rows that stored that text.
        Cursor cursor = database.query("viewed_history", new String[]{"id"}, "type=? AND data=? ",
                new String[]{String.valueOf(type), String.valueOf(data)}, null, null, null);
        // moveToFirst is true exactly when at least one matching row exists.
        rs = cursor.moveToFirst();
        cursor.close();
        return rs;
    }

    /**
     * 保存缓存数据
     */
    public void saveCacheData(String type, String data){
        // One timestamp serves both as the stored time and as the cutoff for the delete below, so
        // the new row itself survives that delete.
        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();

        values.put("type", type);
        values.put("data", data);
        values.put("time", time);

        database = dbHelper.getWritableDatabase();
        // No conflict check: each call adds a row, and the delete below then clears older rows of
        // the same type.
        database.insert("cache_data", null, values);

        //删除过期的同类型数据
        database.delete("cache_data", "type=? AND time<?", new String[]{String.valueOf(type), String.valueOf(time)});
    }

    /**
     * 获取缓存数据
     */
    public String getCacheData(String type) {
        String rs = null;
        database = dbHelper.getReadableDatabase();
        // No ORDER BY; with the pruning in saveCacheData a type normally has one row, and the
        // first row found is returned. Returns null when the type was never saved.
        Cursor cursor = database.query("cache_data", new String[]{"data"}, "type=?",
                new String[]{type}, null, null, null);
        if (cursor.moveToFirst()) {
            rs = cursor.getString(cursor.getColumnIndex("data"));
        }
        cursor.close();
        return rs;
    }

    /**
     * 根据地址查找离线指南
     */
    public Guideline findGuidelineByUrl(String guidelineURL) {

        Guideline gl = null;

        // An empty or null url returns null without querying.
        if (TextUtils.isEmpty(guidelineURL)) return gl;

        database = dbHelper.getReadableDatabase();
        // Only rows with del_flg 'N' are found, so rows soft-deleted by markGuidelineDeleted are
        // invisible here. When several rows match, the first one found is used.
        Cursor cursor = database.query("guideline_offline", null,
                    "url=? and del_flg=?", new String[]{guidelineURL, "N"}, null, null, null);

        if (cursor.moveToFirst()) {
            gl = new Guideline();
            gl.id = cursor.getInt(cursor.getColumnIndex("id"));
            gl.type = cursor.getInt(cursor.getColumnIndex("type"));
            gl.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
            gl.guidelineId = cursor.getLong(cursor.getColumnIndex("guideline_id"));
            gl.userId = cursor.getString(cursor.getColumnIndex("userid"));
            gl.guidelineSubId = cursor.getLong(cursor.getColumnIndex("guideline_sub_id"));
            gl.publishDate = cursor.getString(cursor.getColumnIndex("publish_date"));
            gl.title = cursor.getString(cursor.getColumnIndex("title"));
            gl.author = cursor.getString(cursor.getColumnIndex("author"));
            gl.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            gl.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
            gl.fileNewName = cursor.getString(cursor.getColumnIndex("file_new_name"));
            gl.downloadFlag = cursor.getInt(cursor.getColumnIndex("download_flag"));
            gl.url = cursor.getString(cursor.getColumnIndex("url"));
            gl.payMoney = cursor.getString(cursor.getColumnIndex("pay_money"));
        }
        cursor.close();
        return gl;
    }


    /**
     * 是否标记
     */
    public boolean hasMark(int type, long contentId, long contentSubId) {
        boolean rs = false;
        database = dbHelper.getReadableDatabase();
        // A mark is keyed by the triple type, content_id and content_sub_id; saveMark and
        // deleteMarkByContent use the same triple.
        Cursor cursor = database.query("mark", new String[]{"id"}, "type=? AND content_id=? AND content_sub_id=?",
                    new String[]{String.valueOf(type), String.valueOf(contentId), String.valueOf(contentSubId)}, null, null, null);
        rs = cursor.moveToFirst();
        cursor.close();
        return rs;
    }

    /**
     * 保存学桌推荐列表
     */
    public int saveLearningRecommends(ArrayList<LearningItem2> dataList){


        // Null or empty input writes nothing and returns 0.
        if (dataList == null || dataList.size() == 0) {
            return 0;
        } else {

            // Every row of one call shares this single text timestamp in the time column.
            String time = DateUtil2.format2(new Date(), "yyyy-MM-dd HH:mm:ss");

            database = dbHelper.getWritableDatabase();
            // All inserts of the batch run in one transaction and are committed together by
            // setTransactionSuccessful and endTransaction below.
            database.beginTransaction();

            // Walks the list backwards, so the last item is inserted first. If id grows with each
            // insert, a list A, B, C gets C lowest and A highest, and getLearningRecommends' ORDER
            // BY id DESC then returns A, B, C in the caller's original order.
            for(int i = dataList.size() - 1; i >= 0; i--){
                LearningItem2 item = dataList.get(i);
                ContentValues values = new ContentValues();
                //学习推荐批次
                values.put("batch_id", item.batchId);
                values.put("userid", item.userId);
                values.put("bizid", item.bizId);
                values.put("info_type", item.infoType);
                values.put("title", item.title);
                values.put("description", item.description);
                values.put("publisher", item.publisher);
                values.put("thumb", item.thumb);
                values.put("url", item.url);
                values.put("content_imgs", item.contentImgs);
                values.put("date_create", item.dateCreate);
                values.put("time", time);
                values.put("is_viewed", item.isViewed);
                values.put("recommend_type", item.recommendType);
                values.put("comment_count",item.commentCount);
                values.put("inputtime",item.inputTime);
                values.put("publish",item.publish);
                values.put("is_have_report",item.isHaveReport);
                values.put("start_time",item.startTime);
                values.put("end_time",item.endTime);
                values.put("user_thumb",item.userThumb);
                values.put("user_nick",item.userNick);
                values.put("view_num",item.viewNum);
                values.put("like_num",item.likeNum);
                values.put("video_path",item.videoPath);
                values.put("pic_num",item.picNum);
                values.put("wx_user_id",item.wxUserId);
                values.put("pay_money",item.payMoney);
                values.put("category_id",item.categoryId);
                values.put("category_name",item.categoryName);

                // The id column is not written, so the database assigns it; it is also named as
                // the column that may be null if values were empty.
                database.insert("learning_recommend", "id", values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            // Returns the number of items passed in, not the number of inserts that succeeded.
            return dataList.size();
        }
    }


    /**
     * 删除用户信息
     */
    public int deleteUserById(String userId){
        database = dbHelper.getWritableDatabase();
        String whereClause = "userid=?";
        String[] whereArgs = {userId};
        // Returns the number of rows removed, 0 when the user was not stored.
        int rs = database.delete("users", whereClause, whereArgs);
        return rs;
    }

    /**
     * 删除收藏的内容
     */
    public int deleteMarkById (long id) {
        database = dbHelper.getWritableDatabase();
        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(id)};
        // Deletes by the table's own id, unlike deleteMarkByContent which deletes by the content
        // triple.
        return database.delete("mark", whereClause, whereArgs);
    }


    /**
     * 清除当前用户信息
     */
    public void clearCurrentUser(){
        database = dbHelper.getWritableDatabase();
        // Flips every current user to non-current; saveUser calls this before inserting a new
        // current user.
        String sql = "UPDATE users SET is_current=0 WHERE is_current=1";
        database.execSQL(sql);
    }


    /**
     * Builds the query step by step from an always-true WHERE 1=1, so each optional filter can
     * start with AND. keywords adds a LIKE filter as a bound argument; is_mine adds an exact
     * match; rows come in order_id order.
     */
    public ArrayList<Category> getUserBranches(String keywords, Integer pageNum, Integer perPageCount, Integer is_mine) {
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);
        sql_list.append("SELECT * FROM ").append("user_branch");
        sql_list.append(" WHERE 1=1 ");
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(keywords)) {
            //搜索字段
            sql_list.append(" AND branch_name LIKE ? ");
            // The keyword is wrapped in % on both sides, so "card" matches any branch name
            // containing it.
            selectionArgs = new String[]{"%" + keywords + "%"};
        }

        if (is_mine != null) {
            // is_mine is an Integer and is written straight into the SQL text; null means both
            // mine and not mine are returned.
            sql_list.append(" AND is_mine=" + is_mine);
        }
        sql_list.append(" ORDER BY order_id ASC");
        //分页
        if (pageNum != null && perPageCount != null) {
            // SQLite reads LIMIT a,b as offset a then count b, so pageNum is the number of rows
            // skipped, not a page index. Example: pageNum 20 and perPageCount 10 return the 21st
            // to 30th rows.
            sql_list.append(" LIMIT " + pageNum + "," + perPageCount);
        }
        ArrayList<Category> dataList = new ArrayList<Category>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql_list.toString(), selectionArgs);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            Category item = new Category();
            item.id = cursor.getString(cursor.getColumnIndex("id"));
            item.branchId = cursor.getInt(cursor.getColumnIndex("branch_id"));
            item.branchName = cursor.getString(cursor.getColumnIndex("branch_name"));
            item.isMine = cursor.getInt(cursor.getColumnIndex("is_mine"));
            item.orderId = cursor.getInt(cursor.getColumnIndex("order_id"));
            // The branch screens read the same row as categoryId, name and subscribed.
            item.categoryId = item.branchId;
            item.name = item.branchName;
            item.subscribed = item.isMine;

            dataList.add(item);
            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * 将学桌推荐标记为已查看
     */
    public void markRecommendViewed(long id) {
        // Sets only the flag; getLearningRecommends reads it back as isViewed.
        String sql = "UPDATE learning_recommend SET is_viewed=1 WHERE id=" + id;
        database = dbHelper.getWritableDatabase();
        database.execSQL(sql);
    }

    public int saveHomeNavs(ArrayList<MiniAppItem> dataList) {

        // Null or empty input writes nothing and returns 0.
        if (dataList == null || dataList.size() == 0) {
            return 0;
        } else {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Walks the list backwards, inserting the last item first, inside one transaction
            // committed below.
            for(int i = dataList.size() - 1; i >= 0; i--){
                MiniAppItem item = dataList.get(i);
                ContentValues values = new ContentValues();
                // The id comes from the item itself, unlike learning_recommend where the database
                // assigns it.
                values.put("id", item.getId());
                values.put("name", item.getName());
                values.put("open_type", item.getOpenType());
                values.put("thumb", item.getThumb());
                values.put("url", item.getUrl());
                database.insert("home_nav", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            // Returns the number of items passed in, not the number of inserts that succeeded.
            return dataList.size();
        }
    }

    /**
     * 保存志趣
     */
    public void saveUserBranch(Category bean) {

        // A null bean is ignored and nothing is written.
        if (bean == null) {
            return;
        }

        ContentValues values = new ContentValues();
        // A branch built by the branch screens carries categoryId and name instead; every screen marks its choice in subscribed.
        values.put("branch_id", bean.branchId != 0 ? bean.branchId : bean.categoryId);
        // A null branchName falls back to name, so rows written from either naming have a branch
        // name when one was set.
        values.put("branch_name", bean.branchName != null ? bean.branchName : bean.name);
        values.put("order_id", bean.orderId);
        values.put("userid", bean.userId);
        // is_mine comes from subscribed, not isMine, so a bean must have subscribed set for its
        // choice to be stored.
        values.put("is_mine", bean.subscribed);

        database = dbHelper.getWritableDatabase();
        database.insert("user_branch", null, values);
    }

    /**
     * 根据搜索字词删除存储记录
     */
    public void deleteSearchLogByQuery(String q, String query_type) {
        database = dbHelper.getWritableDatabase();
        String whereClause = "q=? and type=?";
        // Both q and type must match exactly, so the same query under another type is kept.
        String[] whereArgs = {q, query_type};
        database.delete("search_log", whereClause, whereArgs);
    }

    /**
     * 删除主页面导航
     */
    public void clearHomeNavs() {
        database = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM home_nav";
        // Empties home_nav; pairs with saveHomeNavs to replace the whole navigation list.
        database.execSQL(sql);
    }

    /**
     * 保存标记
     */
    public long saveMark(CollectItem dataItem) {
        // Stays 0 when the mark already exists, so 0 means nothing was inserted.
        long rs = 0;
        // The existence check and the insert are two separate calls, not one statement.
        if (!hasMark(dataItem.type, dataItem.contentId, dataItem.contentSubId)) {

            ContentValues values = new ContentValues();
            // The row id is taken from dataItem rather than assigned by the database.
            values.put("id", dataItem.id);
            values.put("branch_id", dataItem.branchId);
            values.put("branch_name", dataItem.branchName);
            values.put("type", dataItem.type);
            values.put("sub_type", dataItem.subType);
            values.put("content_id", dataItem.contentId);
            values.put("content_sub_id", dataItem.contentSubId);
            values.put("title", dataItem.title);
            values.put("time", dataItem.time);
            database = dbHelper.getWritableDatabase();

            rs = database.insert("mark", null, values);
        }
        return rs;
    }

    /**
     * Reads every row of home_nav with no filter and no ORDER BY.
     */
    public ArrayList<MiniAppItem> getHomeNavs() {
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);
        sql_list.append("SELECT * FROM ").append("home_nav");

        ArrayList<MiniAppItem> dataList = new ArrayList<MiniAppItem>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql_list.toString(), null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            MiniAppItem item = new MiniAppItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.openType = cursor.getString(cursor.getColumnIndex("open_type"));
            item.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            // Marks each item as read from the local table so callers can tell it from items
            // received elsewhere.
            item.fromLocal = true;
            dataList.add(item);
            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * 取消标记
     */
    public int deleteMarkByContent (int type, long contentId, long contentSubId) {
        database = dbHelper.getWritableDatabase();
        String whereClause = "type=? AND content_id=? AND content_sub_id=?";
        String[] whereArgs = {String.valueOf(type), String.valueOf(contentId), String.valueOf(contentSubId)};
        // Removes every mark with this triple and returns how many rows went; hasMark turns false
        // afterwards.
        return database.delete("mark", whereClause, whereArgs);
    }

    /**
     * Returns records whose data is one of the given values, optionally limited to a type. A null
     * or empty dataList returns an empty list without querying; a null type drops the type filter.
     */
    public ArrayList<FavoriteRecord> getViewedHistory(String type, List<String> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return new ArrayList<FavoriteRecord>();
        } else {
            StringBuilder sql = new StringBuilder(120);
            sql.append("SELECT * FROM viewed_history");
            sql.append(" WHERE 1=1 ");
            List<String> args = new ArrayList<>();

            if (type != null) {
                sql.append(" AND type=?");
                args.add(type);
            }

            if (dataList != null && dataList.size() > 0) {
                // A single value uses an equality test; more values build an IN list with one
                // bound placeholder per value.
                if (dataList.size() == 1) {
                    sql.append(" AND data = ?");
                    args.add(String.valueOf(dataList.get(0)));
                } else {
                    sql.append(" AND data IN (");
                    // Adds a placeholder and a comma for every value but the last, which gets a
                    // placeholder without a comma below. Example: three values give data IN ( ?,
                    // ?,  ?  ) with args in list order.
                    for (int i = 0; i < dataList.size() - 1; i++) {
                        sql.append(" ?, ");
                        args.add(String.valueOf(dataList.get(i)));
                    }
                    sql.append(" ? ");
                    args.add(String.valueOf(dataList.get(dataList.size() - 1)));
                    sql.append(" )");
                }
            }

            ArrayList<FavoriteRecord> results = new ArrayList<FavoriteRecord>();

            database = dbHelper.getReadableDatabase();
            // The argument array follows the order the placeholders were appended: type first when
            // given, then each data value.
            Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
            cursor.moveToFirst();
            // Unlike most list reads here, this loop stops only at the end of the cursor.
            while (!cursor.isAfterLast()) {
                FavoriteRecord item = new FavoriteRecord();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.type = cursor.getString(cursor.getColumnIndex("type"));
                item.time = cursor.getString(cursor.getColumnIndex("time"));
                item.data = cursor.getString(cursor.getColumnIndex("data"));
                item.userId = cursor.getString(cursor.getColumnIndex("userid"));

                results.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            return results;
        }
    }

    /**
     * Inserts or updates a viewed_history row, stamping the current time in milliseconds each
     * time.
     */
    public long saveViewedHistory(FavoriteRecord info) {
        long time = System.currentTimeMillis();
        // rs starts as the given id, so an update returns that id and a skipped insert returns 0.
        long rs = info.id;

        ContentValues values = new ContentValues();
        values.put("type", info.type);
        values.put("data", info.data);
        values.put("time", time);
        values.put("userid", info.userId);
        // An id of 0 means a new record: it is inserted only when no row with the same type and
        // data exists, ignoring userid.
        if (info.id == 0) {
            if (!hasViewedHistory(info.type, info.data)) {
                database = dbHelper.getWritableDatabase();
                // Returns the new row id, or -1 if the insert fails.
                rs = database.insert("viewed_history", null, values);
            }
        } else {
            database = dbHelper.getWritableDatabase();
            // A non-zero id overwrites type, data, time and userid of that row; the update's row
            // count is not returned.
            database.update("viewed_history", values, "id=?", new String[]{String.valueOf(info.id)});
        }

        return rs;
    }


    /**
     * 统计包含离线指南记录总数
     *
     * @param download_flag 如果为空时查询所有
     */
    public int countOfflineGuidelines(Integer download_flag) {
        int rs = 0;

        String sql;
        // A null download_flag counts all non-deleted rows; otherwise the number is written into
        // the SQL text as an exact match.
        if (download_flag != null) {
            sql = "SELECT COUNT(1) AS num FROM guideline_offline WHERE del_flg='N'  AND download_flag=" + download_flag;
        } else {
            sql = "SELECT COUNT(1) AS num FROM guideline_offline WHERE del_flg='N' ";
        }

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        // COUNT always yields exactly one row, so reading it without checking moveToFirst's result
        // works even when the table is empty.
        cursor.moveToFirst();
        rs = cursor.getInt(cursor.getColumnIndex("num"));
        cursor.close();
        return rs;
    }


    /**
     * 循环给动态关联指南基本信息
     */
    public void attachOfflineGuidelines(ArrayList<ArticleDetail> dataList) {
        // Null or empty input returns without querying.
        if (dataList == null || dataList.size() == 0) return;

        //如果离线指南为空时不进行查询
        int count_offline = countOfflineGuidelines(null);
        if (count_offline == 0) return;

        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            for (ArticleDetail dynamicInfo : dataList) {
                // Details without files are skipped; files of other details are still processed.
                if (dynamicInfo.fileList == null) continue;
                for (ArticleFile article : dynamicInfo.fileList) {
                    // Each loop pass reopens the cursor, so the previous one is closed first; the
                    // finally block closes the last one even if a query throws.
                    if (cursor != null) cursor.close();
                    // A positive articleId is matched against guideline_sub_id; otherwise the
                    // detail's guidelineId is matched against guideline_id. Both queries also need
                    // the file's url and del_flg 'N'.
                    if (dynamicInfo.articleId > 0) {
                        cursor = database.query("guideline_offline", null,
                                "guideline_sub_id=? AND url=? AND del_flg='N'",
                                new String[]{String.valueOf(dynamicInfo.articleId), article.url},
                                null, null, null
                        );
                    } else {
                        cursor = database.query("guideline_offline", null,
                                "guideline_id=? AND url=? AND del_flg='N'",
                                new String[]{String.valueOf(dynamicInfo.guidelineId), article.url},
                                null, null, null
                        );
                    }
                    // Files without a matching row keep whatever guideline they already had. The
                    // attached Guideline does not carry userId or fileType, unlike
                    // findGuidelineByUrl's.
                    if (cursor.moveToFirst()) {
                        Guideline guideline = new Guideline();
                        guideline.id = cursor.getInt(cursor.getColumnIndex("id"));
                        guideline.type = cursor.getInt(cursor.getColumnIndex("type"));
                        guideline.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
                        guideline.guidelineId = cursor.getLong(cursor.getColumnIndex("guideline_id"));
                        guideline.guidelineSubId = cursor.getLong(cursor.getColumnIndex("guideline_sub_id"));
                        guideline.publishDate = cursor.getString(cursor.getColumnIndex("publish_date"));
                        guideline.title = cursor.getString(cursor.getColumnIndex("title"));
                        guideline.author = cursor.getString(cursor.getColumnIndex("author"));
                        guideline.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        guideline.fileNewName = cursor.getString(cursor.getColumnIndex("file_new_name"));
                        guideline.downloadFlag = cursor.getInt(cursor.getColumnIndex("download_flag"));
                        guideline.url = cursor.getString(cursor.getColumnIndex("url"));
                        guideline.payMoney = cursor.getString(cursor.getColumnIndex("pay_money"));
                        article.guideline = guideline;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 循环给指南文件关联离线指南基本信息
     */
    public void attachOfflineGuidelineFiles(ArrayList<ArticleFile> dataList) {
        // Null or empty input returns without querying.
        if (dataList == null || dataList.size() == 0) return;

        Cursor cursor = null;
        //如果离线指南为空时不进行查询
        if (countOfflineGuidelines(null) == 0) return;

        database = dbHelper.getReadableDatabase();
        for (ArticleFile article : dataList) {
            if (article == null) continue;
            // The file's version serves as the guideline_sub_id key; when it is not positive,
            // fileKey is matched against guideline_id instead.
            long guidelineSubId = article.version;
            // Closes the cursor from the previous file before opening the next; the last cursor is
            // closed after the loop.
            if (cursor != null) cursor.close();
            if (guidelineSubId > 0) {
                cursor = database.query("guideline_offline", null,
                        "guideline_sub_id=? AND url=? AND del_flg='N'",
                        new String[]{String.valueOf(guidelineSubId), article.url},
                        null, null, null
                );
            } else {
                cursor = database.query("guideline_offline", null,
                        "guideline_id=? AND url=? AND del_flg='N'",
                        new String[]{String.valueOf(article.fileKey), article.url},
                        null, null, null
                );
            }
            // Files without a match keep their existing guideline; the attached Guideline carries
            // no userId or fileType.
            if (cursor.moveToFirst()) {
                Guideline guideline = new Guideline();
                guideline.id = cursor.getInt(cursor.getColumnIndex("id"));
                guideline.type = cursor.getInt(cursor.getColumnIndex("type"));
                guideline.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
                guideline.guidelineId = cursor.getLong(cursor.getColumnIndex("guideline_id"));
                guideline.guidelineSubId = cursor.getLong(cursor.getColumnIndex("guideline_sub_id"));
                guideline.publishDate = cursor.getString(cursor.getColumnIndex("publish_date"));
                guideline.title = cursor.getString(cursor.getColumnIndex("title"));
                guideline.author = cursor.getString(cursor.getColumnIndex("author"));
                guideline.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                guideline.fileNewName = cursor.getString(cursor.getColumnIndex("file_new_name"));
                guideline.downloadFlag = cursor.getInt(cursor.getColumnIndex("download_flag"));
                guideline.url = cursor.getString(cursor.getColumnIndex("url"));
                guideline.payMoney = cursor.getString(cursor.getColumnIndex("pay_money"));
                article.guideline = guideline;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 标记离线文件为删除
     *
     * @param id guideline_offline.id
     */
    public int markGuidelineDeleted(long id) {
        // Soft delete: the row stays in the table but every query here that filters del_flg='N'
        // stops finding it.
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("del_flg", "Y");
        // Clears the stored file name and resets download_flag to 0, so the row no longer reads as
        // downloaded.
        values.put("file_new_name", "");
        values.put("download_flag", 0);
        String time = DateUtil2.format2(new Date(), "yyyy-MM-dd HH:mm:ss");
        values.put("time", time);

        // Returns the number of rows changed, 0 when the id does not exist.
        int effectRow = database.update("guideline_offline", values, "id=?", new String[]{String.valueOf(id)});
        return effectRow;
    }


    /**
     * 更新下载的指南文件信息
     */
    public int updateGuidelineFile(long type_id, long type_sub_id, String url, String file_name, String file_new_name) {
        ContentValues values = new ContentValues();
        values.put("file_name", file_name);
        values.put("file_new_name", file_new_name);
        // Sets download_flag to 2 on the matched row; getGuidelineIdByKey accepts flags 1 and 2.
        values.put("download_flag", 2);
        database = dbHelper.getWritableDatabase();

        String whereClause = "type=? and guideline_id=? and guideline_sub_id=? and url=?";

        // The type is fixed at 8 here, whatever the caller's row type; the other three keys come
        // from the arguments in the order of the placeholders.
        String[] whereArgs = {String.valueOf(8),
                String.valueOf(type_id), String.valueOf(type_sub_id), url};

        // Returns the number of rows updated; 0 means no row matched all four keys.
        int rs = database.update("guideline_offline", values, whereClause, whereArgs);

        return rs;
    }

    /**
     * 用户保存文献
     *
     * @return long insert id
     */
    public long saveGuideline(Guideline guideline) {

        database = dbHelper.getWritableDatabase();

        long rs = 0;
        // Looks for a non-deleted row of the same user and url first, so saving the same file
        // twice keeps one live row.
        Cursor cursor = database.query("guideline_offline", null,
                "userid=? and url=? and del_flg=?",
                new String[]{guideline.userId, guideline.url, "N"}, null, null, null);
        if (cursor.moveToFirst()) {
            // An existing match returns its id and writes nothing, even if the other fields
            // differ.
            rs = cursor.getInt(cursor.getColumnIndex("id"));
        } else {
            ContentValues values = new ContentValues();
            values.put("branch_id", guideline.branchId);
            values.put("branch_name", guideline.branchName);
            values.put("type", guideline.type);
            values.put("sub_type", guideline.subType);
            values.put("guideline_id", guideline.guidelineId);
            values.put("guideline_sub_id", guideline.guidelineSubId);
            values.put("title", guideline.title);
            values.put("author", guideline.author);
            values.put("publish_date", guideline.publishDate);
            values.put("download_flag", guideline.downloadFlag);
            values.put("url", guideline.url);
            // An empty time falls back to now, formatted as yyyy-MM-dd HH:mm:ss, the same format
            // getGuidelines sorts on.
            if (TextUtils.isEmpty(guideline.time)) {
                String time = DateUtil2.format2(new Date(), "yyyy-MM-dd HH:mm:ss");
                values.put("time", time);
            } else {
                values.put("time", guideline.time);
            }

            values.put("userid", guideline.userId);
            values.put("file_name", guideline.fileName);
            values.put("file_type", guideline.fileType);
            // file_new_name is not written on insert; updateGuidelineFile sets it together with
            // download_flag 2.
            values.put("del_flg", "N");
            values.put("pay_money", guideline.payMoney);
            // Returns the new row id, or -1 if the insert fails.
            rs = database.insert("guideline_offline", null, values);
        }
        cursor.close();
        return rs;
    }


    /**
     * 获取指南的主键ID
     */
    public long getGuidelineIdByKey(int type,
                                    long guideline_id_old,
                                    long guideline_sub_id,
                                    String url
    ) {
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);

        // Numeric keys are written into the SQL text while the url is a bound argument.
        sql_list.append(" SELECT id FROM ").append("guideline_offline");
        sql_list.append(" WHERE ");

        sql_list.append(" type=" + type);
        sql_list.append(" AND del_flg='N'");
        // Only rows with download_flag 1 or 2 are found; rows reset to 0 by markGuidelineDeleted
        // are excluded, as are rows with del_flg 'Y'.
        sql_list.append(" AND (download_flag=2 OR download_flag=1)");
        sql_list.append(" AND guideline_id=" + guideline_id_old);
        sql_list.append(" AND guideline_sub_id=" + guideline_sub_id);
        sql_list.append(" AND url=? ");

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql_list.toString(), new String[]{String.valueOf(url)});
        long rs = 0;
        if (cursor.moveToFirst()) {
            // Returns 0 when no row matches, which callers can tell from a real id since row ids
            // start above 0.
            rs = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return rs;
    }


    /**
     * Lists non-deleted guideline rows of one type, newest time first, with optional filters on
     * branch id, branch name, download flags and title text, and optional paging.
     */
    public ArrayList<Guideline> getGuidelines(String query_string, int type, Integer branch_id, Integer[] download_flags, Integer pageNum, Integer perPageCount, String branch_name) {
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);
        List<String> args = new ArrayList<>();

        sql_list.append(" SELECT ");
        sql_list.append(" id,branch_id,type,sub_type,guideline_id,guideline_sub_id, ");
        sql_list.append(" title,author,file_name,file_new_name,download_flag ");
        sql_list.append(",file_type ,url ");
        sql_list.append(",time,publish_date,pay_money ");
        sql_list.append(",branch_name ");
        sql_list.append(" FROM ").append("guideline_offline");
        sql_list.append(" WHERE ");

        // The type is written quoted, as text; SQLite compares it with the column's stored value
        // using that column's affinity.
        sql_list.append(" type='" + type + "' ");
        sql_list.append(" AND del_flg='N'");

        if (branch_id != null) {
            sql_list.append(" AND branch_id=" + branch_id);
        }

        if (branch_name != null) {
            // branch_name is bound as an argument, so names with quotes need no escaping.
            sql_list.append(" AND branch_name=? ");
            args.add(branch_name);
        }

        if (download_flags != null && download_flags.length > 0) {
            // The flags become one OR group in parentheses. Example: flags {1, 2} add AND
            // (download_flag=1 OR download_flag=2 ).
            sql_list.append(" AND (download_flag=" + download_flags[0]);
            for (int i = 1; i < download_flags.length; i++) {
                sql_list.append(" OR download_flag=" + download_flags[i]);
            }
            sql_list.append(" ) ");
        }

        if (!TextUtils.isEmpty(query_string)) {
            //搜索字段
            sql_list.append(" AND title LIKE ? ");
            // The search text is trimmed before wrapping in %, so "  heart " matches titles
            // containing "heart".
            args.add("%" + query_string.trim() + "%");
        }
        // Times written by this class use yyyy-MM-dd HH:mm:ss text, which sorts in date order as
        // plain text.
        sql_list.append(" ORDER BY time DESC ");
        //分页
        if (pageNum != null && perPageCount != null) {
            // As in getUserBranches, pageNum is the number of rows skipped, not a page index.
            sql_list.append(" LIMIT " + pageNum + "," + perPageCount);
        }
        ArrayList<Guideline> dataList = new ArrayList<Guideline>();

        database = dbHelper.getReadableDatabase();
        // The argument array follows the placeholder order: branch_name first when given, then the
        // title pattern.
        Cursor cursor = database.rawQuery(sql_list.toString(), args.toArray(new String[0]));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            Guideline item = new Guideline();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.branchId = cursor.getInt(cursor.getColumnIndex("branch_id"));
            item.type = cursor.getInt(cursor.getColumnIndex("type"));
            item.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
            item.guidelineId = cursor.getLong(cursor.getColumnIndex("guideline_id"));
            item.guidelineSubId = cursor.getLong(cursor.getColumnIndex("guideline_sub_id"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.author = cursor.getString(cursor.getColumnIndex("author"));
            item.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            item.fileNewName = cursor.getString(cursor.getColumnIndex("file_new_name"));
            item.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
            item.downloadFlag = cursor.getInt(cursor.getColumnIndex("download_flag"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.branchName = cursor.getString(cursor.getColumnIndex("branch_name"));
            item.time = cursor.getString(cursor.getColumnIndex("time"));
            item.publishDate = cursor.getString(cursor.getColumnIndex("publish_date"));
            item.payMoney = cursor.getString(cursor.getColumnIndex("pay_money"));
            dataList.add(item);

            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * Returns one branch_name per matching row, with no DISTINCT and no ORDER BY, so a name
     * appears once for each row that carries it.
     */
    public ArrayList<String> getBranchNames(int type, Integer[] download_flags) {
        ArrayList<String> dataList = new ArrayList<String>();
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);

        sql_list.append(" SELECT ");
        sql_list.append(" id,branch_id,type,sub_type,guideline_id,guideline_sub_id, ");
        sql_list.append(" branch_name ");
        sql_list.append(" FROM ").append("guideline_offline");
        sql_list.append(" WHERE ");

        sql_list.append(" type='" + type + "' ");
        sql_list.append(" AND del_flg='N'");
        if (download_flags != null && download_flags.length > 0) {
            // Builds the same OR group of download flags as getGuidelines.
            sql_list.append(" AND (download_flag=" + download_flags[0]);
            for (int i = 1; i < download_flags.length; i++) {
                sql_list.append(" OR download_flag=" + download_flags[i]);
            }
            sql_list.append(" ) ");
        }

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql_list.toString(), null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            dataList.add(cursor.getString(cursor.getColumnIndex("branch_name")));
            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * 保存搜索
     */
    public long saveSearchLog(HistoryItem dataItem) {
        long rs = 0;
        // The query text is taken from the item's url field.
        String q = dataItem.url;

        // An empty type falls back to "global", the same default getSearchLogs applies when
        // reading.
        String type = "global";
        if (!TextUtils.isEmpty(dataItem.type)) {
            type = dataItem.type;
        }

        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();

            cursor = database.query("search_log", null,
                    "q=? and type=?", new String[]{q, type}, null, null, null);
            // An existing entry for the same query and type is deleted before the insert, so it
            // comes back with a new id and sorts first in getSearchLogs' id DESC order.
            if (cursor.moveToFirst()) {
                //存在数据先删除
                String whereClause = "q=? and type=?";
                String[] whereArgs = {q, type};
                database.delete("search_log", whereClause, whereArgs);
            }

            ContentValues values = new ContentValues();
            values.put("q", dataItem.url);
            values.put("time", dataItem.timestamp);
            // The user id travels in the item's description field; getSearchLogs maps it back the
            // same way.
            values.put("userid", dataItem.description);
            values.put("type", type);
            rs = database.insert("search_log", "id", values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return rs;
    }

    /**
     * 根据用户条件查询搜索
     */
    public ArrayList<HistoryItem> getSearchLogs(String q_string, String user_id, int limit, String query_type) {

        // Starts from id > 0 so every added filter can begin with and.
        StringBuilder whereClause = new StringBuilder(120);
        whereClause.append("  id > 0 ");
        //搜索条件参数
        String[] selectionArgs = null;
        //区分搜索条件参数数，实时更新
        int n = 0;
        //添加到数组集合
        List<String> arg_list = new ArrayList<>();

        // The search text is wrapped in % on both sides and bound as an argument.
        if (!TextUtils.isEmpty(q_string)) {

            //参数个数
            n++;
            //搜索条件筛选
            whereClause.append(" and q like ? ");
            //将查询条件添加到参数列表
            arg_list.add("%" + q_string + "%");
        }
        if (!TextUtils.isEmpty(user_id)) {
            //参数个数
            n++;
            whereClause.append(" and userid =? ");
            arg_list.add(user_id);
        }
        // A type filter is always added: the given type, or "global" when empty, so untyped
        // entries from saveSearchLog are found by default.
        if (!TextUtils.isEmpty(query_type)) {
            //参数个数
            n++;
            whereClause.append(" and type =? ");
            arg_list.add(query_type);
        } else {
            //参数个数
            n++;
            whereClause.append(" and type =? ");
            arg_list.add("global");
        }
        //获取参数列表
        selectionArgs = arg_list.toArray(new String[n]);

        //返回结果容器实例化
        ArrayList<HistoryItem> dataList = new ArrayList<HistoryItem>();

        database = dbHelper.getReadableDatabase();
        /*
        查询数据库表
        database.query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
        table: 表名
        columns: 查询的字段
        selection: 查询条件
        selectionArgs: 查询条件参数
        groupBy: 分组
        having:
        orderBy: 排序
        limit: 分页
         */
        Cursor cursor = database.query("search_log", new String[]{"id", "q", "userid", "time", "type"},
                whereClause.toString(), selectionArgs, null, null, "  id DESC ", limit > 0 ? " " + limit : null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            HistoryItem item = new HistoryItem();
            // Maps columns back onto HistoryItem the way saveSearchLog filled them: id into name,
            // q into url, userid into description.
            item.name = cursor.getString(cursor.getColumnIndex("id"));
            item.url = cursor.getString(cursor.getColumnIndex("q"));
            item.description = cursor.getString(cursor.getColumnIndex("userid"));
            item.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
            item.type = cursor.getString(cursor.getColumnIndex("type"));
            dataList.add(item);

            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * 删除用户搜索记录
     */
    public void deleteSearchLogs(String user_id, String query_type) {
        // Starts from id>0 so the optional filters can each begin with and.
        StringBuilder sql_delete = new StringBuilder(90);
        sql_delete.append("DELETE FROM search_log");
        sql_delete.append(" WHERE id>0 ");
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(user_id)) {
            sql_delete.append(" and userid=?");
            args.add(user_id);
        }
        // Unlike getSearchLogs, an empty type adds no filter here, so entries of every type for
        // the user are deleted. Empty user and type delete the whole table.
        if (!TextUtils.isEmpty(query_type)) {
            sql_delete.append(" and type=?");
            args.add(query_type);
        }
        database = dbHelper.getWritableDatabase();
        // execSQL binds the collected arguments to the placeholders in the order they were
        // appended.
        database.execSQL(sql_delete.toString(), args.toArray());
    }

    /**
     * 保存查看记录
     */
    public long savePromotionAdLog(HistoryRecord info) {
        // Same insert-or-update scheme as saveViewedHistory, on promotion_ad_log.
        long time = System.currentTimeMillis();
        long rs = info.id;

        ContentValues values = new ContentValues();
        values.put("type", info.type);
        values.put("data", info.data);
        values.put("time", time);
        values.put("userid", info.userId);
        // An id of 0 inserts only when no row has the same type, data and userid; a non-zero id
        // updates that row and returns it.
        if (info.id == 0) {
            if (!hasPromotionAdLog(info.type, info.data, info.userId)) {
                database = dbHelper.getWritableDatabase();
                rs = database.insert("promotion_ad_log", null, values);
            }
        } else {
            database = dbHelper.getWritableDatabase();
            database.update("promotion_ad_log", values, "id=?", new String[]{String.valueOf(info.id)});
        }

        return rs;
    }

    /**
     * 是否查看记录
     */
    public boolean hasPromotionAdLog(String type, String data, String user_id) {
        boolean rs = false;
        database = dbHelper.getReadableDatabase();
        // Unlike hasViewedHistory, the user id is part of the key, so each user gets a separate
        // log row for the same ad.
        Cursor cursor = database.query("promotion_ad_log", new String[]{"id"}, "type=? AND data=? and userid=? ",
                new String[]{String.valueOf(type), String.valueOf(data), String.valueOf(user_id)}, null, null, null);
        rs = cursor.moveToFirst();
        cursor.close();
        return rs;
    }

    /**
     * 获取学桌推荐列表
     */
    public ArrayList<LearningItem2> getLearningRecommends(Long user_id, long lastId, Integer pageNum, Integer perPageCount) {
        //查询sql
        StringBuilder sql_list = new StringBuilder(120);

        sql_list.append("SELECT * FROM ").append("learning_recommend");
        sql_list.append(" WHERE 1=1 ");

        // A positive lastId keeps rows with id up to and including lastId; 0 or less reads from
        // the newest row.
        if (lastId > 0) {
            sql_list.append(" AND id<=" + lastId);
        }

        // Newest id first, which restores the caller's order from saveLearningRecommends' backward
        // inserts.
        sql_list.append(" ORDER BY id DESC ");
        //分页
        if (pageNum != null && perPageCount != null) {
            // pageNum is the number of rows skipped, as in the other LIMIT clauses here.
            sql_list.append(" LIMIT " + pageNum + "," + perPageCount);
        }

        ArrayList<LearningItem2> dataList = new ArrayList<LearningItem2>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql_list.toString(), null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()
                && cursor.getString(1) != null) {
            LearningItem2 item = new LearningItem2();
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
            item.batchId = cursor.getString(cursor.getColumnIndex("batch_id"));
            item.bizId = cursor.getLong(cursor.getColumnIndex("bizid"));
            item.infoType = cursor.getString(cursor.getColumnIndex("info_type"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.description = cursor.getString(cursor.getColumnIndex("description"));
            item.publisher = cursor.getString(cursor.getColumnIndex("publisher"));
            item.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));

            item.isViewed = cursor.getInt(cursor.getColumnIndex("is_viewed"));

            item.recommendType = cursor.getString(cursor.getColumnIndex("recommend_type"));
            item.commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
            item.inputTime = cursor.getInt(cursor.getColumnIndex("inputtime"));
            item.publish = cursor.getInt(cursor.getColumnIndex("publish"));
            item.isHaveReport = cursor.getInt(cursor.getColumnIndex("is_have_report"));
            item.startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
            item.endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
            item.userThumb = cursor.getString(cursor.getColumnIndex("user_thumb"));
            item.userNick = cursor.getString(cursor.getColumnIndex("user_nick"));
            item.viewNum = cursor.getInt(cursor.getColumnIndex("view_num"));
            item.likeNum = cursor.getInt(cursor.getColumnIndex("like_num"));

            item.videoPath = cursor.getString(cursor.getColumnIndex("video_path"));
            item.picNum = cursor.getInt(cursor.getColumnIndex("pic_num"));
            item.wxUserId = cursor.getString(cursor.getColumnIndex("wx_user_id"));
            item.payMoney = cursor.getString(cursor.getColumnIndex("pay_money"));

            item.categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
            item.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));

            String contentImgs = cursor.getString(cursor.getColumnIndex("content_imgs"));
            item.contentImgs = contentImgs;
            // content_imgs is split on commas into contentImgList. Example: "a.jpg,b.jpg" gives
            // [a.jpg, b.jpg]. An empty value leaves contentImgList as LearningItem2 sets it by
            // default.
            if (!TextUtils.isEmpty(contentImgs)) {
                String[] pics = contentImgs.split(",");
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < pics.length; i++) {
                    imgList.add(pics[i]);
                }
                item.contentImgList = imgList;
            }
            dataList.add(item);

            cursor.moveToNext();
        }
        cursor.close();

        return dataList;
    }

    /**
     * 删除学桌推荐
     */
    public void deleteLearningRecommend(String info_type, long bizid) {
        database = dbHelper.getWritableDatabase();
        String whereClause = "info_type=? and bizid=?";
        String[] whereArgs = {info_type, String.valueOf(bizid)};
        // Removes every recommendation with this info type and bizid, however many batches stored
        // it.
        database.delete("learning_recommend", whereClause, whereArgs);
    }

    // Names other callers use for the methods above; each delegates to one of them.
    public String getCache(String type) {
        return getCacheData(type);
    }

    public String get(String type) {
        return getCacheData(type);
    }

    public String getCacheJson(String type) {
        return getCacheData(type);
    }

    public String getString(String type) {
        return getCacheData(type);
    }

    public String getValue(String type) {
        return getCacheData(type);
    }

    public String loadCache(String type) {
        return getCacheData(type);
    }

    public String read(String type) {
        return getCacheData(type);
    }

    public void saveCache(String type, String data) {
        saveCacheData(type, data);
    }

    public void put(String type, String data) {
        saveCacheData(type, data);
    }

    public void putCache(String type, String data) {
        saveCacheData(type, data);
    }

    public void saveLastUpdate(String type, String data) {
        saveCacheData(type, data);
    }

    public void putValue(String type, String data) {
        saveCacheData(type, data);
    }

    public void saveGuidelinesJson(String type, String data) {
        saveCacheData(type, data);
    }

    /**
     * Keeps each guideline's latest state (read flag included) under "guideline_" + its id.
     */
    public void saveGuidelines(List<cn.dorvebex.android.guideline.model.Guideline> guidelines) {
        // A null list is ignored and nothing is written.
        if (guidelines == null) {
            return;
        }
        for (cn.dorvebex.android.guideline.model.Guideline g : guidelines) {
            // Each guideline's JSON is saved under a key made of its guideline_id and
            // guideline_sub_id. Example: ids 5 and 2 give guideline_5_2. saveCacheData prunes
            // older rows of the same key, so only the latest JSON is kept.
            saveCacheData("guideline_" + g.guideline_id + "_" + g.guideline_sub_id, new com.google.gson.Gson().toJson(g));
        }
    }

    /**
     * Saves a guideline exposure into viewed_history under "guide_exposure_" + place.
     */
    public long saveExposure(records.GuideExposureRecord record) {
        // The record's id stays 0, so saveViewedHistory inserts only when this type and data pair
        // is new.
        FavoriteRecord info = new FavoriteRecord();
        info.type = "guide_exposure_" + record.place;
        // Data joins object id and position with a comma. Example: object 42 shown at position 3
        // gives "42,3", so the same object at another position is stored separately.
        info.data = record.objectId + "," + record.showPosition;
        return saveViewedHistory(info);
    }

    /**
     * Saves a read record into viewed_history, like saveViewedHistory.
     */
    public long saveReadRecord(ReadRecord record) {
        FavoriteRecord info = new FavoriteRecord();
        // The record's id passes through, so a non-zero id updates its row and 0 inserts a new one
        // if the type and data pair is unseen.
        info.id = record.id;
        info.type = record.recordType();
        info.data = record.recordData();
        info.userId = record.userId;
        return saveViewedHistory(info);
    }

    public long addReadRecord(ReadRecord record) {
        return saveReadRecord(record);
    }

    /**
     * The read records of the list among the given item ids, as getViewedHistory finds them.
     */
    public ArrayList<ReadRecord> getReadRecords(String type, List<?> ids) {
        // Each id becomes text through String.valueOf, matching how data is stored. A null ids
        // list leaves dataList empty, and getViewedHistory then returns an empty list.
        List<String> dataList = new ArrayList<>();
        if (ids != null) {
            for (Object id : ids) {
                dataList.add(String.valueOf(id));
            }
        }
        ArrayList<ReadRecord> records = new ArrayList<>();
        for (FavoriteRecord info : getViewedHistory(type, dataList)) {
            ReadRecord record = new ReadRecord();
            record.id = info.id;
            // The record's type fills five fields and its data fills three, so callers may read
            // whichever name they use.
            record.type = record.key = record.cacheKey = record.listKey = record.category = info.type;
            record.contentId = record.itemId = record.guidelineId = info.data;
            record.time = info.time;
            record.userId = info.userId;
            records.add(record);
        }
        return records;
    }

    /**
     * ids given as one text, separated by ",".
     */
    public ArrayList<ReadRecord> getReadRecords(String type, String ids) {
        // Splits on commas without trimming. Example: "12,15" looks up 12 and 15, while "12, 15"
        // looks up "12" and " 15". Empty or null text returns an empty list.
        return getReadRecords(type, TextUtils.isEmpty(ids) ? null : java.util.Arrays.asList(ids.split(",")));
    }

    public ArrayList<ReadRecord> findRecords(String type, List<?> ids) {
        return getReadRecords(type, ids);
    }

    public long save(FavoriteRecord info) {
        return saveViewedHistory(info);
    }

    public long addRecord(FavoriteRecord info) {
        return saveViewedHistory(info);
    }

    public int deleteById(long id) {
        return markGuidelineDeleted(id);
    }

    public long saveUserInfo(UserInfo userInfo) {
        return saveUser(userInfo);
    }

    public Guideline findByUrl(String url) {
        return findGuidelineByUrl(url);
    }

    /**
     * The downloaded guideline file stored under this url, as a GuidelineOffline; null if none.
     */
    public GuidelineOffline findOfflineGuideline(String url) {
        // Returns null when findGuidelineByUrl finds no live row for the url.
        return toOffline(findGuidelineByUrl(url));
    }

    /**
     * The first non-deleted downloaded file whose url contains this file id; null if none.
     */
    public GuidelineOffline findOfflineByFileId(String fileId) {
        // An empty file id returns null without querying.
        if (TextUtils.isEmpty(fileId)) return null;
        database = dbHelper.getReadableDatabase();
        // The file id may appear anywhere in the url, so "ab" also matches a url containing
        // "xaby". The first row found is used.
        Cursor cursor = database.query("guideline_offline", new String[]{"url"},
                "url like ? and del_flg=?", new String[]{"%" + fileId + "%", "N"}, null, null, null);
        String url = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        // The url found is looked up again through findGuidelineByUrl, which converts the full
        // row.
        return url == null ? null : findOfflineGuideline(url);
    }

    /**
     * Copies a Guideline into the snake_case fields of GuidelineOffline; a null input gives null.
     */
    private GuidelineOffline toOffline(Guideline gl) {
        if (gl == null) return null;
        GuidelineOffline offline = new GuidelineOffline();
        offline.id = gl.id;
        offline.type = gl.type;
        offline.sub_type = gl.subType;
        offline.guideline_id = gl.guidelineId;
        offline.guideline_sub_id = gl.guidelineSubId;
        offline.userid = gl.userId;
        offline.title = gl.title;
        offline.author = gl.author;
        offline.publish_date = gl.publishDate;
        offline.file_name = gl.fileName;
        offline.file_type = gl.fileType;
        offline.file_new_name = gl.fileNewName;
        offline.download_flag = gl.downloadFlag;
        offline.url = gl.url;
        offline.pay_money = gl.payMoney;
        return offline;
    }

    public ArrayList<Guideline> queryGuidelineOfflineList(String query_string, int type, Integer branch_id, Integer[] download_flags, Integer pageNum, Integer perPageCount, String branch_name) {
        return getGuidelines(query_string, type, branch_id, download_flags, pageNum, perPageCount, branch_name);
    }

    public ArrayList<String> queryBranchNames(int type, Integer[] download_flags) {
        return getBranchNames(type, download_flags);
    }

    public int deleteGuidelineOffline(long id) {
        return markGuidelineDeleted(id);
    }

    public int removeCollect(int type, long contentId, long contentSubId) {
        return deleteMarkByContent(type, contentId, contentSubId);
    }

    /**
     * 学桌推荐列表，以推荐页的 RecommendAi 读出
     */
    public ArrayList<RecommendAi> queryRecommend(Long user_id, long lastId, Integer pageNum, Integer perPageCount) {
        // Each LearningItem2 from getLearningRecommends becomes a RecommendAi with the same
        // values, so filters, paging and order are those of getLearningRecommends.
        ArrayList<RecommendAi> list = new ArrayList<>();
        for (LearningItem2 row : getLearningRecommends(user_id, lastId, pageNum, perPageCount)) {
            RecommendAi item = new RecommendAi();
            item.id = row.id;
            item.batch_id = row.batchId;
            item.bizid = row.bizId;
            item.info_type = row.infoType;
            item.title = row.title;
            item.description = row.description;
            item.publisher = row.publisher;
            item.thumb = row.thumb;
            item.url = row.url;
            item.content_imgs = row.contentImgs;
            // contentImgList is copied as read, so it is only filled when content_imgs was
            // non-empty.
            item.content_img_list = row.contentImgList;
            item.is_viewed = row.isViewed;
            item.recommend_type = row.recommendType;
            item.comment_count = row.commentCount;
            item.inputtime = row.inputTime;
            item.publish = row.publish;
            item.is_have_report = row.isHaveReport;
            item.start_time = row.startTime;
            item.end_time = row.endTime;
            item.user_thumb = row.userThumb;
            item.user_nick = row.userNick;
            item.view_num = row.viewNum;
            item.like_num = row.likeNum;
            item.video_path = row.videoPath;
            item.pic_num = row.picNum;
            item.wx_user_id = row.wxUserId;
            item.pay_money = row.payMoney;
            item.category_id = row.categoryId;
            item.category_name = row.categoryName;
            list.add(item);
        }
        return list;
    }

    /**
     * 保存推荐页的 RecommendAi 列表到学桌推荐表
     */
    public int saveRecommend(ArrayList<RecommendAi> dataList) {
        // The id is not copied, so the stored rows get ids assigned by the database.
        ArrayList<LearningItem2> rows = new ArrayList<>();
        for (RecommendAi item : dataList) {
            LearningItem2 row = new LearningItem2();
            row.batchId = item.batch_id;
            row.userId = item.userid;
            row.bizId = item.bizid;
            row.infoType = item.info_type;
            row.title = item.title;
            row.description = item.description;
            row.publisher = item.publisher;
            row.thumb = item.thumb;
            row.url = item.url;
            row.contentImgs = item.content_imgs;
            row.dateCreate = item.date_create;
            row.isViewed = item.is_viewed;
            row.recommendType = item.recommend_type;
            row.commentCount = item.comment_count;
            row.inputTime = item.inputtime;
            row.publish = item.publish;
            row.isHaveReport = item.is_have_report;
            // start_time and end_time are cast to int, the type of LearningItem2's fields.
            row.startTime = (int) item.start_time;
            row.endTime = (int) item.end_time;
            row.userThumb = item.user_thumb;
            row.userNick = item.user_nick;
            row.viewNum = item.view_num;
            row.likeNum = item.like_num;
            row.videoPath = item.video_path;
            row.picNum = item.pic_num;
            row.wxUserId = item.wx_user_id;
            row.payMoney = item.pay_money;
            row.categoryId = item.category_id;
            row.categoryName = item.category_name;
            rows.add(row);
        }
        // The rows keep the input order, so saveLearningRecommends' backward insert applies to
        // them as well. An empty list returns 0.
        return saveLearningRecommends(rows);
    }

    public void markViewed(long id) {
        markRecommendViewed(id);
    }

    public void markRemoved(String info_type, long bizid) {
        deleteLearningRecommend(info_type, bizid);
    }

    public long insertSearchLog(HistoryItem dataItem) {
        return saveSearchLog(dataItem);
    }

    public void saveBranch(Category bean) {
        saveUserBranch(bean);
    }

    public void insertBranch(Category bean) {
        saveUserBranch(bean);
    }

    public void clearBranches() {
        clearUserBranches();
    }

    public ArrayList<Category> getBranchList(String keywords, Integer pageNum, Integer perPageCount, Integer is_mine) {
        return getUserBranches(keywords, pageNum, perPageCount, is_mine);
    }

    /**
     * 药物相互作用/配伍禁忌的查询记录（type：0 相互作用，1 配伍禁忌）；同一组药再查时移到最前
     */
    private SQLiteDatabase openInteractChecks() {
        // Creates the table when missing on every call, so the interact check methods work
        // whatever schema dbHelper builds.
        database = dbHelper.getWritableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS interact_check (id INTEGER PRIMARY KEY AUTOINCREMENT, general_ids TEXT, drug_names TEXT, type INTEGER)");
        return database;
    }

    public long addInteractCheck(String generalIds, String drugNames, int type) {
        SQLiteDatabase db = openInteractChecks();
        // Removes an earlier entry with the same id text and type before the insert. The ids are
        // compared as exact text, so "1,2" and "2,1" count as different groups.
        db.delete("interact_check", "general_ids=? and type=?", new String[]{generalIds, String.valueOf(type)});
        ContentValues values = new ContentValues();
        values.put("general_ids", generalIds);
        values.put("drug_names", drugNames);
        values.put("type", type);
        // Returns the new row id, or -1 if the insert fails.
        return db.insert("interact_check", null, values);
    }

    public List<InteractCheck> getInteractChecks(int type) {
        List<InteractCheck> list = new ArrayList<>();
        // Newest id first; since addInteractCheck deletes and reinserts, a repeated check gets a
        // new id and leads the list.
        Cursor cursor = openInteractChecks().query("interact_check", null, "type=?", new String[]{String.valueOf(type)}, null, null, "id desc");
        try {
            // A fresh cursor sits before the first row, so moveToNext reads every row and an empty
            // result skips the loop.
            while (cursor.moveToNext()) {
                InteractCheck check = new InteractCheck();
                check.dgCheckId = cursor.getInt(cursor.getColumnIndex("id"));
                check.generalIds = cursor.getString(cursor.getColumnIndex("general_ids"));
                check.dgDrugNames = cursor.getString(cursor.getColumnIndex("drug_names"));
                check.type = type;
                list.add(check);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    public void clearInteractChecks(int type) {
        // Deletes only the given type; the other type's entries remain.
        openInteractChecks().delete("interact_check", "type=?", new String[]{String.valueOf(type)});
    }
}
