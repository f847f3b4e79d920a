package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the xUtils 2 library's WhereBuilder: a WHERE clause of "column op value" terms
 * joined by AND / OR as written (parentheses only around clauses joined by Selector.and), the
 * values bound as SQL parameters. A null value with "=" or "<>" becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null && ("=".equals(op) || "<>".equals(op) || "!=".equals(op))) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    WhereBuilder group(String join, WhereBuilder other) {
        sql.insert(0, '(').append(") ").append(join).append(" (").append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    /**
     * The values for the clause's "?" placeholders, in order.
     */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    /**
     * The clause without the WHERE keyword.
     */
    @Override
    public String toString() {
        return sql.toString();
    }
}
