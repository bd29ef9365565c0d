/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.cursor;

/**
 * A {@link CursorField} holding a {@link Float}, null until set.
 */
public class FloatField extends CursorField<Float> {

    public FloatField(String columnName) {
        super(Float.class, columnName);
    }
}
