/*
 * Keeps the user's chosen apps in a single SQLite table of id, name and package name.
 * AppSelectedAdp adds rows, AppDeleteAdp deletes them by id, and App reads the count and every
 * row. Each method gets its own database handle, and addApp and deleteApp close it after writing.
 */
package com.fenlarex.sidebar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This holds one table of chosen apps: id, name and package name. Because id is INTEGER PRIMARY
 * KEY and addApp never sets it, SQLite assigns it on insert.
 */
public class AppDataBaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "qw";
    /**
     * Raising this version makes onUpgrade drop the table, which loses every saved app.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_APPS = "we";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PACKNAME = "packname";


    public AppDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are created in the order id, name, packname, and the readers below rely on that
        // order for indexes 0, 1 and 2.
        String CREATE_APPS_TABLE = "CREATE TABLE " + TABLE_APPS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PACKNAME + " TEXT" + ")";
        db.execSQL(CREATE_APPS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);

        onCreate(db);
    }


    public void addApp(ListItems app) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, app.getName());
        values.put(KEY_PACKNAME, app.getPackname());


        db.insert(TABLE_APPS, null, values);
        db.close();
    }


    /**
     * When no row has this id, the returned ListItems has no fields set.
     */
    public ListItems getApp(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_APPS + " WHERE "
                + KEY_ID + "=" + id, null);
        ListItems app = new ListItems();
        if (cursor.moveToFirst()) {
            app.setID(Integer.parseInt(cursor.getString(0)));
            app.setName(cursor.getString(1));
            app.setPackname(cursor.getString(2));
        }
        cursor.close();

        return app;
    }


    /**
     * With no ORDER BY, rows come back in SQLite's default order, which becomes the panel order in
     * App.
     */
    public List<ListItems> getAllApps() {
        List<ListItems> appList = new ArrayList<ListItems>();

        String selectQuery = "SELECT  * FROM " + TABLE_APPS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                ListItems app = new ListItems();
                app.setID(Integer.parseInt(cursor.getString(0)));
                app.setName(cursor.getString(1));
                app.setPackname(cursor.getString(2));


                appList.add(app);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return appList;
    }


    /**
     * The match is on id + 1, so passing 0 updates the row whose id is 1. Returns the number of
     * rows changed.
     */
    public int updateApp(String name, String packname, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PACKNAME, packname);

        return db.update(TABLE_APPS, values, KEY_ID + "=" + (id + 1), null);

    }


    /**
     * The argument is compared with the id column. AppDeleteAdp passes the row's database id, and
     * an id that no row has deletes nothing.
     */
    public void deleteApp(int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPS, KEY_ID + "=" + position, null);
        db.close();
    }


    /**
     * Counts by running a full select and reading the cursor size.
     */
    public int getAppsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_APPS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is the row count of a full select, so it matches what getAllApps reads at
        // the same moment.
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
}
