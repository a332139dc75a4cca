/* Stand-in for xUtils 2's DbUtils (com.lidroid.xutils.DbUtils), written from the app's calls: opens an SQLite file
   with android.database.sqlite (on first query, so the file may be copied in place after create()) and maps the rows
   of a Selector's query onto entity objects, setting the fields named as the columns. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the SQLite file lazily and reopens it once closed. findAll runs the Selector's SQL and
 * builds each row's entity through its no-argument constructor. It fills non-static fields,
 * superclasses included, whose names match a column ignoring case, for string, number, boolean
 * (nonzero int) and byte-array types. NULL columns and fields of other types keep their defaults.
 * SQL and reflection errors become DbException.
 */
public class DbUtils {
    private final File dbFile;
    private SQLiteDatabase db;

    private DbUtils(File dbFile) {
        this.dbFile = dbFile;
    }

    /** dbDir 为空时使用应用的默认数据库目录 */
    public static DbUtils create(Context context, String dbDir, String dbName) {
        File file = dbDir == null || dbDir.isEmpty() ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        return new DbUtils(file);
    }

    private synchronized SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            File dir = dbFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database().rawQuery(selector.toString(), selector.getArgs());
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = findField(type, cursor.getColumnName(i));
                    if (field != null && !cursor.isNull(i)) {
                        setField(entity, field, cursor, i);
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (SQLException e) {
            throw new DbException("查询失败: " + selector, e);
        } catch (ReflectiveOperationException e) {
            throw new DbException("无法创建 " + type.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static Field findField(Class<?> type, String column) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(column) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void setField(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(entity, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(i));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(i));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, c.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getInt(i) != 0);
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(i));
        }
    }
}
