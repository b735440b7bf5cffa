package com.cyvedex.util;

import java.util.List;
import java.util.function.Consumer;

/**
 * Hands a list to a consumer in consecutive batches.
 */
public class BatchExecutor<E> {
    private final List<E> list;
    private final int batchSize;

    private BatchExecutor(List<E> list, int batchSize) {
        if (batchSize < 1) {
            throw new IllegalArgumentException("batchSize must be at least 1");
        }
        this.list = list;
        this.batchSize = batchSize;
    }

    public static <E> BatchExecutor<E> builder(List<E> list, int batchSize) {
        return new BatchExecutor<>(list, batchSize);
    }

    /** Calls the consumer with each run of at most batchSize elements, in order; not at all for an empty list. */
    public void consume(Consumer<List<E>> consumer) {
        if (list == null) {
            return;
        }
        for (int from = 0; from < list.size(); from += batchSize) {
            consumer.accept(list.subList(from, Math.min(from + batchSize, list.size())));
        }
    }
}
