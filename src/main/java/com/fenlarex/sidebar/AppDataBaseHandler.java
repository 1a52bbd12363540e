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
 * KEY and addContact never sets it, SQLite assigns it on insert.
 */
public class AppDataBaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "qw";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "we";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PACKNAME = "packname";


    public AppDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PACKNAME + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }


    /**
     * Any version bump drops the table, so every stored app is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        onCreate(db);
    }


    public void addContact(ListItems contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PACKNAME, contact.getPackname());


        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }


    /**
     * Returns an empty ListItems rather than null when no row has that id.
     */
    public ListItems getContact(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_CONTACTS + " WHERE "
                + KEY_ID + "=" + id, null);
        ListItems contact = new ListItems();
        if (cursor.moveToFirst()) {
            // Column indices follow the CREATE order: 0 id, 1 name, 2 packname.
            contact.setID(Integer.parseInt(cursor.getString(0)));
            contact.setName(cursor.getString(1));
            contact.setPackname(cursor.getString(2));
        }
        cursor.close();

        return contact;
    }


    public List<ListItems> getAllContacts() {
        List<ListItems> contactList = new ArrayList<ListItems>();

        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                ListItems contact = new ListItems();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPackname(cursor.getString(2));


                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return contactList;
    }


    public int updateContact(String name, String packname, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PACKNAME, packname);

        // The row matched is id + 1, so a caller passing 0 updates the row whose id is 1.
        return db.update(TABLE_CONTACTS, values, KEY_ID + "=" + (id + 1), null);

    }


    public void deleteContact(int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is matched against the row id, not a list position. AppDeleteAdp passes
        // getID().
        db.delete(TABLE_CONTACTS, KEY_ID + "=" + position, null);
        db.close();
    }


    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is the row count of a full select, so it matches what getAllContacts reads at
        // the same moment.
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
}
