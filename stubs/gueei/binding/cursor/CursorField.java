/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.cursor;

import gueei.binding.Observable;

/**
 * An {@link Observable} that stands for one column of a cursor row.
 */
public class CursorField<T> extends Observable<T> {

    public CursorField(Class<T> type, String columnName) {
        super(type);
    }
}
