/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.cursor;

/**
 * A {@link CursorField} holding a {@link Long}, null until set.
 */
public class LongField extends CursorField<Long> {

    public LongField(String columnName) {
        super(Long.class, columnName);
    }
}
