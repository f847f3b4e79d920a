package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for the xUtils 2 library's Selector: which entity class to read from DbUtils, and an
 * optional WHERE clause.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        return where(WhereBuilder.b(columnName, op, value));
    }

    /**
     * Appends "OR columnName op value" to the clause, so it reads (earlier terms) OR this term.
     */
    public Selector or(String columnName, String op, Object value) {
        whereBuilder = whereBuilder == null ? WhereBuilder.b(columnName, op, value)
                : whereBuilder.or(columnName, op, value);
        return this;
    }

    /**
     * Joins the clause so far and the given one with AND, each in parentheses.
     */
    public Selector and(WhereBuilder where) {
        whereBuilder = whereBuilder == null ? where : whereBuilder.group("AND", where);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * The WHERE clause, or null when none was given.
     */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
