/*
 * Keeps records of offline downloads in the offline table of offline.db. The table is created at
 * schema version 1 when the database is first opened. Records can be read back by status or
 * deleted by id. Each call opens the database through the helper's getReadableDatabase or
 * getWritableDatabase on the calling thread.
 */
package cn.dorvebex.android.eclass.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dorvebex.android.account.model.OffLineItem;

import java.util.ArrayList;

/**
 * 离线缓存记录（offline.db 的 offline 表）
 */
public class OffLineDao extends SQLiteOpenHelper {

    /**
     * The version stays fixed at 1. Raising it would run onUpgrade, which is empty, so a schema
     * change there would not reach existing databases.
     */
    public OffLineDao(Context context) {
        super(context, "offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS offline(id integer primary key, title varchar, url varchar,"
                + " file_path varchar, file_size integer, finished integer, status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<OffLineItem> getListByStatus(int status) {
        ArrayList<OffLineItem> list = new ArrayList<>();
        // Returns rows with the given status, highest id first. A status with no rows gives an
        // empty list.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, title, url, file_path, file_size, finished, status FROM offline WHERE status = ? ORDER BY id DESC",
                new String[]{String.valueOf(status)});
        while (cursor.moveToNext()) {
            OffLineItem item = new OffLineItem();
            // Column indexes 0 to 6 follow the order of the SELECT list, so the query and these
            // reads must change together.
            item.id = cursor.getLong(0);
            item.title = cursor.getString(1);
            item.url = cursor.getString(2);
            item.filePath = cursor.getString(3);
            item.fileSize = cursor.getInt(4);
            item.finished = cursor.getInt(5);
            item.status = cursor.getInt(6);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public void delete(long id) {
        // Deleting an id that is not stored removes nothing and raises no error.
        getWritableDatabase().delete("offline", "id = ?", new String[]{String.valueOf(id)});
    }
}
