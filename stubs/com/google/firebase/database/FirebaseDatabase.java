// Replacement for the Firebase Realtime Database server (not reachable here): one in-memory tree for
// the process. Model objects are stored through their getters (by Jackson), whole numbers as Long,
// and listeners are called on the main thread after the call that caused them returns.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Ordered like ASCII, so push keys sort in the order they were made.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Object[]> lasting = new ArrayList<>();
    private long lastPushTime;
    private int pushSequence;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            pushSequence++;
        } else {
            lastPushTime = now;
            pushSequence = 0;
        }
        StringBuilder key = new StringBuilder();
        // Keys here are twelve characters, eight from the time and four from the counter, with
        // nothing random, while Firebase push keys are twenty characters, twelve of them random
        // after the time.
        for (int shift = 42; shift >= 0; shift -= 6) key.append(PUSH_CHARS.charAt((int) (now >>> shift) & 63));
        for (int shift = 18; shift >= 0; shift -= 6) key.append(PUSH_CHARS.charAt((pushSequence >>> shift) & 63));
        return key.toString();
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String part : parts(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return copy(node);
    }

    /** Sets (or, for null, removes) the value at path; empty parents go with it, as on the server. */
    @SuppressWarnings("unchecked")
    synchronized void put(String path, Object value) {
        Object stored = toStored(value);
        String[] parts = parts(path);
        if (parts.length == 0) {
            // A value that is not a map leaves the tree empty here, while Firebase keeps a plain
            // value written at the root.
            root.clear();
            if (stored instanceof Map) root.putAll((Map<String, Object>) stored);
            return;
        }
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            chain.add(node);
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (stored == null) return;
                next = new TreeMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (stored != null) {
            node.put(parts[parts.length - 1], stored);
            return;
        }
        node.remove(parts[parts.length - 1]);
        for (int i = parts.length - 2; i >= 0 && node.isEmpty(); i--) {
            node = chain.get(i);
            node.remove(parts[i]);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        lasting.add(new Object[]{query, listener});
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Object[]> registrations = lasting.iterator(); registrations.hasNext(); ) {
            if (registrations.next()[1] == listener) registrations.remove();
        }
    }

    /** Calls again each lasting listener at, above or below the changed path. */
    synchronized void changed(String path) {
        // Every write calls the matching listeners again, even when the stored data did not
        // change, while Firebase calls a value listener only when its data changes.
        for (Object[] registration : lasting) {
            String watched = ((Query) registration[0]).path;
            if (contains(watched, path) || contains(path, watched)) {
                deliver((Query) registration[0], (ValueEventListener) registration[1]);
            }
        }
    }

    void deliver(final Query query, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    static String[] parts(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean contains(String outer, String inner) {
        return outer.isEmpty() || inner.equals(outer) || inner.startsWith(outer + "/");
    }

    @SuppressWarnings("unchecked")
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (!(value instanceof Map)) return toStored(MAPPER.convertValue(value, Map.class));
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toStored(entry.getValue());
            if (child != null) map.put(String.valueOf(entry.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
