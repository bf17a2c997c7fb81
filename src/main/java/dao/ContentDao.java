/*
 * Stores the current user's downloaded Content and search history as Gson JSON in the tb_download
 * and tb_history tables, filtering every query by a user id read once when the instance is built.
 * query and update load all of the user's contents and filter them in memory with matches.
 * Instance methods are synchronized on the single instance, and clear drops it so that the next
 * getInstance reads the user id again.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbHistory;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import orm.Column;
import util.DbManager;

/**
 * Contents and search history of the current user in the local database. A query matches the
 * rows whose @Column fields equal every non-null @Column field of the example given.
 */
public class ContentDao {
    private static ContentDao instance;
    private final Gson gson = new Gson();
    /**
     * Fixed for the life of the instance; after the user changes, clear must run before
     * getInstance, or rows stay tied to the old id.
     */
    private final String userId = DramelorSDK.getUserId();

    public static synchronized ContentDao getInstance() {
        if (instance == null) instance = new ContentDao();
        return instance;
    }

    /**
     * Forgets the instance, so the next one reads the rows of the user now set.
     */
    public static synchronized void clear() {
        instance = null;
    }

    /**
     * Looked up on every call and never kept in a field.
     */
    private SQLiteDatabase db() {
        return DbManager.getInstance().getDatabase();
    }

    public synchronized List<Content> getAll() {
        List<Content> list = new ArrayList<>();
        // Only the data column is read, and each Content is rebuilt from that JSON, so the other
        // stored columns play no part in its fields.
        Cursor c = db().rawQuery("SELECT data FROM tb_download WHERE user_id = ?", new String[]{userId});
        try {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), Content.class));
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized List<Content> query(Content wh) {
        List<Content> list = new ArrayList<>();
        for (Content content : getAll()) {
            if (matches(content, wh)) list.add(content);
        }
        return list;
    }

    public synchronized void insert(Content content) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("content_id", content.getContent_id());
        values.put("data", gson.toJson(content));
        // CONFLICT_REPLACE has SQLite drop any row that clashes on a unique constraint before
        // inserting, so saving again under the same key overwrites instead of failing.
        db().insertWithOnConflict("tb_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void update(Content content, Content wh) {
        // Only the data column of each matched row is rewritten; its user_id and content_id
        // columns keep their old values.
        for (Content old : query(wh)) {
            ContentValues values = new ContentValues();
            values.put("data", gson.toJson(content));
            db().update("tb_download", values, "user_id = ? AND content_id = ?", new String[]{userId, old.getContent_id()});
        }
    }

    public synchronized void delete(String contentId) {
        db().delete("tb_download", "user_id = ? AND content_id = ?", new String[]{userId, contentId});
    }

    public synchronized List<DbHistory> findHistory(DbHistory wh) {
        List<DbHistory> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT data FROM tb_history WHERE user_id = ? AND history = ?", new String[]{userId, wh.history});
        try {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), DbHistory.class));
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void saveHistory(DbHistory history) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("history", history.history);
        values.put("creat", history.creat);
        values.put("data", gson.toJson(history));
        // A plain insert with no conflict policy, so saving the same term twice adds a second row
        // unless the table forbids it.
        db().insert("tb_history", null, values);
    }

    public synchronized void clearHistory() {
        db().delete("tb_history", "user_id = ?", new String[]{userId});
    }

    /**
     * Search history, newest first, as rows of the search list (item type 2).
     */
    public synchronized List<AuthorBean> getHistory() {
        List<AuthorBean> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT history FROM tb_history WHERE user_id = ? ORDER BY creat DESC", new String[]{userId});
        try {
            while (c.moveToNext()) {
                final String history = c.getString(0);
                // Each row is an anonymous AuthorBean that carries only the history text; its
                // other fields keep their defaults.
                list.add(new AuthorBean() {
                    @Override
                    public String getItemTitle() {
                        return history;
                    }

                    @Override
                    public int getItemType() {
                        return 2;
                    }
                });
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static boolean matches(Content content, Content wh) {
        try {
            for (Class<?> cls = Content.class; cls != null; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    // Example: if wh has only its content id set, every other @Column field is
                    // null and skipped, so only contents with that id match. A primitive @Column
                    // field is boxed by Field.get and never null, so it is always compared.
                    if (field.getAnnotation(Column.class) == null) continue;
                    field.setAccessible(true);
                    Object value = field.get(wh);
                    if (value != null && !value.equals(field.get(content))) return false;
                }
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read makes the row count as not matching.
            return false;
        }
        return true;
    }
}
