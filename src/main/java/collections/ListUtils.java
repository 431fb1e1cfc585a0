package collections;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
