/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates layouts whose views carry attributes of the namespace {@link #BINDING_NAMESPACE}, such
 * as {@code binding:text="name"}, and binds those views to a view model.
 * <p>
 * {@link #inflateView} records, for each view with such attributes, the attribute names and their
 * values. {@link #bindView} then reads each value as a path of public fields or getters of the
 * model ({@code a.b} reads {@code b} of {@code a}; an observable met on the way is read through
 * its current value). A resolved {@link IObservable} is applied to the view now and again on
 * every change, on the main thread; any other value is applied once. Supported attributes:
 * <ul>
 * <li>the view's own attributes, for an {@link IBindableView}</li>
 * <li>{@code text}: a TextView's text, from the value's text ("" for null)</li>
 * <li>{@code visibility}: VISIBLE or GONE from a Boolean, or an Integer visibility constant</li>
 * <li>{@code checked}: a CompoundButton's state from a Boolean; toggling the button writes back to
 * a Boolean observable</li>
 * <li>{@code enabled}: from a Boolean</li>
 * <li>{@code src}: an ImageView's image from a resource id, a Drawable or a Bitmap</li>
 * <li>{@code onClick}: clicking the view invokes a {@link Command}</li>
 * </ul>
 * A path that does not resolve, or an attribute that the view does not support, is logged and
 * skipped. Binding a view again first drops its earlier bindings; {@link BinderPlusPlus#unbindViews}
 * drops them explicitly. Bindings hold their views only weakly.
 */
public class Binder {

    public static final String BINDING_NAMESPACE = "http://www.gueei.com/android-binding/";

    private static final String TAG = "Binder";
    private static final String[] VIEW_PACKAGES = {
            "android.widget.", "android.webkit.", "android.app.", "android.view."};
    private static final Object UNRESOLVED = new Object();

    /** Binding attributes found at inflation, per view, in layout order. */
    private static final Map<View, Map<String, String>> ATTRIBUTES =
            Collections.synchronizedMap(new WeakHashMap<View, Map<String, String>>());
    /** Current bindings per view, so they can be dropped again. */
    private static final Map<View, List<Binding>> BINDINGS =
            Collections.synchronizedMap(new WeakHashMap<View, List<Binding>>());

    private static Handler mainHandler;

    protected Binder() {
    }

    /**
     * Inflates a layout like {@link LayoutInflater#inflate(int, ViewGroup, boolean)} and records
     * the binding attributes of its views. Returns the root of the inflated layout, or the parent
     * when attaching to it.
     */
    public static View inflateView(Context context, int layoutId, ViewGroup parent,
            boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new BindingFactory(inflater.getFactory2(), inflater.getFactory()));
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    /**
     * Binds the view and all views below it that were inflated by {@link #inflateView} to the
     * model, and returns the view.
     */
    public static View bindView(Context context, View view, Object model) {
        if (view != null) {
            bindTree(view, model);
        }
        return view;
    }

    /**
     * Inflates the layout, makes it the activity's content view and binds it to the model.
     * Returns the root view.
     */
    public static View setAndBindContentView(Activity activity, int layoutId, Object model) {
        View root = inflateView(activity, layoutId, null, false);
        activity.setContentView(root);
        return bindView(activity, root, model);
    }

    /**
     * Drops the bindings of the view and all views below it that were made for the model, or all
     * of them for a null model.
     */
    static void unbindTree(View view, Object model) {
        unbindView(view, model);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindTree(group.getChildAt(i), model);
            }
        }
    }

    private static void unbindView(View view, Object model) {
        List<Binding> bindings = BINDINGS.get(view);
        if (bindings == null) {
            return;
        }
        List<Binding> kept = new ArrayList<Binding>();
        for (Binding binding : bindings) {
            if (model == null || binding.isFor(model)) {
                binding.unbind(view);
            } else {
                kept.add(binding);
            }
        }
        if (kept.isEmpty()) {
            BINDINGS.remove(view);
        } else {
            BINDINGS.put(view, kept);
        }
    }

    private static void bindTree(View view, Object model) {
        Map<String, String> attributes = ATTRIBUTES.get(view);
        if (attributes != null) {
            unbindView(view, null);
            List<Binding> bindings = new ArrayList<Binding>();
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                Binding binding = bindAttribute(view, attribute.getKey(), attribute.getValue(),
                        model);
                if (binding != null) {
                    bindings.add(binding);
                }
            }
            if (!bindings.isEmpty()) {
                BINDINGS.put(view, bindings);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindTree(group.getChildAt(i), model);
            }
        }
    }

    private static Binding bindAttribute(View view, String attribute, String path,
            Object model) {
        boolean own = ownAttribute(view, attribute) != null;
        if (!own && !isBuiltIn(view, attribute)) {
            Log.w(TAG, "unsupported binding attribute " + attribute + " on " + view);
            return null;
        }
        Object source = resolve(model, path);
        if (source == UNRESOLVED) {
            Log.w(TAG, "cannot resolve '" + path + "' for " + attribute + " on "
                    + (model == null ? "null model" : model.getClass().getName()));
            return null;
        }

        if (!own && "onClick".equals(attribute)) {
            if (!(source instanceof Command)) {
                Log.w(TAG, "'" + path + "' is not a Command");
                return null;
            }
            final Command command = (Command) source;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    command.Invoke(v);
                }
            });
            return new Binding(view, attribute, null, model, true);
        }

        if (!(source instanceof IObservable)) {
            applyValue(view, attribute, source);
            return null;
        }

        IObservable<?> observable = (IObservable<?>) source;
        boolean twoWay = !own && "checked".equals(attribute)
                && Boolean.class.equals(observable.getType());
        final Binding binding = new Binding(view, attribute, observable, model, twoWay);
        applyValue(view, attribute, observable.get());
        observable.subscribe(binding);

        if (twoWay) {
            @SuppressWarnings("unchecked")
            final IObservable<Boolean> target = (IObservable<Boolean>) observable;
            ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            if (!Boolean.valueOf(isChecked).equals(target.get())) {
                                Collection<Object> initiators = new ArrayList<Object>();
                                initiators.add(binding);
                                target.set(isChecked, initiators);
                            }
                        }
                    });
        }
        return binding;
    }

    private static ViewAttribute<?, ?> ownAttribute(View view, String attribute) {
        if (view instanceof IBindableView) {
            return ((IBindableView<?>) view).createViewAttribute(attribute);
        }
        return null;
    }

    private static boolean isBuiltIn(View view, String attribute) {
        if ("text".equals(attribute)) {
            return view instanceof TextView;
        }
        if ("checked".equals(attribute)) {
            return view instanceof CompoundButton;
        }
        if ("src".equals(attribute)) {
            return view instanceof ImageView;
        }
        return "visibility".equals(attribute) || "enabled".equals(attribute)
                || "onClick".equals(attribute);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static void applyValue(View view, String attribute, Object value) {
        ViewAttribute viewAttribute = ownAttribute(view, attribute);
        if (viewAttribute != null) {
            viewAttribute.set(value);
            return;
        }
        if ("text".equals(attribute)) {
            CharSequence text = value == null ? ""
                    : value instanceof CharSequence ? (CharSequence) value : value.toString();
            ((TextView) view).setText(text);
        } else if ("visibility".equals(attribute)) {
            int visibility;
            if (value instanceof Integer) {
                visibility = (Integer) value;
            } else {
                visibility = Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE;
            }
            view.setVisibility(visibility);
        } else if ("checked".equals(attribute)) {
            CompoundButton button = (CompoundButton) view;
            boolean checked = Boolean.TRUE.equals(value);
            if (button.isChecked() != checked) {
                button.setChecked(checked);
            }
        } else if ("enabled".equals(attribute)) {
            view.setEnabled(Boolean.TRUE.equals(value));
        } else if ("src".equals(attribute)) {
            ImageView image = (ImageView) view;
            if (value instanceof Integer && (Integer) value != 0) {
                image.setImageResource((Integer) value);
            } else if (value instanceof Drawable) {
                image.setImageDrawable((Drawable) value);
            } else if (value instanceof Bitmap) {
                image.setImageBitmap((Bitmap) value);
            } else {
                image.setImageDrawable(null);
            }
        }
    }

    /**
     * Follows a dotted path of public fields or getters from the model. Returns
     * {@link #UNRESOLVED} if a member is missing or a step before the last is null.
     */
    static Object resolve(Object model, String path) {
        Object current = model;
        String[] names = path.trim().split("\\.");
        for (int i = 0; i < names.length; i++) {
            if (i > 0 && current instanceof IObservable) {
                current = ((IObservable<?>) current).get();
            }
            if (current == null || names[i].length() == 0) {
                return UNRESOLVED;
            }
            current = member(current, names[i]);
            if (current == UNRESOLVED) {
                return UNRESOLVED;
            }
        }
        return current;
    }

    private static Object member(Object owner, String name) {
        Class<?> type = owner.getClass();
        try {
            Field field = type.getField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (NoSuchFieldException e) {
            // try the getters below
        } catch (Exception e) {
            Log.w(TAG, "cannot read field " + name, e);
            return UNRESOLVED;
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String[] methodNames = {"get" + suffix, "is" + suffix, name};
        for (String methodName : methodNames) {
            try {
                Method method = type.getMethod(methodName);
                method.setAccessible(true);
                return method.invoke(owner);
            } catch (NoSuchMethodException e) {
                // try the next name
            } catch (Exception e) {
                Log.w(TAG, "cannot call " + methodName, e);
                return UNRESOLVED;
            }
        }
        return UNRESOLVED;
    }

    private static void runOnMainThread(Runnable action) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            action.run();
            return;
        }
        synchronized (Binder.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(main);
            }
        }
        mainHandler.post(action);
    }

    /**
     * Keeps one view attribute up to date with one observable. For an onClick binding the
     * observable is null. A binding that set a listener on the view removes it on unbind.
     */
    private static final class Binding extends Observable.WeakObserver<View> {

        private final String attribute;
        private final IObservable<?> source;
        private final WeakReference<Object> model;
        private final boolean ownsListener;

        Binding(View view, String attribute, IObservable<?> source, Object model,
                boolean ownsListener) {
            super(view);
            this.attribute = attribute;
            this.source = source;
            this.model = new WeakReference<Object>(model);
            this.ownsListener = ownsListener;
        }

        boolean isFor(Object candidate) {
            return model.get() == candidate;
        }

        @Override
        void onChanged(final View view, final IObservable<?> prop, Collection<Object> initiators) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    applyValue(view, attribute, prop.get());
                }
            });
        }

        void unbind(View view) {
            if (source != null) {
                source.unsubscribe(this);
            }
            if (ownsListener && "onClick".equals(attribute)) {
                view.setOnClickListener(null);
            } else if (ownsListener && "checked".equals(attribute)) {
                ((CompoundButton) view).setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * Creates the views that have binding attributes and records those attributes. Views
     * without them are left to the inflater and the factories it already had.
     */
    private static final class BindingFactory implements LayoutInflater.Factory2 {

        private final LayoutInflater.Factory2 previous2;
        private final LayoutInflater.Factory previous;

        BindingFactory(LayoutInflater.Factory2 previous2, LayoutInflater.Factory previous) {
            this.previous2 = previous2;
            this.previous = previous;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            Map<String, String> attributes = readBindingAttributes(attrs);
            if (attributes.isEmpty()) {
                return null;
            }
            View view = null;
            if (previous2 != null) {
                view = previous2.onCreateView(parent, name, context, attrs);
            } else if (previous != null) {
                view = previous.onCreateView(name, context, attrs);
            }
            if (view == null) {
                view = instantiate(name, context, attrs);
            }
            ATTRIBUTES.put(view, attributes);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private static Map<String, String> readBindingAttributes(AttributeSet attrs) {
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(BINDING_NAMESPACE, name);
                if (value != null) {
                    attributes.put(name, value.trim());
                }
            }
            return attributes;
        }

        private static View instantiate(String name, Context context, AttributeSet attrs) {
            List<String> classNames = new ArrayList<String>();
            if (name.indexOf('.') >= 0) {
                classNames.add(name);
            } else {
                for (String viewPackage : VIEW_PACKAGES) {
                    classNames.add(viewPackage + name);
                }
            }
            for (String className : classNames) {
                try {
                    Class<? extends View> viewClass = Class.forName(className, false,
                            context.getClassLoader()).asSubclass(View.class);
                    Constructor<? extends View> constructor =
                            viewClass.getConstructor(Context.class, AttributeSet.class);
                    return constructor.newInstance(context, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                } catch (Exception e) {
                    InflateException error = new InflateException("cannot create " + className);
                    error.initCause(e);
                    throw error;
                }
            }
            throw new InflateException("no view class for <" + name + ">");
        }
    }
}
