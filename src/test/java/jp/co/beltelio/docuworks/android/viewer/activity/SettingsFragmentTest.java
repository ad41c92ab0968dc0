/*
 * Changes settings on SettingsFragment and checks what each one governs: the order and content of
 * the history list, the remember-last-page flag, the stored search suggestions and the viewer's
 * memory share. Each test starts from emptied process-wide holders and reaches the settings from
 * the history list's menu. Component internals that have no public accessor are read by
 * reflection.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.view.ViewerDatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each setting, changed on the settings screen, and what it governs. A large screen enables the memory setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SettingsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void sortSettingsOrderTheHistoryAndDeleteEmptiesIt() throws Exception {
        Screens.viewAndGoToHistory(Screens.document(folder.getRoot(), "a.xdw", "page 21000 29700"));
        HistoryRecordActivity history = Screens.viewAndGoToHistory(
                Screens.document(folder.getRoot(), "b.xdw", "page 21000 29700"));
        // With no sort setting changed, the document viewed last heads the list.
        assertEquals("b.xdw", Screens.rowName(history, 0));

        SettingsFragment settings = Screens.settings(history);
        ListPreference sortField = (ListPreference) settings.findPreference("sortField");
        // setValue changes the stored choice as a pick in the list would, and the summary then
        // shows the chosen entry.
        sortField.setValue("fileName");
        ((ListPreference) settings.findPreference("sortOrder")).setValue("ASC");
        assertEquals(settings.getString(R.string.RADIO_BUTTON_ITEM_FILE_SORTING_FILENAME), sortField.getSummary());
        // The history screen is shown again with its own intent, so its list is built anew under
        // the new order.
        history = Screens.show(HistoryRecordActivity.class, history.getIntent());
        assertEquals("a.xdw", Screens.rowName(history, 0));

        // Screens.tap confirms the dialog that the delete setting shows, so the history is emptied
        // and its empty view shows.
        Screens.tap(settings, "delete");
        history = Screens.show(HistoryRecordActivity.class, history.getIntent());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void rememberSuggestionsAndMemorySettingsReachTheViewer() throws Exception {
        HistoryRecordActivity history = Screens.show(HistoryRecordActivity.class,
                Screens.launch(new Intent(Intent.ACTION_MAIN)));
        ViewerDatabaseManager stores = ViewerHolder.getViewer().getDisplaySettings();
        ContentValues suggestion = new ContentValues();
        suggestion.put("searchString", "invoice");
        // A suggestion is stored as its search string and its search date.
        suggestion.put("searchDate", "26/12/16 10:00:00");
        stores.saveSearchSuggestion(suggestion);
        assertEquals(1, suggestions(history));

        SettingsFragment settings = Screens.settings(history);
        // Remembering the last page is on before any change, and one tap turns it off.
        assertTrue(stores.isRememberLastPage());
        Screens.tap(settings, "isRemember");
        assertFalse(stores.isRememberLastPage());
        Screens.tap(settings, "suggsetiondelete");
        assertEquals(0, suggestions(history));

        ((ListPreference) settings.findPreference("memoryUsage")).setValue("medium");
        // The memory choice set just above takes effect when a document is next opened; with
        // medium, the static sizePercent is then expected to read 13.
        Screens.open(Screens.document(folder.getRoot(), "c.xdw", "page 21000 29700"));
        Field percent = ViewerDatabaseManager.class.getDeclaredField("sizePercent");
        percent.setAccessible(true);
        assertEquals(13, percent.getInt(null));
    }

    /** The viewer's stored search suggestions (its store is internal to the component). */
    private static int suggestions(Context context) throws Exception {
        // getInstance and getAll are not public, so both are made accessible; the count is the
        // size of the list that getAll returns for the store of this context.
        Class<?> store = Class.forName("jp.co.beltelio.docuworks.android.viewercomponent.view.SearchSuggestionStore");
        Method getInstance = store.getDeclaredMethod("getInstance", Context.class);
        getInstance.setAccessible(true);
        Method getAll = store.getDeclaredMethod("getAll");
        getAll.setAccessible(true);
        return ((List<?>) getAll.invoke(getInstance.invoke(null, context))).size();
    }
}
