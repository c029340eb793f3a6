// Replacement for the Firebase Realtime Database reference (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    /**
     * No key characters are checked here, while Firebase throws on a path containing '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference child(String path) {
        String child = path.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, this.path.isEmpty() ? child : this.path + "/" + child);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.put(path, value);
        database.changed(path);
    }

    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.put(child(entry.getKey()).path, entry.getValue());
        }
        database.changed(path);
    }

    public void removeValue() {
        setValue(null);
    }
}
