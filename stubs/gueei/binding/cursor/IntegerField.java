/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.cursor;

/**
 * A {@link CursorField} holding a {@link Integer}, null until set.
 */
public class IntegerField extends CursorField<Integer> {

    public IntegerField(String columnName) {
        super(Integer.class, columnName);
    }
}
