/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.cursor;

/**
 * A {@link CursorField} holding a {@link String}, null until set.
 */
public class StringField extends CursorField<String> {

    public StringField(String columnName) {
        super(String.class, columnName);
    }
}
