/*
 * Wraps the app's SQLite database behind add, query and delete calls for three tables: downloaded
 * images, saved user logins and a list of app functions. The constructor opens one writable
 * connection that every method shares, so an instance works from construction until closeDB. Reads
 * copy each cursor row into a fresh entity by looking columns up by name. Inserts use positional
 * VALUES, so they depend on the column order DatabaseHelper.onCreate creates, and multi-step
 * writes run in a transaction so they commit together or not at all.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valritia.productions.gardenworld.maa.entity.AppfuncEntity;
import com.valritia.productions.gardenworld.maa.entity.DownLoadImageEntity;
import com.valritia.productions.gardenworld.maa.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final String TAG = "DBManager";

    private DatabaseHelper helper;
    private SQLiteDatabase db;


    public DBManager(Context context) {
        helper = new DatabaseHelper(context);
        // getWritableDatabase creates or upgrades the file through DatabaseHelper on first use, so
        // the schema exists before any method here runs.
        db = helper.getWritableDatabase();
    }

    public void addDownLoasImage(DownLoadImageEntity downLoadImageEntity) {
        // The insert is kept only if setTransactionSuccessful is reached; if execSQL throws,
        // endTransaction in the finally block rolls it back.
        db.beginTransaction();
        try {
            // Passing null for _id lets AUTOINCREMENT assign the key; the two values fill imgpath
            // and resource_img in that order.
            db.execSQL("INSERT INTO DownloadImg VALUES(null, ?,?)", new Object[]{
                    downLoadImageEntity.getPath(), downLoadImageEntity.getResource()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteNotifice(DownLoadImageEntity downLoadImageEntity) {
        // _id is the primary key, so at most one row is removed; an id with no row deletes nothing
        // and raises no error.
        db.delete("DownloadImg", "_id = ?", new String[]{String.valueOf(downLoadImageEntity.getId())});
    }

    public DownLoadImageEntity queryDownLoadimg(String path) {

        Cursor cursor = null;
        // This object is returned as is when no row matches or the query throws, so callers always
        // get an entity and must check its fields rather than test for null.
        DownLoadImageEntity downLoadImageEntity = new DownLoadImageEntity();

        try {
            // String.valueOf turns a null path into the text "null", which matches only a stored
            // path of that literal text. If several rows share a path, only the first one read is
            // returned.
            cursor = db.query("DownloadImg", null, "imgpath=?", new String[]{String.valueOf(path)}, null, null, null);
            if (cursor.moveToFirst()) {
                downLoadImageEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                downLoadImageEntity.setPath(cursor.getString(
                        cursor.getColumnIndex("imgpath")));
                downLoadImageEntity.setResource(cursor.getBlob(cursor.getColumnIndex("resource_img")));
            }
        } catch (Exception e) {
            Log.e(TAG, "查询图片游标出错：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downLoadImageEntity;
    }


    public List<DownLoadImageEntity> queryAllDownLoadimg() {
        ArrayList<DownLoadImageEntity> messages = new ArrayList<DownLoadImageEntity>();

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; an empty
        // table yields an empty list.
        Cursor c = db.rawQuery("SELECT * FROM DownloadImg", null);
        while (c.moveToNext()) {
            DownLoadImageEntity downLoadImageEntity = new DownLoadImageEntity();
            downLoadImageEntity.setId(c.getInt(c.getColumnIndex("_id")));
            downLoadImageEntity.setPath(c.getString(c.getColumnIndex("imgpath")));
            downLoadImageEntity.setResource(c.getBlob(c.getColumnIndex("resource_img")));

            messages.add(downLoadImageEntity);
        }
        c.close();
        return messages;
    }

    public void addUser(UserEntity user) {
        db.beginTransaction();
        try {
            // A non-null id overwrites the existing row with that _id; a null id inserts a new row
            // and the database assigns its _id. For example, id 3 updates row 3, and if no row 3
            // exists the UPDATE changes nothing.
            if (user.getId() != null) {
                db.execSQL("UPDATE userlist SET user_id=?,user_pwd=?,isrember=?,user_appnum=?,user_phone=?,user_head=? WHERE _id=?",
                        new Object[]{user.getUserid(), user.getUserpwd(), user.getIsrember(),
                                user.getUserappnum(), user.getUserphone(), user.getUserhead(), user.getId()});
            } else {
                // Positional values must follow the table's column order: user_id, user_pwd,
                // isrember, user_appnum, user_phone, user_head.
                db.execSQL(
                        "INSERT INTO userlist VALUES(null,?,?,?,?,?,?)",
                        new Object[]{user.getUserid(), user.getUserpwd(), user.getIsrember(),
                                user.getUserappnum(), user.getUserphone(), user.getUserhead()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<UserEntity> queryUserList() {
        ArrayList<UserEntity> users = new ArrayList<UserEntity>();

        Cursor c = db.rawQuery("SELECT * FROM userlist", null);
        while (c.moveToNext()) {
            UserEntity user = new UserEntity();
            user.setId(c.getInt(c.getColumnIndex("_id")));
            user.setUserid(c.getString(c.getColumnIndex("user_id")));
            user.setUserpwd(c.getString(c.getColumnIndex("user_pwd")));
            user.setUserhead(c.getString(c.getColumnIndex("user_head")));
            user.setIsrember(c.getString(c.getColumnIndex("isrember")));
            user.setUserappnum(c.getString(c.getColumnIndex("user_appnum")));
            user.setUserphone(c.getString(c.getColumnIndex("user_phone")));
            users.add(user);
        }
        c.close();
        return users;
    }

    public List<UserEntity> queryUserListByAccountid(String userid) {
        List<UserEntity> users = new ArrayList<UserEntity>();

        // The schema does not make user_id unique, so this can return several rows, or none.
        Cursor c = db.query("userlist", null, "user_id=?", new String[]{String.valueOf(userid)}, null, null, null);
        while (c.moveToNext()) {
            UserEntity user = new UserEntity();
            user.setId(c.getInt(c.getColumnIndex("_id")));
            user.setUserhead(c.getString(c.getColumnIndex("user_head")));
            user.setUserid(c.getString(c.getColumnIndex("user_id")));
            user.setUserpwd(c.getString(c.getColumnIndex("user_pwd")));
            user.setIsrember(c.getString(c.getColumnIndex("isrember")));
            user.setUserappnum(c.getString(c.getColumnIndex("user_appnum")));
            user.setUserphone(c.getString(c.getColumnIndex("user_phone")));
            users.add(user);
        }
        c.close();
        return users;
    }

    public void deleteUserList(UserEntity user) {
        db.delete("userlist", "_id = ?", new String[]{String.valueOf(user.getId())});
    }


    public void addAppfunc(List<AppfuncEntity> list) {
        db.beginTransaction();
        try {
            // Every entity is inserted in one transaction, so an exception on any of them rolls
            // back the whole batch, and an empty list commits nothing. Rows are appended rather
            // than merged, so calling twice with the same list stores duplicates.
            for (AppfuncEntity entity : list) {

                db.execSQL(
                        "INSERT INTO appfunc VALUES(null, ?, ?, ?, ?)",
                        new Object[]{entity.getTag(), entity.getName(), entity.getOrder(), entity.getState()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<AppfuncEntity> queryAppfunc() {
        ArrayList<AppfuncEntity> list = new ArrayList<AppfuncEntity>();

        // Sorted by func_order ascending; rows with equal order come back in no defined order.
        Cursor c = db.query("appfunc", null, null, null, null, null, "func_order asc");
        while (c.moveToNext()) {
            AppfuncEntity entity = new AppfuncEntity();
            entity.setId(c.getInt(c.getColumnIndex("_id")));
            entity.setTag(c.getString(c.getColumnIndex("func_tag")));
            entity.setName(c.getString(c.getColumnIndex("func_name")));
            entity.setOrder(c.getInt(c.getColumnIndex("func_order")));
            entity.setState(c.getString(c.getColumnIndex("func_state")));
            list.add(entity);
        }
        c.close();
        return list;
    }

    public void closeDB() {
        // Closes the shared connection. Later calls on this instance then fail, so create a new
        // DBManager to use the database again.
        db.close();
    }

}
