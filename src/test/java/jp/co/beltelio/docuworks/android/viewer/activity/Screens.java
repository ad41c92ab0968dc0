package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.DatabaseService;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Test helpers: the user's and the system's part around the screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * A fresh process for each test: the holders that live as long as the process start and end
     * empty (Robolectric keeps static fields between tests).
     */
    public static void newProcess() throws Exception {
        // What the app's threads still do for the last test is done before its holders are emptied.
        await("the app's threads", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(Screens::appWork));
        String[] holders = { "viewer.util.ViewerHolder", "viewer.db.EditInfoStore", "viewer.db.SaveInfoStore",
                "viewer.db.SearchSuggestionStore", "viewer.db.ContDocInfoStore", "viewercomponent.view.EditInfoStore",
                "viewercomponent.view.HistoryDatabase", "viewercomponent.view.RememberDatabase",
                "viewercomponent.view.SaveInfoDatabase", "viewercomponent.view.SearchSuggestionStore",
                "viewercomponent.view.EditCopyMonitor", "viewercomponent.view.TextSearchManager",
                "viewercomponent.view.TextSelectionController", "viewercomponent.view.ThumbnailPopup" };
        for (String holder : holders) {
            for (Field field : Class.forName("jp.co.beltelio.docuworks.android." + holder).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The edit manager is made with its class; a new one starts with no edit session.
        Constructor<DWEditInfoManager> editInfo = DWEditInfoManager.class.getDeclaredConstructor();
        editInfo.setAccessible(true);
        Field instance = DWEditInfoManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, editInfo.newInstance());
    }

    /** Whether a thread does a job of the app's: app code on its stack, not waiting in a looper. */
    private static boolean appWork(Map.Entry<Thread, StackTraceElement[]> thread) {
        List<String> classes = Arrays.stream(thread.getValue()).map(StackTraceElement::getClassName)
                .collect(Collectors.toList());
        return thread.getKey() != Thread.currentThread() && !classes.contains("android.os.Looper")
                && classes.stream().anyMatch(name -> name.startsWith("jp.co.beltelio."));
    }

    /** A document in the engine stand-in's format. */
    public static File document(File dir, String name, String... lines) throws IOException {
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
    public static Intent launch(Intent intent) {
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
    public static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the services the app has started. */
    public static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(DatabaseService.class, service).create().startCommand(0, 1);
        }
    }

    /** Lets timers fire and runs the main thread's queue. */
    public static void idle() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How long a test waits for what a timer or another thread of the app brings about. */
    private static final long BOUND_MS = 10000;

    /**
     * Runs the main thread's queue, letting its clock run on by {@code later} each time, until
     * {@code done} holds; fails naming {@code what} when the bound passes first. The queue runs at
     * least once, since a click is itself a message to the main thread.
     */
    public static void await(String what, Duration later, Callable<Boolean> done) {
        long bound = System.currentTimeMillis() + BOUND_MS;
        try {
            do {
                if (System.currentTimeMillis() > bound) {
                    throw new AssertionError("Not within " + BOUND_MS + " ms: " + what);
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(later);
            } while (!done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void await(String what, Callable<Boolean> done) {
        await(what, Duration.ZERO, done);
    }

    /** The dialog on top: the last shown that still shows, else the last shown. */
    public static AlertDialog dialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the app shows its progress: a search, a save or an extraction runs on another thread. */
    public static boolean busy() {
        AlertDialog top = dialog();
        return top instanceof ProgressDialog && top.isShowing();
    }

    public static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }


    /** Opens a document as another app does: a VIEW intent to the app's start. */
    public static DocumentActivity open(File document) {
        return open(Uri.fromFile(document));
    }

    public static DocumentActivity open(Uri document) {
        Intent next = Screens.launch(new Intent(Intent.ACTION_VIEW, document));
        return Screens.show(DocumentActivity.class, next);
    }


    public static String pageLabel(DocumentActivity activity) {
        return ((TextView) activity.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout)).getText().toString();
    }


    /** Opens the viewer's menu with the title bar's menu button. */
    public static PopupMenu menu(DocumentActivity activity) {
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        activity.findViewById(R2.Id.dw_actionBarButton).performClick();
        // The button tells the activity on another thread.
        await("the viewer's menu", () -> ShadowPopupMenu.getLatestPopupMenu() != shown);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Chooses an item of the viewer's menu. */
    public static void choose(DocumentActivity activity, int item) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onMenuItemClick(menu(activity).getMenu().findItem(item));
        if (item == R.id.edit) {
            awaitEdit(activity, dialogs);
        }
        idle();
    }

    /** Edit and the trial's Try act through a timer thread: a dialog shows, or the edit toolbar. */
    private static void awaitEdit(DocumentActivity activity, int dialogs) {
        await("a dialog or the edit toolbar", () -> ShadowDialog.getShownDialogs().size() > dialogs || editing(activity));
    }

    /** Whether the viewer shows its edit toolbar. */
    static boolean editing(DocumentActivity activity) {
        View done = activity.findViewById(R2.Id.dw_toolbarEditDone);
        return done != null && done.isShown();
    }

    /** Chooses Edit from the menu and takes the trial ("try") in the dialog that asks first. */
    public static void edit(DocumentActivity activity) {
        Screens.choose(activity, R.id.edit);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Screens.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitEdit(activity, dialogs);
        Screens.idle();
    }

    /** Views a document, then goes back to the history list from the viewer's menu. */
    public static HistoryRecordActivity viewAndGoToHistory(File document) {
        DocumentActivity viewer = open(document);
        choose(viewer, R.id.filelist);
        Intent history = shadowOf(viewer).getNextStartedActivity();
        return Screens.show(HistoryRecordActivity.class, history);
    }


    public static String rowName(HistoryRecordActivity history, int row) {
        ListView list = (ListView) history.findViewById(R.id.list);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.name)).getText().toString();
    }


    /** Opens the settings from the history list's menu. */
    public static SettingsFragment settings(HistoryRecordActivity history) {
        shadowOf(history).clickMenuItem(R.id.ic_menu_setting);
        SettingActivity screen = Screens.show(SettingActivity.class, shadowOf(history).getNextStartedActivity());
        return (SettingsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }


    /** Taps a setting and confirms the dialog it may show. */
    public static void tap(SettingsFragment settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        Screens.idle();
        AlertDialog confirm = Screens.dialog();
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle();
        }
    }
}
