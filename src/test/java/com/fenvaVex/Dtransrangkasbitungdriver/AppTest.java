package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Base of the app's tests: the stand-in on a free port, the app's urls pointed at it, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The uid the app's settings are stored under.
     */
    protected static final String APP_UID = "Dtransrangkasbitung";
    protected StandIn standIn;
    /** The app's settings as the stand-in serves them: a test changes them before the app starts. */
    protected JSONObject app;

    @Before
    public void startStandIn() throws Exception {
        // Robolectric installs no content provider of the manifest: install Firebase's as Android does at start
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.fenvaVex.Dtransrangkasbitungdriver.firebaseinitprovider");
        // Port 0 lets the system choose a free port; port() gives the one in use.
        standIn = new StandIn(0);
        pointUrlsAt(standIn.port());
        app = standIn.store.addApp(APP_UID);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Points every Utility.URL_* at the stand-in: https://HOST/path becomes http://127.0.0.1:PORT/HOST/path. */
    public static void pointUrlsAt(int port) throws IllegalAccessException {
        for (Field field : Utility.class.getFields()) {
            // Final fields are skipped, because Field.set refuses to change a static final field.
            if (field.getName().startsWith("URL_") && !Modifier.isFinal(field.getModifiers())) {
                String url = (String) field.get(null);
                field.set(null, url.replaceFirst("^https?://(127\\.0\\.0\\.1:\\d+/)?", "http://127.0.0.1:" + port + "/"));
            }
        }
    }

    /** Idles the main looper, where Volley answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds before failing. The condition is tested before any idling, so one already
        // true returns at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling runs the answers already posted to the main looper; the sleep gives network
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app started. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // A one-slot array, because the lambda may capture only effectively final locals.
        // getNextStartedActivity takes the intent off Robolectric's queue, so no start is returned
        // twice.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Builds and shows the activity that the app started next, which must be of the given class. */
    public static <T extends Activity> T open(Intent intent, Class<T> activityClass) {
        // Checking the class first makes a wrong screen fail here rather than later, on a cast or
        // a missing view.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so views can be
        // clicked.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> activityClass) {
        return open(nextStarted(), activityClass);
    }

    /** Hands the finished activity's result back to the one that started it with the intent. */
    public static void returnResult(Activity from, Intent intent, Activity to) {
        // The intent must be the one the app started, since Robolectric matches the result to that
        // start's request.
        shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts shown on the screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE counts as not shown, together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels count; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Logs in on the login screen that the intent opened and hands its result back to the screen that opened it. */
    public static void logIn(Intent intent, String username, String password, Activity to) {
        LoginActivity login = open(intent, LoginActivity.class);
        setText(login, R.id.login_username, username);
        setText(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        // Finishing marks a successful login; a refused one ends in a timeout.
        waitFor(login::isFinishing);
        returnResult(login, intent, to);
    }

    /** Confirms the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public AppViewActivity startApp() {
        return Robolectric.buildActivity(AppViewActivity.class).setup().get();
    }

    /** Starts the app and logs in through its login screen; returns the main screen, showing the driver screen. */
    public AppViewActivity loginThroughApp(String username, String password) {
        // With no session, the app starts the login screen, which nextStarted picks up.
        AppViewActivity main = startApp();
        logIn(nextStarted(), username, password, main);
        // The container gets a fragment only once the login result has been handled.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return main;
    }
}
