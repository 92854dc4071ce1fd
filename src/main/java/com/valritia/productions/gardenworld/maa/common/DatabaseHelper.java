/*
 * Defines the schema of MAA.db that DBManager reads and writes. SQLiteOpenHelper calls onCreate
 * once, when the file does not yet exist, and calls onUpgrade when the stored version is lower
 * than DATABASE_VERSION. The three table names are public constants. The column order built in
 * onCreate is the order that DBManager's positional INSERT statements rely on.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MAA.db";

    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which
     * discards all stored images, users and functions.
     */
    private static final int DATABASE_VERSION = 8;
    public static final String TABLE_NAME_DOWNLOADIMG = "DownloadImg";
    public static final String TABLE_USERLIST = "userlist";
    public static final String TABLE_APPFUNC = "appfunc";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);

    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * DBManager uses this constructor; the other two let a caller choose another file name or
     * version.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuffer downloadimg = new StringBuffer();
        // Square brackets quote identifiers in SQLite. The columns are _id, imgpath and
        // resource_img, and changing their order breaks the positional insert in
        // DBManager.addDownLoasImage.
        database
                .execSQL(new StringBuffer()
                        .append("CREATE TABLE [")
                        .append(TABLE_NAME_DOWNLOADIMG)
                        .append("] (")
                        .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                        .append("[imgpath] TEXT,")
                        .append("[resource_img] BLOB)")
                        .toString());
        database
                .execSQL(new StringBuffer()
                        .append("CREATE TABLE [")
                        .append(TABLE_USERLIST)
                        .append("] (")
                        .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                        .append("[user_id] TEXT,")
                        .append("[user_pwd] TEXT,")
                        .append("[isrember] TEXT,")
                        .append("[user_appnum] TEXT,")
                        .append("[user_phone] TEXT,")
                        .append("[user_head] TEXT)")
                        .toString());

        // func_order is declared INTEGER so that DBManager.queryAppfunc sorts it numerically.
        database.execSQL(new StringBuffer()
                .append("CREATE TABLE [")
                .append(TABLE_APPFUNC)
                .append("] (")
                .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                .append("[func_tag] TEXT,")
                .append("[func_name] TEXT,")
                .append("[func_order] INTEGER,")
                .append("[func_state] TEXT)").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // No data is migrated: every upgrade, from any old version, drops all three tables and
        // rebuilds them empty through onCreate. IF EXISTS keeps a drop from failing when a table
        // is missing.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DOWNLOADIMG);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_USERLIST);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_APPFUNC);
        onCreate(database);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
