// Stand-in for the xUtils 2 library.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the xUtils 2 library's DbUtils: keeps @Table entity classes in an SQLite database
 * file of the app. A class's table (its @Table name, else the class name with '.' as '_') is made
 * on the first write, with a column for every non-static, non-@Transient field of the class and
 * its superclasses of type int, long, boolean, float, double (or their boxes) or String. The id is
 * the @Id field, else the field named id or _id; an int/long id is numbered by SQLite unless it is
 * @NoAutoIncrement. Reads of a table not made yet give null.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The database "xUtils.db".
     */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /**
     * One DbUtils per database file, kept while the file is open.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    /**
     * Lets dropDb drop all tables in one transaction.
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        // In this stub the flag is read only by dropDb; save, update and delete run without a
        // transaction whatever it is set to, unlike xUtils, which wraps those writes in a
        // transaction when it is on.
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * Logs every SQL statement with LogUtils.d.
     */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Inserts the entity as a new row.
     */
    public void save(Object entity) throws DbException {
        insert(entity, false, false);
    }

    /**
     * Inserts the entity as a new row and writes the id SQLite gave it into its id field.
     */
    public boolean saveBindingId(Object entity) throws DbException {
        return insert(entity, false, true) != -1;
    }

    /**
     * Inserts the entity, replacing the row with the same id. An auto-increment id of 0 means a new
     * row, whose id is written into the entity.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true, true);
    }

    /**
     * Writes the entity's columns (all but the id, or only those named) into the rows that match.
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        TableInfo table = tableInfo(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        List<String> sets = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (!column.getKey().equals(table.idColumn) && (updateColumnNames.length == 0
                    || Arrays.asList(updateColumnNames).contains(column.getKey()))) {
                sets.add('"' + column.getKey() + "\" = ?");
                args.add(get(column.getValue(), entity));
            }
        }
        if (sets.isEmpty()) {
            return;
        }
        String sql = "UPDATE \"" + table.name + "\" SET " + join(sets);
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
            args.addAll(Arrays.asList(whereBuilder.getArgs()));
        }
        execute(sql, args);
    }

    /**
     * Deletes the row with the entity's id. Does nothing when the entity's table does not exist.
     */
    public void delete(Object entity) throws DbException {
        TableInfo table = tableInfo(entity.getClass());
        if (tableExists(table)) {
            execute("DELETE FROM \"" + table.name + "\" WHERE \"" + idColumn(table) + "\" = ?",
                    Collections.singletonList(get(table.columns.get(table.idColumn), entity)));
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = tableInfo(entityType);
        if (tableExists(table)) {
            execute("DELETE FROM \"" + table.name + "\"", Collections.emptyList());
        }
    }

    /**
     * Drops every table of this database.
     */
    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'", null);
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                for (String table : tables) {
                    execSQL("DROP TABLE \"" + table + "\"");
                }
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
                knownTables.clear();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The matching rows in the order they were written, an empty list when none match, or null
     * when the table does not exist.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // Only the selector's entity type and where clause are read here, so rows always come in
        // rowid order and any order, limit or offset set on the Selector is not applied, unlike
        // xUtils, which builds them into the query.
        return query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), "");
    }

    /**
     * The first matching row, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        return first(query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), " LIMIT 1"));
    }

    /**
     * The row with this id, or null.
     */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = tableInfo(entityType);
        if (!tableExists(table)) {
            return null;
        }
        return first(query(entityType, WhereBuilder.b(idColumn(table), "=", idValue), " LIMIT 1"));
    }

    private long insert(Object entity, boolean replace, boolean bindId) throws DbException {
        TableInfo table = tableInfo(entity.getClass());
        createTableIfNotExist(table);
        Field idField = table.columns.get(table.idColumn);
        Object idValue = idField == null ? null : get(idField, entity);
        boolean newId = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
        List<String> columns = new ArrayList<String>();
        List<String> marks = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (!(newId && column.getKey().equals(table.idColumn))) {
                columns.add('"' + column.getKey() + '"');
                marks.add("?");
                args.add(get(column.getValue(), entity));
            }
        }
        long rowId = execute((replace ? "INSERT OR REPLACE" : "INSERT") + " INTO \"" + table.name + "\" ("
                + join(columns) + ") VALUES (" + join(marks) + ")", args);
        if (newId && bindId && rowId != -1) {
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
        return rowId;
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder where, String limit) throws DbException {
        TableInfo table = tableInfo(entityType);
        if (!tableExists(table)) {
            return null;
        }
        String sql = "SELECT * FROM \"" + table.name + "\"";
        String[] args = null;
        if (where != null && where.toString().length() > 0) {
            sql += " WHERE " + where;
            args = where.getArgs();
        }
        sql += " ORDER BY rowid" + limit;
        log(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(read(table, entityType, cursor));
            }
            return list;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static <T> T read(TableInfo table, Class<T> entityType, Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                int i = cursor.getColumnIndex(column.getKey());
                Field field = column.getValue();
                Class<?> type = field.getType();
                if (i < 0 || (cursor.isNull(i) && type.isPrimitive())) {
                    continue;
                }
                Object value;
                if (cursor.isNull(i)) {
                    value = null;
                } else if (type == String.class) {
                    value = cursor.getString(i);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(i);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(i);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(i) != 0;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(i);
                } else {
                    value = cursor.getDouble(i);
                }
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        if (tableExists(table)) {
            return;
        }
        List<String> columns = new ArrayList<String>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            String definition = '"' + column.getKey() + "\" " + sqlType(column.getValue().getType());
            if (column.getKey().equals(table.idColumn)) {
                definition += table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
            }
            columns.add(definition);
        }
        execSQL("CREATE TABLE IF NOT EXISTS \"" + table.name + "\" (" + join(columns) + ")");
        knownTables.add(table.name);
    }

    private boolean tableExists(TableInfo table) throws DbException {
        if (knownTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] {table.name});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                knownTables.add(table.name);
                return true;
            }
            return false;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs an INSERT (giving the new row id) or an UPDATE/DELETE (giving the number of rows).
     */
    private long execute(String sql, List<?> args) throws DbException {
        log(sql);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Float || value instanceof Double) {
                    statement.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return sql.startsWith("INSERT") ? statement.executeInsert() : statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void execSQL(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void log(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String idColumn(TableInfo table) throws DbException {
        if (table.idColumn == null) {
            throw new DbException("no id field in table " + table.name);
        }
        return table.idColumn;
    }

    private static String join(List<String> parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(joined.length() > 0 ? ", " : "").append(part);
        }
        return joined.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static TableInfo tableInfo(Class<?> entityType) {
        synchronized (TABLE_INFOS) {
            TableInfo table = TABLE_INFOS.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                TABLE_INFOS.put(entityType, table);
            }
            return table;
        }
    }

    /**
     * The table name, the columns (name to field) and the id of an entity class.
     */
    private static class TableInfo {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        String idColumn;
        boolean autoIncrement;

        TableInfo(Class<?> entityType) {
            Table tableAnnotation = entityType.getAnnotation(Table.class);
            name = tableAnnotation != null && tableAnnotation.name().length() > 0 ? tableAnnotation.name()
                    : entityType.getName().replace('.', '_');
            String namedId = null;
            for (Class<?> type = entityType; type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    Id id = field.getAnnotation(Id.class);
                    String columnName = column != null && column.column().length() > 0 ? column.column()
                            : id != null && id.column().length() > 0 ? id.column() : field.getName();
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(columnName, field);
                    if (id != null && idColumn == null) {
                        idColumn = columnName;
                    } else if (namedId == null
                            && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        namedId = columnName;
                    }
                }
            }
            if (idColumn == null) {
                idColumn = namedId;
            }
            if (idColumn != null) {
                Field idField = columns.get(idColumn);
                Class<?> type = idField.getType();
                autoIncrement = (type == int.class || type == Integer.class || type == long.class
                        || type == Long.class) && !idField.isAnnotationPresent(NoAutoIncrement.class);
            }
        }
    }
}
