/*
 * Process-wide singleton list. release replaces its contents with the elements of the list passed
 * in, so later changes to that list leave these items alone. The list is public, raw-typed and
 * mutable.
 */
package app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list a collections page last handed over when it paused or saved its state.
 */
public class MediaScanner {
    private static MediaScanner instance;
    public final List items = new ArrayList();

    public static synchronized MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    public void release(List list) {
        items.clear();
        items.addAll(list);
    }
}
