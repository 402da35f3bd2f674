/*
 * Stores saved login accounts in the user table, with name and password encrypted by Des3Util
 * under a fixed key, so lookups by name compare encrypted text. Those lookups only match when
 * encrypting the same name gives the same text each time. One lazily created instance holds the
 * helper, which is built on DatabaseContext; each public method opens the writable database, runs
 * its statements and closes it. insertUser marks the saved account with status "1" and then clears
 * the flag on every other row. getCurrentUser reads the flagged row, and findOneUser reads the row
 * with the latest logintime.
 */
package com.welvitor.sdk.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.security.Des3Util;
import com.welvitor.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

	private static String sDBpath;
	private static SdCardDBHelper dbHelper;
	private Context mContext;
	private final static String TAG = "UserDao";
	private final static String SECRET_KEY = "REPLACE_WITH_KEY";
	private static UserDao sInstance;

	private UserDao(Context context){
		this.mContext = context;
	}

	private String getEncryptStr(String src) {
		return Des3Util.encrypt(src, SECRET_KEY);
	}

	/**
	 * The first call fixes the context and creates the helper; later calls ignore their argument
	 * and reuse both.
	 */
	public static UserDao getInstance(Context context){
		if(sInstance == null){
			sInstance = new UserDao(context);
			DatabaseContext dcontext = new DatabaseContext(context);
			dbHelper = new SdCardDBHelper(dcontext);
		}
		return sInstance;
		
	}

	private String getOriginalStr(String src) {
		return Des3Util.decrypt(src, SECRET_KEY);
	}
	
	/** 获取一个数据库 */
	private SQLiteDatabase getSQLiteDatabase(){
		SQLiteDatabase db = null;
		try{
			// Returns null on failure, so callers check for null before using the database.
			db = dbHelper.getWritableDatabase();
		}catch (Exception e){
			LogUtil.e(TAG,e);
		}
		return db;
	}


	/**
	 * Sets status "0" on every row whose encrypted name differs, so only the account just saved
	 * keeps status "1".
	 */
	private void setCurrentUser(String current) {
		SQLiteDatabase db = getSQLiteDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("status", "0");
			db.update("user", cv, "name<>?", new String[] { getEncryptStr(current) });
		} catch (SQLException e) {
			LogUtil.e(TAG, e);
		}finally{
			if(db != null){
				db.close();
			}
		}
	}


	/** 从数据库中找到最后一次登录的用户 */
	public UserInfo findOneUser() {
		SQLiteDatabase db = getSQLiteDatabase();
		if(db == null){
			return null;
		}
		Cursor cursor = null;
		UserInfo user = null;
		try {
			// logintime is stored as milliseconds in a TEXT column; text order matches time order
			// while every value has the same number of digits, as 13-digit millis do.
			cursor = db.query("user", null, null, null,null, null, "logintime desc");
			if (cursor!=null && cursor.moveToFirst()) {
				user = new UserInfo();

				String nameWithDes = cursor.getString(cursor
						.getColumnIndex("name"));
				String name = getOriginalStr(nameWithDes);
				// The decrypted login name goes into uid and the decrypted sid value into
				// password.
				user.uid = name;

				String passwordWithDes = cursor.getString(cursor
						.getColumnIndex("sid"));
				String password = getOriginalStr(passwordWithDes);
				user.password = password;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return user;
	}

	/** 根据登录名查询用户是否存在 */
	public boolean findUserByLoginName(String loginName) {
		SQLiteDatabase db = getSQLiteDatabase();
		if (db == null) {
			return false;
		}
		
		String encryptLoginName = getEncryptStr(loginName);

		Cursor cursor = db
				.query("user", null, "name=?", new String[] { encryptLoginName },
						null, null, null);
		try{
			if (cursor!=null && cursor.getCount() > 0) {
				return true;
			}
			return false;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
	}

	/** 获取库中所有用户 */
	public List<UserInfo> getAllUserInfo() {
		List<UserInfo> list = new ArrayList<UserInfo>();
		SQLiteDatabase db = getSQLiteDatabase();
		Cursor cursor = null;
		if(db != null){
			try {
				cursor = db.query("user", null, null, null, null, null, "logintime  desc");
				if (cursor!=null ) {
					while (cursor.moveToNext()) {
						String nameWithDes = cursor.getString(cursor.getColumnIndex("name"));
						String name = getOriginalStr(nameWithDes);
						String password = getOriginalStr(cursor.getString(cursor.getColumnIndex("sid")));
						// Status is stored as "0" or "1" text and read back as an int.
						int status = cursor.getInt(cursor.getColumnIndex("status"));
						UserInfo userInfo = new UserInfo(name, password);
						userInfo.status = status;
						list.add(userInfo);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			}
		}
		return list;
	}


	/** 获取当前用户 */
	public UserInfo getCurrentUser() {
		SQLiteDatabase db = getSQLiteDatabase();
		if(db == null){
			return null;
		}
		Cursor cursor = null;
		UserInfo user = null;
		try {
			LogUtil.i(TAG, "getCurrentUser");
			// Matches the row insertUser flagged; if several match, the first is taken.
			cursor = db.query("user", null, "status=?",
					new String[] { "1" }, null, null, null);
			if (cursor!=null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				user = new UserInfo();

				String nameWithDes = cursor.getString(cursor
						.getColumnIndex("name"));
				String name = getOriginalStr(nameWithDes);
				user.uid = name;

				String passwordWithDes = cursor.getString(cursor
						.getColumnIndex("sid"));
				String password = getOriginalStr(passwordWithDes);
				user.password = password;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return user;
	}

	/** 缓存登录用户 */
	public void insertUser(UserInfo user) {
		SQLiteDatabase db = getSQLiteDatabase();
		if(db == null){
			return ;
		}
		// When either uid or password is null, nothing is saved.
		if (user.uid!=null&&user.password!=null) {
			try {
				ContentValues cv1 = new ContentValues();
				String desName = getEncryptStr(user.uid);
				cv1.put("name", desName);
				String sidWithDes = getEncryptStr(user.password);
				cv1.put("sid", sidWithDes);
				cv1.put("logintime", System.currentTimeMillis());
				cv1.put("status", "1");
				// Update-or-insert: if no row matches the encrypted name, count is 0 and a new row
				// is inserted, so each name has at most one row.
				int count = db.update("user", cv1, "name=?", new String[] { desName });
				LogUtil.e(TAG, "更新用户状态" + user.uid + "---" + count);
				if (count == 0) {
					db.insert("user", null, cv1);
					LogUtil.e(TAG, "插入用户" + user.uid);
				}
				// Runs after the row is written, so the newly flagged account is the only one left
				// with status "1".
				setCurrentUser(user.uid);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
	}

	/** 清除用户 */
	public void removeUser(String loginName) {
		SQLiteDatabase db = getSQLiteDatabase();
		try {
			// Deletes by encrypted name; the count is used only for logging, and a missing name
			// simply gives 0.
			int count = db.delete("user", "name=?", new String[] { getEncryptStr(loginName) });
			if (count > 0) {
				LogUtil.i(TAG, "删除了用户");
			} else {
				LogUtil.i(TAG, "删除用户失败");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}finally{
			if(db != null){
				db.close();
			}
		}
	}

	/**
	 * 更新用户名
	 * @param userNameNew 新用户名
	 * @param userNameOld 旧用户名
	 */
	public void updateUserName(String userNameNew, String userNameOld){
		SQLiteDatabase db = getSQLiteDatabase();
		if(db == null){
			return ;
		}
		// Both names must be non-empty; only the name column changes, so status and logintime stay
		// as they were.
		if(!TextUtils.isEmpty(userNameNew) && !TextUtils.isEmpty(userNameOld)){
			try {
				ContentValues cv = new ContentValues();
				String desName = getEncryptStr(userNameNew);
				cv.put("name", desName);
				int count = db.update("user", cv, "name=?", new String[] { getEncryptStr(userNameOld) });
				LogUtil.i(TAG,"影响的行数:" +count);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(db != null){
					db.close();
				}
			}
		}

	}
	
	/** 用户退出 */
	@SuppressWarnings("unused")
	public void userOffline(String loginName) {
		SQLiteDatabase db = getSQLiteDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("status", "0");
			if (db!=null) {
				// Clearing the flag makes getCurrentUser return null if this was the current
				// account, while findOneUser still finds it by logintime.
				int ac = db.update("user", cv, "name=?", new String[] { getEncryptStr(loginName) });
			}

		} catch (SQLException e) {
			LogUtil.e(TAG, e);
		}finally{
			if(db != null){
				db.close();
			}
		}
	}



}
