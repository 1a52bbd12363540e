/*
 * Manages one SQLite table of saved contacts through SQLiteOpenHelper: onCreate builds it,
 * addContact inserts a row, getContact and getAllContacts read rows back into ContactsListData,
 * and the other methods rewrite an id, delete by id and count rows. Reads map columns by position
 * 0 to 4, so the column order in the CREATE statement and the cursor getters must stay aligned.
 * Each method opens the database through getWritableDatabase or getReadableDatabase, which creates
 * the table on first use.
 */
package com.fenlarex.sidebar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cccvvvnv";
    private static final String TABLE_CONTACTS = "vvvcccnv";
    private static final String KEY_ID = "id";
    private static final String CON_ID = "conid";
    private static final String KEY_NAME = "name";
    private static final String KEY_PACKNAME = "packname";
    private static final String KEY_URI = "uri";
    public ContactsHandler(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override

    public void onCreate(SQLiteDatabase db) {

        // id is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so an insert that omits it
        // gets a new id automatically; conid comes last, at index 4.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PACKNAME + " TEXT,"
                + KEY_URI + " TEXT, "
                +CON_ID+" INTEGER" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so every saved contact is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    public void addContact(ContactsListData contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName()); // Contact Name
        values.put(KEY_PACKNAME, contact.getProfilePic());
        values.put(KEY_URI, contact.getUri());
        // No id is put, so SQLite assigns one for the new row.
        values.put(CON_ID,contact.getCI());
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting single contact

    public ContactsListData getContact(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        final String MY_QUERY_1 = "SELECT  * FROM " + TABLE_CONTACTS + " WHERE " + KEY_ID + "=" + id;
        // If no row has that id, moveToFirst returns false and the caller gets a ContactsListData
        // with nothing set, never null.
        Cursor cursor = db.rawQuery(MY_QUERY_1, null);
        ContactsListData contact=new ContactsListData();
        if (cursor.moveToFirst()) {
            // The id is read as text and parsed back to int; the integer primary key keeps it a
            // plain decimal number.
            contact.setID( Integer.parseInt(cursor.getString(0)));
            contact.setName(cursor.getString(1));
            contact.setProfilePic(cursor.getString(2));
            contact.setUri(cursor.getString(3));
            contact.setCI(cursor.getInt(4));
        }
        cursor.close();
        return contact;
    }

    // Getting All Contacts
    public List<ContactsListData> getAllContacts() {
        List<ContactsListData> contactList = new ArrayList<ContactsListData>();
        // Select All Query
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no ORDER BY, so the list comes back in whatever order SQLite returns.
        final String MY_QUERY = "SELECT  * FROM " + TABLE_CONTACTS;
        Cursor cursor = db.rawQuery(MY_QUERY, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                ContactsListData contact=new ContactsListData();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setProfilePic(cursor.getString(2));
                contact.setUri(cursor.getString(3));
                contact.setCI(cursor.getInt(4));
// Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return contact list
        return contactList;
    }

// Updating single contact

    public int updateContact(String _tablename, String _id, int pos) {
        ContentValues value= new ContentValues();
        value.put(KEY_ID, _id);
        SQLiteDatabase db = this.getWritableDatabase();

        // Sets the id column of the row whose id is pos + 1, e.g. pos 0 targets id 1, in the table
        // named by _tablename, and returns how many rows changed: 0 when no row has that id.
        int count= db.update(_tablename,value,"id="+String.valueOf(pos+1),null);
return count;

    }


    // Deleting single contact
    public void deleteContact(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that is not present removes nothing and raises no error.
        db.delete(TABLE_CONTACTS, KEY_ID + "=" + id, null);
        db.close();
    }


    // Getting contacts Count
    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        // The count comes from a cursor over all rows, so each row is fetched just to be counted.
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
