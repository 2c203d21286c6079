package com.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Saved accounts, name to value, in the order they were first put. Putting an existing name
 * replaces its value and keeps its place.
 */
public class UserMap {

    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void put(String name, String value) {
        map.put(name, value);
    }

    /**
     * Returns null when the name is not saved.
     */
    public String getValue(String name) {
        return map.get(name);
    }

    public String getValue(int index) {
        return new ArrayList<>(map.values()).get(index);
    }

    public void remove(String name) {
        map.remove(name);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }
}
