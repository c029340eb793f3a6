// Replacement for the Firebase Realtime Database snapshot (see FirebaseDatabase): a copy of one node.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, type);
    }

    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String part : FirebaseDatabase.parts(path)) {
            node = new DataSnapshot(part, node.value instanceof Map ? ((Map<?, ?>) node.value).get(part) : null);
        }
        return node;
    }

    /**
     * Children come in plain string order of their keys here, while Firebase puts keys that parse
     * as integers first, in numeric order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
