/*
 * Stand-in for LitePal's chained query (org.litepal, not served): where / order, then find,
 * findFirst or count on a model class's table, the where clause's ? bound to its arguments.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike LitePal's ClusterQuery, which also offers select, limit and offset, this stub keeps only
 * where and order.
 */
public class ClusterQuery {
    private String[] conditions;
    private String orderBy;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(Class<?> modelClass) {
        synchronized (DataSupport.class) {
            try (Cursor cursor = DataSupport.database(modelClass).query(DataSupport.table(modelClass),
                    new String[]{"count(*)"}, selection(), DataSupport.arguments(conditions), null, null, null)) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }
    }

    private String selection() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> rows = new ArrayList<>();
        synchronized (DataSupport.class) {
            try (Cursor cursor = DataSupport.database(modelClass).query(DataSupport.table(modelClass), null,
                    selection(), DataSupport.arguments(conditions), null, null, orderBy, limit)) {
                while (cursor.moveToNext()) {
                    rows.add(DataSupport.read(modelClass, cursor));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }
}
