/*
 * Holds one table row as column-to-value pairs, kept in the order setValue first put each column;
 * getString gives a value's text, or null when the column is absent.
 */
package com.telvator.client.app.utils.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一行数据，读自数据库时"_id"为行号
 */
public class Record {
    private final String table;
    final Map<String, Object> values = new LinkedHashMap<>();

    public Record(String table) {
        this.table = table;
    }

    public String getTable() {
        return table;
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
