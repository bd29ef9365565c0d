/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import android.view.View;

/**
 * An action of a view model. The {@link Binder} invokes it when a view bound with
 * {@code binding:onClick} is clicked, passing that view and no arguments.
 */
public abstract class Command {

    public abstract void Invoke(View view, Object... args);
}
