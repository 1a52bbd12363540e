package com.fenlarex.sidebar;

import android.graphics.Bitmap;

/**
 * One stored contact: a name, the profilePic string (stored in the packname column), an optional
 * photo Bitmap, the photo uri and the contact id ci of the device's contacts. _id is the row id
 * in ContactsHandler.
 */
public class ContactsListData {

    private String profilePic;
    private Bitmap bitmap;
    private String uri;
    private String name;
    private int ci;
    int _id;

    public ContactsListData() {
    }

    public ContactsListData(String name, String profilePic, Bitmap bitmap, String uri, int ci) {
        this.name = name;
        this.profilePic = profilePic;
        this.bitmap = bitmap;
        this.uri = uri;
        this.ci = ci;
    }

    public ContactsListData(int id, String name, String profilePic, Bitmap bitmap, String uri, int ci) {
        this(name, profilePic, bitmap, uri, ci);
        this._id = id;
    }

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getCI() {
        return this.ci;
    }

    public void setCI(int ci) {
        this.ci = ci;
    }
}
