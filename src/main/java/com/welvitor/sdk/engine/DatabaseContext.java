/*
 * Wraps a Context so SQLiteOpenHelper opens its database file in a "qm" folder chosen here instead
 * of the default location. getDatabasePath picks the base folder from targetSdkVersion, then
 * creates the folder and an empty file if they are missing. Both openOrCreateDatabase overrides
 * open that file directly and ignore the mode, factory and error handler they are given.
 */
package com.welvitor.sdk.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 思路：  继承自ContextWrapper,然后重写方法，构造方法
 */
public class DatabaseContext extends ContextWrapper {

    // 这里需要注意，必须传入一个上下文
    private final Context context;
    
    /**
     * @param base 上下文  通过外面dao来传入
     */
    public DatabaseContext(Context base)
    {
        super(base);
        // The base is kept to read the app's target SDK, package name and files folder.
        this.context=base;
    }

    /**
     * 获得数据库路径（应用内部存储，与sd卡是否挂载无关），创建失败时返回null
     */
    @Override
    public File getDatabasePath(String name)
    {

        String dbDir;

        // targetSdkVersion大于28时用应用的数据库目录，否则用应用内部文件目录（sd卡上其他应用可读）
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int targetSdkVersion = applicationInfo.targetSdkVersion;
        Log.e("qmsdk", "version=" + targetSdkVersion);
        // Example: with target 29 the path is "/data/data/<package>/databases/" plus "/qm/" plus
        // the name; with 28 or lower it is the files folder plus "/qm/" plus the name.
        if (targetSdkVersion > 28) {
            dbDir = "/data/data/" + context.getPackageName() + "/databases/";
        } else {
            dbDir = context.getFilesDir().getAbsolutePath();// 应用内部文件目录
        }
        dbDir +="/qm";
        String dbPath = dbDir + "/" + name;// 数据库路径

        File dirFile = new File(dbDir);
        // 判断目录是否存在，不存在则创建该目录

        if (!dirFile.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, createNewFile below
            // throws and the method returns null.
            dirFile.mkdirs();
        }

        // 数据库文件是否创建成功
        boolean isFileCreateSuccess = false;
        // 判断文件是否存在，不存在则创建该文件
        File dbFile = new File(dbPath);
        if (!dbFile.exists())
        {
            try
            {
                // Creating the empty file here means SQLite opens an existing zero-length file,
                // which it treats as a new database.
                isFileCreateSuccess = dbFile.createNewFile();// 创建文件
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } else
            isFileCreateSuccess = true;
        // 返回数据库文件对象
        if (isFileCreateSuccess)
            return dbFile;
        else
            return null;

    }

    /**
     * 重载这个方法，是用来打开SD卡上的数据库的。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        // A null path from getDatabasePath makes this open fail instead of falling back to the
        // default location.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    /**
     * 打开SD卡上的数据库（带错误处理参数的版本）。
     * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String,
     *      int,
     *      android.database.sqlite.SQLiteDatabase.CursorFactory,
     *      android.database.DatabaseErrorHandler)
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler)
    {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
