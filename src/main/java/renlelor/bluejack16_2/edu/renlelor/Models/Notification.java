/*
 * Holds one notification record's id, user key, text and date as strings. The constructor sets all
 * four, and the class offers getters but no setters.
 */
package renlelor.bluejack16_2.edu.renlelor.Models;

/**
 * One notification record, stored under notifications/<id>; userId is the user's key.
 */
public class Notification {
    private String id = null;
    private String userId = null;
    private String text = null;
    private String date = null;

    public Notification(String id, String userId, String text, String date) {
        this.id = id;
        this.userId = userId;
        this.text = text;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
