package com.dradatro.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a start: Robolectric has made the Application from the manifest; this opens
 * the manifest's launcher activity, prints the screen's visible texts and writes a screenshot to
 * target/screenshot.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The services created for the current application, one per class, as Android keeps them.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private static Application servicesApplication;

    private static int lastStartId;

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        if (Boolean.getBoolean("start.tryApp")) {
            activity = tryApp(activity);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(decor);
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    public static Activity launch() throws ClassNotFoundException {
        // -Dbackend=http://127.0.0.1:8080 points the app at a stand-in server (the user's setting).
        if (System.getProperty("backend") != null) {
            com.dradatro.android.common.viewmodel.ViewModel.getInstance().getSettingsViewModel()
                    .getGeneralSettings().customBaseUrl.set(System.getProperty("backend"));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        startRequestedServices();
        return activity;
    }

    /**
     * Presses "try the app" on the login screen and opens the activity that starts, as Android
     * would: the way a new user reaches the drawer.
     */
    public static Activity tryApp(Activity login) throws ClassNotFoundException {
        login.findViewById(com.dradatro.android.common.R.id.fragment_login_selection_try_app).performClick();
        return openStartedActivity(login);
    }

    /**
     * Creates the activity that the given one started last (the one on top), as Android would.
     */
    public static Activity openStartedActivity(Activity from) throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        startRequestedServices();
        return activity;
    }

    /**
     * Starts each service the app asked for with startService, as Android would: the first intent
     * for a service class creates it, each further one reaches that instance as a new start command.
     */
    public static void startRequestedServices() throws ClassNotFoundException {
        if (servicesApplication != RuntimeEnvironment.getApplication()) {
            services.clear();
            lastStartId = 0;
            servicesApplication = RuntimeEnvironment.getApplication();
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++lastStartId);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
