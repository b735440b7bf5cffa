package com.cyvedex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A list with fluent conversions. A null list counts as empty; maps and sets keep the list's order,
 * and when two elements give the same key the later one wins.
 */
public class Collects<E> {
    private final List<E> list;

    private Collects(List<E> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public static <E> Collects<E> of(List<E> list) {
        return new Collects<>(list);
    }

    /** Whether the collection has an element. */
    public static boolean hasEle(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public <K> Map<K, E> toMap(Function<E, K> key) {
        return toMap(key, Function.identity());
    }

    public <K, V> Map<K, V> toMap(Function<E, K> key, Function<E, V> value) {
        Map<K, V> map = new LinkedHashMap<>();
        for (E e : list) {
            map.put(key.apply(e), value.apply(e));
        }
        return map;
    }

    public <R> List<R> toList(Function<E, R> mapper) {
        List<R> result = new ArrayList<>(list.size());
        for (E e : list) {
            result.add(mapper.apply(e));
        }
        return result;
    }

    public List<E> toList() {
        return new ArrayList<>(list);
    }

    public <R> Set<R> toSet(Function<E, R> mapper) {
        Set<R> result = new LinkedHashSet<>();
        for (E e : list) {
            result.add(mapper.apply(e));
        }
        return result;
    }

    /** Elements grouped by key, each group in list order. */
    public <K> Map<K, List<E>> groupingBy(Function<E, K> key) {
        Map<K, List<E>> map = new LinkedHashMap<>();
        for (E e : list) {
            map.computeIfAbsent(key.apply(e), k -> new ArrayList<>()).add(e);
        }
        return map;
    }

    public Collects<E> filter(Predicate<E> predicate) {
        List<E> result = new ArrayList<>();
        for (E e : list) {
            if (predicate.test(e)) {
                result.add(e);
            }
        }
        return new Collects<>(result);
    }

    /** The elements in ascending order of the key; null keys first. */
    public <K extends Comparable<? super K>> Collects<E> sorted(Function<E, K> key) {
        List<E> result = new ArrayList<>(list);
        result.sort(Comparator.comparing(key, Comparator.nullsFirst(Comparator.naturalOrder())));
        return new Collects<>(result);
    }

    /** The first element of each key. */
    public Collects<E> distinct(Function<E, ?> key) {
        Set<Object> seen = new HashSet<>();
        List<E> result = new ArrayList<>();
        for (E e : list) {
            if (seen.add(key.apply(e))) {
                result.add(e);
            }
        }
        return new Collects<>(result);
    }

    /** The sum of the values; null values count as 0. */
    public int sum(Function<E, Integer> value) {
        int sum = 0;
        for (E e : list) {
            Integer v = value.apply(e);
            sum += v == null ? 0 : v;
        }
        return sum;
    }
}
