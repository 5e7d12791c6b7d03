// Stand-in for Firebase's DataSnapshot: one node of the local database and its children.
package com.google.firebase.database;

import java.lang.reflect.Field;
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

    public DataSnapshot child(String key) {
        return new DataSnapshot(key, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** Makes the class with its no-argument constructor and fills its public fields by name. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        try {
            // Firebase also fills properties through setters and converts number types; here only
            // public fields are set, by exact name, and a failure throws IllegalStateException
            // rather than DatabaseException.
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = valueType.getField((String) entry.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.set(object, entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot map " + key + " to " + valueType.getName(), e);
        }
    }
}
