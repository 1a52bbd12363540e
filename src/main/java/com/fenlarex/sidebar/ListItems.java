/*
 * Plain holder for one app entry: display name, optional Drawable icon and package name, plus a
 * numeric id and a phone number that only their setters fill.
 */
package com.fenlarex.sidebar;

import android.graphics.drawable.Drawable;

public class ListItems {

    private Drawable profilePic;
    private String phoneNumber;
    private String packname;
    private String name;
    /**
     * Package-private; stays 0 unless the four-argument constructor or setID sets it.
     */
    int _id;

    public ListItems(String name, Drawable profilePic, String packname) {
        this.name = name;
        this.profilePic = profilePic;
        this.packname = packname;

    }

    public ListItems(int id, String name, Drawable profilePic, String packname) {
        this._id = id;
        this.name = name;
        this.profilePic = profilePic;
        this.packname = packname;
    }

    /**
     * Leaves every field unset, null for the references and 0 for the id, until setters fill them.
     */
    public ListItems() {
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

    public Drawable getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(Drawable profilePic) {
        this.profilePic = profilePic;
    }


    public String getPackname() {
        return this.packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


}
