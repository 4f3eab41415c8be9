/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves: one in-process
 * tree of values (String, Long, Double, Boolean and maps), started from firebase-data.json in
 * stubs/resources. Listeners get the current snapshot, then a new one after every change at,
 * above or below their path until they are removed, each delivered later on the main thread as
 * the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root;
    private final List<Object[]> listeners = new ArrayList<>();

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            root = fromJson(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firebase-data.json can't be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return joined.toString();
    }

    synchronized void set(String path, Object value) {
        Object tree = toTree(value);
        // A value that is not a map only empties the tree here, while Firebase can keep a plain
        // value at the root.
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) {
                root.putAll(castMap(tree));
            }
        } else {
            String[] parts = path.split("/");
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (int i = 0; i < parts.length - 1; i++) {
                parents.add(node);
                Object next = node.get(parts[i]);
                if (!(next instanceof TreeMap)) {
                    if (tree == null) {
                        parents.clear();
                        node = null;
                        break;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = castMap(next);
            }
            if (node != null && tree != null) {
                node.put(parts[parts.length - 1], tree);
            } else if (node != null) {
                node.remove(parts[parts.length - 1]);
                // A node left without children is gone, as in the real database.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(parts[i]);
                    node = parents.get(i);
                }
            }
        }
        for (Object[] listener : listeners) {
            String watched = (String) listener[0];
            if (watched.isEmpty() || path.isEmpty() || watched.equals(path)
                    || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                deliver(watched, (ValueEventListener) listener[1], false);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener, false);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Object[]> it = listeners.iterator(); it.hasNext(); ) {
            if (it.next()[1] == listener) {
                it.remove();
            }
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        for (Object[] registered : listeners) {
            if (registered[1] == listener) {
                return true;
            }
        }
        return false;
    }

    /** A snapshot of the path, handed to the listener later unless it was removed by then. */
    synchronized void deliver(String path, final ValueEventListener listener, final boolean once) {
        Object value = root;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (once || listening(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : castMap(value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** A value as the tree keeps it: numbers as Long or Double, objects as maps of their fields. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // A List or array gets no special case here, so its internal fields are what gets stored,
        // while Firebase stores list elements under the keys 0, 1, 2 and so on.
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            try {
                // Every non-static field, private ones too, is stored, whereas Firebase's mapper
                // reads public fields and getters.
                for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            Object child = toTree(field.get(value));
                            if (child != null) {
                                map.put(field.getName(), child);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Can't store " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static TreeMap<String, Object> fromJson(JSONObject json) throws JSONException {
        TreeMap<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : toTree(value));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castMap(Object map) {
        return (TreeMap<String, Object>) map;
    }
}
