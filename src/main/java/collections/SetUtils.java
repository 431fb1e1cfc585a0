package collections;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set helpers for the Java code: setOf keeps the given elements in their order, without duplicates.
 */
public final class SetUtils {
    private SetUtils() {
    }

    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
