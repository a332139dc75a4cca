/* Stand-in for xUtils 2's Selector (com.lidroid.xutils.db.sqlite.Selector), written from the app's calls:
   builds "SELECT * FROM <table> WHERE <col> <op> ? ORDER BY <col>" for an entity class; the table name is the class
   name with '.' replaced by '_'. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Each where call replaces the previous condition. Booleans bind as 1 or 0, and a null value gives
 * IS NULL for '=' and IS NOT NULL otherwise. Names are double-quoted.
 */
public class Selector {
    private final Class<?> entityType;
    private String where;
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        args.clear();
        if (value == null) {
            where = quote(columnName) + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where = quote(columnName) + " " + op + " ?";
            args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(entityType)));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(quote(orderBy));
        }
        return sql.toString();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
