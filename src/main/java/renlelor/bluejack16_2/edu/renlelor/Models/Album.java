/*
 * Holds one album entry as five strings with getters and setters and no other logic. Its
 * constructors fill growing subsets of the fields, and any field a constructor does not take keeps
 * its default.
 */
package renlelor.bluejack16_2.edu.renlelor.Models;

public class Album {
    /**
     * Unlike the other fields, key defaults to an empty string rather than null, so getKey returns
     * an empty string until setKey is called on objects built by the first three constructors.
     */
    private String key = "";
    private String email = null;
    private String photo = null;
    private String date = null;
    private String photourl = null;

    /**
     * Leaves every field at its default, so values arrive only through the setters.
     */
    public Album() {
    }

    public Album(String email, String photo, String date) {
        this.email = email;
        this.photo = photo;
        this.date = date;
    }

    public Album(String email, String photo, String date, String photourl) {
        this.email = email;
        this.photo = photo;
        this.date = date;
        this.photourl = photourl;
    }

    /**
     * This is the only constructor that sets key.
     */
    public Album(String key, String email, String photo, String date, String photourl) {
        this.key = key;
        this.email = email;
        this.photo = photo;
        this.date = date;
        this.photourl = photourl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getPhotourl() { return photourl; }

    public void setPhotourl(String photourl) { this.photourl = photourl; }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }

}
