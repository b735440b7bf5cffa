/*
 * Round-trips one row for every entity of every CrudMapper bean in the Spring context. For each
 * mapper it resolves the entity class from the generic parameter, fills a new instance's mapped
 * fields with sample values by type, inserts it, and reads it back by key, or by its first field
 * when it has none. It then compares field by field and deletes by key. Problems are added to a
 * list instead of thrown, so one run reports every failing entity. The test ends by asserting the
 * list is empty and that more than 100 entities got through.
 */
package com.cyvedex.wxscrm.persistence;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.AppTestBase;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.annotation.Column;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Transient;
import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.ResolvableType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Every entity of every mapper: one row written through the generic mapper and read back with all its mapped
 * fields, which fails on a missing table or column, or a column that cannot hold the field.
 */
class EntityTablesTest extends AppTestBase {

    @Autowired
    private ApplicationContext context;

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void everyEntityIsWrittenAndReadBackThroughItsMapper() {
        // The beans are keyed by bean name, and that name labels a mapper whose entity type cannot
        // be resolved.
        Map<String, CrudMapper> mappers = context.getBeansOfType(CrudMapper.class);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (Map.Entry<String, CrudMapper> e : mappers.entrySet()) {
            Class<?> entityType = entityTypeOf(e.getValue());
            if (entityType == null) {
                failures.add(e.getKey() + ": entity type not resolvable");
                continue;
            }
            CrudMapper mapper = e.getValue();
            try {
                List<Field> fields = mappedFields(entityType);
                // This needs an accessible no-argument constructor. Otherwise newInstance throws,
                // and the catch below records the entity.
                Object row = entityType.getDeclaredConstructor().newInstance();
                // n is the field's position and feeds sample(), so fields of one type get
                // different values. For example, an Integer field at position 2 gets 102.
                int n = 0;
                for (Field f : fields) {
                    f.set(row, sample(f, n++));
                }
                Field key = keyOf(fields);
                // assertTrue throws AssertionError here, which is why the catch includes it. A
                // failed insert becomes one failure line rather than stopping the loop.
                assertTrue(mapper.insert(row) == 1, "insert");
                Object back;
                if (key != null) {
                    // The key is cast to String, so a key of another type fails with a
                    // ClassCastException that the catch records.
                    back = mapper.selectById((String) key.get(row));
                } else {
                    // Without a key, the row is looked up by the value of the first mapped field.
                    Field first = fields.get(0);
                    List<?> list = mapper.selectList(JpaCriteria.builder().eq(first.getName(), first.get(row)));
                    back = list.isEmpty() ? null : list.get(0);
                }
                if (back == null) {
                    failures.add(entityType.getName() + ": row not read back");
                    continue;
                }
                for (Field f : fields) {
                    if (!same(f.get(row), f.get(back))) {
                        failures.add(entityType.getName() + "." + f.getName() + ": wrote " + f.get(row) + ", read " + f.get(back));
                    }
                }
                // Only keyed rows are deleted. Rows of keyless entities stay in the table.
                if (key != null) {
                    mapper.deleteById((String) key.get(row));
                }
                // This counts entities whose row was inserted and read back, even if a field
                // mismatch was recorded for them.
                checked++;
            } catch (Exception | AssertionError ex) {
                // String.valueOf turns a null message into "null". Only the first line of the
                // message, and of its cause's message, is kept to keep the report short.
                String message = String.valueOf(ex.getMessage());
                failures.add(entityType.getName() + ": " + message.split("\n")[0]
                        + (ex.getCause() != null ? " / " + String.valueOf(ex.getCause().getMessage()).split("\n")[0] : ""));
            }
        }
        assertTrue(failures.isEmpty(), failures.size() + " failures:\n" + String.join("\n", failures));
        // This guards against a scan that quietly finds few or no mappers and passes with nothing
        // checked.
        assertTrue(checked > 100, "only " + checked + " entities checked");
    }

    /**
     * For AOP or JDK proxies it inspects the proxy's interfaces; otherwise it inspects the bean
     * class itself. The first CrudMapper subtype whose first type argument resolves wins. A raw or
     * unresolved mapper gives null.
     */
    private static Class<?> entityTypeOf(Object mapperBean) {
        Class<?>[] interfaces = AopUtils.isAopProxy(mapperBean) || java.lang.reflect.Proxy.isProxyClass(mapperBean.getClass())
                ? mapperBean.getClass().getInterfaces() : new Class<?>[]{mapperBean.getClass()};
        for (Class<?> i : interfaces) {
            if (CrudMapper.class.isAssignableFrom(i)) {
                Class<?> t = ResolvableType.forClass(i).as(CrudMapper.class).getGeneric(0).resolve();
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The columns as the generic mapper writes them; a field hidden by a subclass field of its name is left out. */
    private static List<Field> mappedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The walk starts at the entity class and climbs superclasses up to, but not including,
        // Object. A subclass's fields are therefore seen before its parents' fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || seen.contains(f.getName())) {
                    continue;
                }
                // The name is recorded before the Transient check. A transient subclass field
                // therefore still hides a superclass field of the same name.
                seen.add(f.getName());
                Column column = f.getAnnotation(Column.class);
                // A field whose Column is marked isPrivate is kept only when declared on the
                // entity class itself. It is dropped when inherited.
                if (f.isAnnotationPresent(Transient.class) || (column != null && column.isPrivate() && c != type)) {
                    continue;
                }
                // setAccessible lets the test set and read private fields.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field keyOf(List<Field> fields) {
        for (Field f : fields) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
        }
        for (Field f : fields) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    /**
     * Key strings are 32 characters with no dashes. Other strings look like "v3-" plus eight UUID
     * characters for position 3. Numbers grow with n, Booleans are always TRUE, and float and
     * BigDecimal are fixed. Any other field type throws and is recorded as that entity's failure.
     */
    private static Object sample(Field f, int n) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return f.getName().equals("id") || f.isAnnotationPresent(Id.class)
                    ? UUID.randomUUID().toString().replace("-", "") : "v" + n + "-" + UUID.randomUUID().toString().substring(0, 8);
        }
        if (t == Integer.class || t == int.class) {
            return 100 + n;
        }
        if (t == Short.class || t == short.class) {
            return (short) (10 + n);
        }
        if (t == Long.class || t == long.class) {
            return 1000L + n;
        }
        if (t == Boolean.class || t == boolean.class) {
            return Boolean.TRUE;
        }
        if (t == Double.class || t == double.class) {
            return 1.5 + n;
        }
        if (t == Float.class || t == float.class) {
            return 2.5f;
        }
        if (t == BigDecimal.class) {
            return new BigDecimal("12.5000");
        }
        if (t == Date.class) {
            // The time is cut to whole seconds and moved back n seconds. Columns without
            // millisecond precision therefore return the same instant.
            return new Date((System.currentTimeMillis() / 1000 - n) * 1000);
        }
        if (t == byte[].class) {
            return new byte[]{1, 2, (byte) n};
        }
        throw new IllegalStateException("no sample for field " + f.getName() + " of type " + t.getName());
    }

    /**
     * byte arrays are compared by content. BigDecimal uses compareTo, so 12.5000 written and 12.5
     * read back count as equal. Dates are compared by milliseconds, so a java.sql.Timestamp read
     * back matches the java.util.Date that was written.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return Objects.equals(a, b);
    }
}
