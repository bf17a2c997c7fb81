/*
 * Holds one process-wide SQLiteOpenHelper behind a singleton. init must run before getDatabase,
 * because getDatabase dereferences the helper, which is null until then.
 */
package util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's local database: downloaded/liked contents (tb_download) and search history
 * (tb_history), each row kept as the record's JSON.
 */
public class DbManager {
    private static final DbManager instance = new DbManager();
    private SQLiteOpenHelper helper;

    public static DbManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Repeated init calls keep the first helper, and synchronized stops two threads from
        // creating two helpers.
        if (helper != null) return;
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held alive by the singleton.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "dramelor.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite key allows one row per user and content, so inserting the same
                // pair again conflicts. tb_history has no key, so repeated searches add rows.
                db.execSQL("CREATE TABLE tb_download (user_id TEXT, content_id TEXT, data TEXT, PRIMARY KEY (user_id, content_id))");
                db.execSQL("CREATE TABLE tb_history (user_id TEXT, history TEXT, creat INTEGER, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
