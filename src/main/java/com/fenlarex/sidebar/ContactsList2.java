package com.fenlarex.sidebar;

import android.graphics.Bitmap;

/**
 * One call-log row of a contact for CallDetailsAdp: the direction, the date, the
 * duration text, the contact's photo or null, and the letter shown without a photo.
 */
public class ContactsList2 {

    private String direction;
    private String date;
    private String time;
    private Bitmap bitmap;
    private String letter;

    public ContactsList2(String direction, String date, String time, Bitmap bitmap, String letter) {
        this.direction = direction;
        this.date = date;
        this.time = time;
        this.bitmap = bitmap;
        this.letter = letter;
    }

    public String getDirection() {
        return this.direction;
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

    public String getLetter() {
        return this.letter;
    }
}
