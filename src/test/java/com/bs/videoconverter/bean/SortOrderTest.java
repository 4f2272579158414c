package com.bs.videoconverter.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** The orders the media tabs and the library sort Song and Video by. */
@RunWith(RobolectricTestRunner.class)
public class SortOrderTest {
    // {sortType, sortOrder, expected titles}; "b" is the oldest, "c" the newest; "a" the shortest, "b" the longest.
    private static final Object[][] CASES = {
            {1, 1, "abc"}, {1, 2, "cba"}, {2, 1, "bac"}, {2, 2, "cab"}, {3, 1, "acb"}, {3, 2, "bca"}, {0, 2, "abc"}};

    private static <T extends Comparable> void check(Function<Object[], T> make, Function<T, String> title,
                                                    java.util.function.BiConsumer<Integer, Integer> sort) {
        for (Object[] c : CASES) {
            List<T> items = new ArrayList<>(List.of(make.apply(new Object[]{"c", 300L, 20L}),
                    make.apply(new Object[]{"a", 200L, 10L}), make.apply(new Object[]{"b", 100L, 30L})));
            sort.accept((Integer) c[0], (Integer) c[1]);
            Collections.sort(items);
            StringBuilder got = new StringBuilder();
            items.forEach(i -> got.append(title.apply(i)));
            assertEquals("type " + c[0] + " order " + c[1], c[2], got.toString());
        }
    }

    @Test
    public void songAndVideoOrderByTitleDateOrLength() {
        // A Song keeps its length in dateAdded, as every reader of the media builds it.
        check(a -> new Song(0, (String) a[0], "", "", "", 0, 0, (Long) a[2], (Long) a[1], ""), s -> s.title,
                (t, o) -> { Song.sortType = t; Song.sortOrder = o; });
        check(a -> new Video(0, (String) a[0], "", "", "", (Long) a[2], "", "", (Long) a[1]), v -> v.title,
                (t, o) -> { Video.sortType = t; Video.sortOrder = o; });
    }
}
