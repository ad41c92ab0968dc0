package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.DatabaseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the user's and the system's part around the screens. */
final class Screens {

    private Screens() {
    }

    /**
     * A fresh process for each test: the holders that live as long as the process start empty
     * (Robolectric keeps static fields between tests).
     */
    static void newProcess() throws Exception {
        String[] holders = { "viewer.util.ViewerHolder", "viewer.db.EditInfoStore", "viewer.db.SaveInfoStore",
                "viewer.db.SearchSuggestionStore", "viewer.db.ContDocInfoStore", "viewercomponent.view.EditInfoStore",
                "viewercomponent.view.HistoryDatabase", "viewercomponent.view.RememberDatabase",
                "viewercomponent.view.SaveInfoDatabase", "viewercomponent.view.SearchSuggestionStore",
                "viewercomponent.view.EditCopyMonitor" };
        for (String holder : holders) {
            for (Field field : Class.forName("jp.co.beltelio.docuworks.android." + holder).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A document in the engine stand-in's format. */
    static File document(File dir, String name, String... lines) throws IOException {
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write("DWSTUB 1\n");
            for (String line : lines) {
                out.write(line + "\n");
            }
        }
        return file;
    }

    /**
     * Starts MainActivity as the launcher does, agrees to the EULA when it shows, lets the system
     * run the services the app starts, and returns the intent of the screen the app goes to.
     */
    static Intent launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View agree = main.findViewById(R.id.agreeButton);
        if (agree != null) {
            agree.performClick();
        }
        runServices();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Shows the screen an intent names. */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the services the app has started. */
    static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DatabaseService.class, service).create().startCommand(0, 1);
        }
    }

    /** Lets timers fire and runs the main thread's queue. */
    static void idle() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }
}
