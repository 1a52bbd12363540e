package com.fenlarex.sidebar;

import android.graphics.Bitmap;

/**
 * One call-log row of a contact for CallDetailsAdp: the direction (getName), the date, the
 * duration text, the contact's photo or null, and the letter shown without a photo.
 */
public class ContactsList2 {

    private String name;
    private String date;
    private String time;
    private Bitmap bitmap;
    private String l;

    public ContactsList2(String name, String date, String time, Bitmap bitmap, String l) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.bitmap = bitmap;
        this.l = l;
    }

    public String getName() {
        return this.name;
    }

    public String getDate() {
        return this.date;
    }

    public String getTime() {
        return this.time;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getL() {
        return this.l;
    }
}
