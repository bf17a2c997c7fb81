/*
 * Defines and migrates the local SQLite schema: onCreate builds every table on a fresh file and
 * seeds user_branch, while onUpgrade brings an older file forward through a chain of independent
 * version checks. Each upgrade block tests oldVersion alone, so one call runs every block whose
 * range covers that version, in source order. The two private helpers rewrite the is_mine flags of
 * user_branch and are reached only from onUpgrade. Table definitions are repeated between onCreate
 * and onUpgrade, so a column change has to be made in both to keep new and upgraded files alike.
 */
package cn.dorvebex.android.branch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The framework calls onCreate when the file has no schema yet and onUpgrade when its stored
 * version is below the version passed to the constructor.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {
	
	public UserDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQLiteOpenHelper already runs onCreate inside its own transaction, so this one is nested
		// within it.
		db.beginTransaction();
		
		try {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS users(" +
					"id integer primary key," +
					"userid varchar," +
					"nick varchar," +
					"avatar varchar," +
					"email varchar," +
					"token varchar," +
					"token_secret varchar," +
					"is_current integer," +
					"time varchar)"
			);
			
			// order_id gives each branch a display position and is_mine a per-row flag; the seed
			// rows below and both private helpers write these columns.
			db.execSQL("CREATE TABLE IF NOT EXISTS user_branch(" +
					"id integer primary key," +
					"branch_id integer," +
					"branch_name varchar," +
					"order_id integer, " +
					"userid varchar," +
					"is_mine integer)"
			);
			
			db.execSQL("CREATE TABLE IF NOT EXISTS user_group_history(" +
					"group_id integer," +
					"group_name varchar," +
					"thumb varchar, " +
					"userid varchar," +
					"time integer)"
			);
			
			db.execSQL("CREATE TABLE IF NOT EXISTS cache_data(" +
					"id integer primary key, " +
					"type integer," +
					"data varchar," +
					"time varchar," +
					"userid varchar)"
			);
			
			// mark 保存用户收藏数据
			db.execSQL("CREATE TABLE IF NOT EXISTS mark(" +
					"id integer primary key," +
					"branch_id integer," +
					"branch_name  varchar," +
					"type integer," +
					"sub_type integer," +
					"content_id integer," +
					"content_sub_id integer, " +
					"title varchar," +
					"conten_date varchar," +
					"thumb varchar," +
					"time varchar)"
			);
			
			// 构建用户科室记录表，加入MY科室
			String sql = "INSERT INTO user_branch VALUES";
			// Each row fills the six columns in declared order (id, branch_id, branch_name,
			// order_id, userid, is_mine); ids 1 to 28 reuse the id as branch_id, order_id runs 2
			// to 29 in the order written here, userid is null and is_mine starts at 0.
			db.execSQL(sql+"(1,1,'心血管内科',2,null,0)");
			db.execSQL(sql+"(6,6,'肿瘤科',3,null,0)");
			db.execSQL(sql+"(2,2,'神经内科',4,null,0)");
			db.execSQL(sql+"(5,5,'内分泌科',5,null,0)");
			db.execSQL(sql+"(4,4,'肝病科',6,null,0)");
			db.execSQL(sql+"(3,3,'消化科',7,null,0)");
			db.execSQL(sql+"(7,7,'血液科',8,null,0)");
			db.execSQL(sql+"(8,8,'精神科',9,null,0)");
			db.execSQL(sql+"(9,9,'呼吸科',10,null,0)");
			db.execSQL(sql+"(10,10,'肾内科',11,null,0)");
			db.execSQL(sql+"(11,11,'风湿免疫科',12,null,0)");
			db.execSQL(sql+"(12,12,'感染科',13,null,0)");
			db.execSQL(sql+"(13,13,'普通外科',14,null,0)");
			db.execSQL(sql+"(14,14,'神经外科',15,null,0)");
			db.execSQL(sql+"(15,15,'胸心外科',16,null,0)");
			db.execSQL(sql+"(16,16,'泌尿外科',17,null,0)");
			db.execSQL(sql+"(17,17,'骨科',18,null,0)");
			db.execSQL(sql+"(18,18,'整形外科',19,null,0)");
			db.execSQL(sql+"(19,19,'麻醉科',20,null,0)");
			db.execSQL(sql+"(20,20,'妇产科',21,null,0)");
			db.execSQL(sql+"(21,21,'儿科',22,null,0)");
			db.execSQL(sql+"(22,22,'眼科',23,null,0)");
			db.execSQL(sql+"(23,23,'耳鼻咽喉科',24,null,0)");
			db.execSQL(sql+"(24,24,'口腔科',25,null,0)");
			db.execSQL(sql+"(25,25,'皮肤性病科',26,null,0)");
			db.execSQL(sql+"(26,26,'急诊/重症',27,null,0)");
			db.execSQL(sql+"(27,27,'影像科',28,null,0)");
			db.execSQL(sql+"(28,28,'检验科',29,null,0)");
			// This row has the smallest order_id, 1, and is the only seed row with is_mine 1;
			// branch_id 9999 is the value clearMineFlags leaves alone.
			db.execSQL(sql+"(29,9999,'业内新闻',1,null,1)");

			// 浏览记录数据库设置
			db.execSQL("CREATE TABLE IF NOT EXISTS viewed_history(" +
					"id integer primary key, " +
					"type varchar," +
					"data varchar," +
					"time varchar," +
					"userid varchar)"
			);

			// 指南离线记录数据库设置
			db.execSQL("CREATE TABLE IF NOT EXISTS guideline_offline(" +
					"id INTEGER primary key," +
					"branch_id INTEGER," +
					"branch_name  varchar," +
					"type INTEGER," +
					"sub_type INTEGER, " +
					"guideline_id  INTEGER," +
					"guideline_sub_id INTEGER," +
					"title varchar, " +
					"author varchar," +
					"publish_date varchar," +
					"file_name varchar," +
					"file_new_name varchar," +
					"download_flag integer," +
					"time varchar," +
					"url varchar," +
					"userid varchar," +
					"file_type varchar," +
					"del_flg varchar default 'N',"+
					"pay_money varchar)"
			);

			// 本地搜索记录数据库
			db.execSQL("CREATE TABLE IF NOT EXISTS search_log(" +
					"id integer primary key," +
					"q varchar," +
					"time varchar," +
					"userid varchar," +
					"type varchar)"
			);

			// 广告
			db.execSQL("CREATE TABLE IF NOT EXISTS promotion_ad_log(" +
					"id integer primary key, " +
					"type varchar," +
					"data varchar," +
					"time varchar," +
					"userid varchar)"
			);

			// 学习推荐
			db.execSQL("CREATE TABLE IF NOT EXISTS learning_recommend(" +
					"id INTEGER primary key, " +
					"batch_id varchar," +
					"bizid INTEGER," +
					"info_type varchar," +
					"title varchar," +
					"description varchar," +
					"publisher varchar," +
					"url varchar," +
					"thumb varchar," +
					"content_imgs varchar," +
					"recommend_type varchar," +
					"date_create varchar," +
					"time varchar," +
					"is_viewed INTEGER," +
					" userid BIGINT," +
					"comment_count integer," +
					"inputtime integer," +
					"publish integer," +
					"is_have_report integer," +
					"start_time integer," +
					"end_time integer," +
					"user_thumb varchar," +
					"user_nick varchar," +
					"view_num integer," +
					"like_num integer," +
					"video_path varchar," +
					"pic_num integer," +
					"wx_user_id varchar," +
					"pay_money varchar," +
					"category_id integer," +
					"category_name varchar)"
			);

			// 首页快捷导航数据库
			db.execSQL("CREATE TABLE IF NOT EXISTS home_nav(" +
					"id varchar," +
					"name varchar," +
					"open_type varchar," +
					"thumb varchar," +
					"url varchar)"
			);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// When an earlier statement threw, the catch absorbs it and the transaction ends
			// without being marked successful, so onCreate's writes are rolled back and no
			// exception leaves the method.
			db.endTransaction();
		}
		
	}
	
	/**
	 * Blocks depend only on oldVersion, never newVersion: an upgrade from 5 runs the <=5, <=6,
	 * <=7, <=8 and <=13 blocks in that order. IF NOT EXISTS keeps the create steps harmless where
	 * a table already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.d("Database", "onUpgrade");
		
		if(oldVersion < 2) {
			db.execSQL("CREATE TABLE IF NOT EXISTS user_group_history(" +
					"group_id integer," +
					"group_name varchar," +
					"thumb varchar, " +
					"userid varchar," +
					"time integer)"
			);
		}
		
		if(oldVersion <= 4) {
			// 浏览记录数据库设置
			db.execSQL("CREATE TABLE IF NOT EXISTS viewed_history(" +
					"id integer primary key, " +
					"type varchar," +
					"data varchar," +
					"time varchar," +
					"userid varchar)"
			);
		}
		
		// This table is created with pay_money already in it, which is why the later ALTER adding
		// pay_money starts at oldVersion 6; SQLite rejects ADD for an existing column.
		if(oldVersion <= 5) {
			// 指南离线记录数据库设置
			db.execSQL("CREATE TABLE IF NOT EXISTS guideline_offline(" +
					"id INTEGER primary key," +
					"branch_id INTEGER," + 
					"branch_name  varchar," +
					"type INTEGER," +
					"sub_type INTEGER, " +
					"guideline_id  INTEGER," +
					"guideline_sub_id INTEGER," +
					"title varchar, " +
					"author varchar," +
					"publish_date varchar," +
					"file_name varchar," +
					"file_new_name varchar," +
					"download_flag integer," +
					"time varchar," +
					"url varchar," +
					"userid varchar," +
					"file_type varchar," +
					"del_flg varchar default 'N',"+
					"pay_money varchar)"
			);
		}
		
		// For any oldVersion up to 6 the <=8 block also runs afterwards, so the flags cleared here
		// are followed by branch 1 being set to mine.
		if(oldVersion <= 6) {
			// 本地搜索记录数据库
			db.execSQL("CREATE TABLE IF NOT EXISTS search_log(" +
				"id integer primary key," +
				"q varchar," +
				"time varchar," +
				"userid varchar," +
				"type varchar)"
			);

			// 清除用户科室记录中的IS_MINE字段
			clearMineFlags(db);
		}

		// Dropping search_log discards its stored rows; for oldVersion up to 6 it also replaces
		// the table the previous block just created, with identical columns.
		if(oldVersion <= 7) {
			// 本地搜索记录数据库
			db.execSQL("DROP TABLE IF EXISTS search_log");

			db.execSQL("CREATE TABLE IF NOT EXISTS search_log(" +
					"id integer primary key," +
					"q varchar," +
					"time varchar," +
					"userid varchar," +
					"type varchar)"
			);

			// 广告
			db.execSQL("CREATE TABLE IF NOT EXISTS promotion_ad_log(" +
					"id integer primary key, " +
					"type varchar," +
					"data varchar," +
					"time varchar," +
					"userid varchar)"
			);
		}
		
		// Up to version 8 the table is created with its full column list, which keeps these files
		// out of the 11 to 14 ALTER block. Worked case from 6: clearMineFlags zeroes is_mine on
		// every row but branch_id 9999, then setDefaultBranchMine sets branch 1 to 1.
		if(oldVersion <= 8) {
			// 学习推荐
			db.execSQL("CREATE TABLE IF NOT EXISTS learning_recommend(" +
					"id INTEGER primary key, " +
					"batch_id varchar," +
					"bizid INTEGER," +
					"info_type varchar," +
					"title varchar," +
					"description varchar," +
					"publisher varchar," +
					"url varchar," +
					"thumb varchar," +
					"content_imgs varchar," +
					"recommend_type varchar," +
					"date_create varchar," +
					"time varchar," +
					"is_viewed INTEGER," +
					" userid BIGINT," +
					"comment_count integer," +
					"inputtime integer," +
					"publish integer," +
					"is_have_report integer," +
					"start_time integer," +
					"end_time integer," +
					"user_thumb varchar," +
					"user_nick varchar," +
					"view_num integer," +
					"like_num integer," +
					"video_path varchar," +
					"pic_num integer," +
					"wx_user_id varchar," +
					"pay_money varchar," +
					"category_id integer," +
					"category_name varchar)"
			);

			// 设置默认科室为我的
			setDefaultBranchMine(db);
		}

		// For these two versions learning_recommend is dropped, losing its rows, and rebuilt
		// complete; they sit below the 11 to 14 ALTER range, so no column is added twice.
		if(oldVersion == 9 || oldVersion == 10) {
			// 学习推荐
			db.execSQL("DROP TABLE IF EXISTS learning_recommend");

			db.execSQL("CREATE TABLE IF NOT EXISTS learning_recommend(" +
					"id INTEGER primary key, " +
					"batch_id varchar," +
					"bizid INTEGER," +
					"info_type varchar," +
					"title varchar," +
					"description varchar," +
					"publisher varchar," +
					"url varchar," +
					"thumb varchar," +
					"content_imgs varchar," +
					"recommend_type varchar," +
					"date_create varchar," +
					"time varchar," +
					"is_viewed INTEGER," +
					" userid BIGINT," +
					"comment_count integer," +
					"inputtime integer," +
					"publish integer," +
					"is_have_report integer," +
					"start_time integer," +
					"end_time integer," +
					"user_thumb varchar," +
					"user_nick varchar," +
					"view_num integer," +
					"like_num integer," +
					"video_path varchar," +
					"pic_num integer," +
					"wx_user_id varchar," +
					"pay_money varchar," +
					"category_id integer," +
					"category_name varchar)"
			);
		}

		// Only files that skipped the <=5 block reach this; a range overlapping it would try to
		// add a column the table was created with.
		if (oldVersion >= 6 && oldVersion <= 11) {
			// 指南离线表增加支付金额字段
			db.execSQL("ALTER TABLE guideline_offline ADD pay_money varchar;");
		}

		if (oldVersion<=13){
			// 首页快捷导航数据库
			db.execSQL("CREATE TABLE IF NOT EXISTS home_nav(" +
					"id varchar," +
					"name varchar," +
					"open_type varchar," +
					"thumb varchar," +
					"url varchar)"
			);
		}

		// Adds, one statement each, the 16 columns from comment_count to category_name that the
		// CREATE statements above include; versions up to 10 are excluded because their table was
		// just created or rebuilt with them.
		if (oldVersion >= 11 && oldVersion <= 14) {
			// 学习推荐表增加字段
			db.execSQL("ALTER TABLE learning_recommend ADD comment_count integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD inputtime integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD publish integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD is_have_report integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD start_time integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD end_time integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD user_thumb varchar;");
			db.execSQL("ALTER TABLE learning_recommend ADD user_nick varchar;");
			db.execSQL("ALTER TABLE learning_recommend ADD view_num integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD like_num integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD video_path varchar;");
			db.execSQL("ALTER TABLE learning_recommend ADD pic_num integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD wx_user_id varchar;");
			db.execSQL("ALTER TABLE learning_recommend ADD pay_money varchar;");
			db.execSQL("ALTER TABLE learning_recommend ADD category_id integer;");
			db.execSQL("ALTER TABLE learning_recommend ADD category_name varchar;");
		}
	}

	/**
	 * Rows with branch_id 9999 keep whatever is_mine value they had.
	 */
	private void clearMineFlags(SQLiteDatabase db) {
		String taglist = "UPDATE user_branch SET is_mine=0 WHERE branch_id !=9999 ";
		db.execSQL(taglist);
	}

	/**
	 * Other rows are not touched, so any is_mine flags they already carry stay set.
	 */
	private void setDefaultBranchMine(SQLiteDatabase db) {
		// 将科室1设置为我的
		String taglist = "UPDATE user_branch SET is_mine=1 WHERE branch_id=1";
		db.execSQL(taglist);
	}

}
