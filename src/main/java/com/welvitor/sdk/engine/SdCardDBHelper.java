/*
 * SQLiteOpenHelper for a database named after HttpUtil.productId. On first open it creates the
 * single user table that UserDao fills; at version 1 there are no upgrade steps.
 */
package com.welvitor.sdk.engine;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvitor.sdk.net.HttpUtil;
import com.welvitor.sdk.utils.LogUtil;

public class SdCardDBHelper extends SQLiteOpenHelper {


	/**
	 * Fixed when the class is first initialised, so productId must already be set by then.
	 */
	public static String DATABASE_NAME =  "sdk"+HttpUtil.productId;
	public static int  DATABASE_VERSION = 1;
   public final static String TAG ="SdCardDBHelper";
   public SdCardDBHelper(Context context)
   {
	   super(context, DATABASE_NAME, null, DATABASE_VERSION);


   }
   @Override
   public void onCreate(SQLiteDatabase db) {
	   Log.e(TAG, "开始创建数据库表");
	   // The SQLException is caught, so a failed create still lets SQLiteOpenHelper record version
	   // 1, and onCreate will not run again for this file.
	   try {
		   LogUtil.e(TAG,"---oncreate---");
		   db.execSQL("create table   user("+
				   "_id integer PRIMARY KEY AUTOINCREMENT, name TEXT NOT　NULL"+
				   ",logintime  TEXT NOT NULL,  "+
				   "status TEXT NOT NULL"+
				   ",sid TEXT NOT　NULL"+
				   ",uid TEXT NOT　NULL)");

		   Log.e(TAG, "创建离线所需数据库表成功");
	   } catch (SQLException e) {
		   e.printStackTrace();
		   Log.e(TAG, "创建离线所需数据库表失败");
	   }
   }

   /**
    * Empty, so raising DATABASE_VERSION would change nothing in the schema unless steps are added
    * here.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

   }


}
