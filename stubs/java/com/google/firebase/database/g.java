package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database (server, small working replacement): one in-memory JSON
 * tree whose children are ordered by key; lists are kept as children keyed by index, as Firebase does.
 */
public class g {
    private static final g instance = new g();
    private Object root;

    public static g a() {
        return instance;
    }

    /** The root reference. */
    public e b() {
        return new e("");
    }

    /** The value at the path as Firebase reads it (maps, lists, Long, Double, Boolean, String), null where absent. */
    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return value(node);
    }

    /** Sets the value at the path; null (or an empty map or list) removes it, and its parents left empty. */
    void set(String path, Object value) {
        root = put(root, keys(path), 0, node(value));
    }

    private static String[] keys(String path) {
        return Arrays.stream(path.split("/")).filter(key -> !key.isEmpty()).toArray(String[]::new);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** The tree form of a value: maps, and lists keyed by index, become nodes; ints become Long. */
    private static Object node(Object value) {
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), list.get(i));
            }
            value = map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Object node = node(child.getValue());
                if (node != null) {
                    map.put(String.valueOf(child.getKey()), node);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    /** The read form of a node: a map whose keys are indexes, at least half of them used, reads as a list. */
    private static Object value(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new TreeMap<>();
        boolean indexes = true;
        int last = -1;
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            String key = (String) child.getKey();
            map.put(key, value(child.getValue()));
            indexes &= key.matches("0|[1-9][0-9]{0,8}");
            last = indexes ? Math.max(last, Integer.parseInt(key)) : last;
        }
        if (!indexes || last >= 2 * map.size()) {
            return map;
        }
        List<Object> list = new ArrayList<>(Collections.nCopies(last + 1, null));
        for (Map.Entry<String, Object> child : map.entrySet()) {
            list.set(Integer.parseInt(child.getKey()), child.getValue());
        }
        return list;
    }
}
