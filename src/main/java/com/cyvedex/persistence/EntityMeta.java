package com.cyvedex.persistence;

import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.CriteriaRenderer;
import com.simple.mybatis.annotation.Column;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * What the generic statements know of an entity class: its table (@Table, else the snake_case class name),
 * its key (the @Id field, else "id") and its columns: the non-static, non-@Transient fields of the class and
 * its superclasses in snake_case, a field shadowed by a subclass counted once. A field marked
 * @Column(isPrivate = true) is a column of its own class's table only, not of the tables of subclasses.
 */
public final class EntityMeta {
    private static final Map<Class<?>, EntityMeta> CACHE = new ConcurrentHashMap<>();

    private final String table;
    private final String keyProperty;
    private final Field keyField;
    private final List<Field> columns;

    private EntityMeta(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        this.table = "`" + (t != null ? t.name() : CriteriaRenderer.toColumn(lowerFirst(type.getSimpleName()))) + "`";
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        Field key = null;
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.isPrivate() && c != type) {
                    continue;
                }
                f.setAccessible(true);
                fields.put(f.getName(), f);
                if (f.isAnnotationPresent(Id.class)) {
                    key = f;
                }
            }
        }
        if (key == null) {
            key = fields.get("id");
        }
        this.keyField = key;
        this.keyProperty = key == null ? "id" : key.getName();
        this.columns = new ArrayList<>(fields.values());
    }

    public static EntityMeta of(Class<?> type) {
        return CACHE.computeIfAbsent(type, EntityMeta::new);
    }

    /** The metadata of an entity object: its nearest class with @Table, else the given type. */
    public static EntityMeta ofEntity(Object entity, Class<?> fallback) {
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Table.class)) {
                return of(c);
            }
        }
        return of(fallback);
    }

    /** The quoted table name. */
    public String getTable() {
        return table;
    }

    public String getKeyProperty() {
        return keyProperty;
    }

    public String getKeyColumn() {
        return CriteriaRenderer.quote(keyProperty);
    }

    public List<Field> getColumns() {
        return columns;
    }

    /** Every column, quoted, comma separated. */
    public String getColumnList() {
        return columns.stream().map(f -> CriteriaRenderer.quote(f.getName())).collect(Collectors.joining(", "));
    }

    public Object value(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills what a new row needs and the caller left null: a generated key, the current app, the creation
     * time and the not-deleted flag.
     */
    public void fillDefaults(Object entity) {
        for (Field f : columns) {
            Object value = value(f, entity);
            if (value != null) {
                continue;
            }
            if (f == keyField && f.getType() == String.class) {
                set(f, entity, GuidGenerator.generate());
            } else if (f.getName().equals("appId") && f.getType() == String.class) {
                set(f, entity, ServletContextHolder.getAppId());
            } else if (f.getName().equals("createTime") && f.getType() == Date.class) {
                set(f, entity, new Date());
            } else if (f.getName().equals("isDeleted") && f.getType() == Boolean.class) {
                set(f, entity, Boolean.FALSE);
            }
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lowerFirst(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
