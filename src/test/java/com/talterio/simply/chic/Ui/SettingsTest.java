/*
 * Drives Settings under Robolectric through its view ids and checks what it keeps in the default
 * SharedPreferences: one-hot size keys, one of twelve file format keys, a vibration flag, cache
 * clearing behind a confirm dialog, and three ways to leave. Helpers open a fresh activity, click
 * a row and return the dialog it raised, or pick a list item in that dialog. They idle the main
 * looper after each click, so posted work has run before the asserts. Reopening the activity
 * checks that a choice is read back from the store.
 */
package com.talterio.simply.chic.Ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.talterio.simply.chic.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The twelve keys the file format choice may set; after a pick, only the chosen one may be
     * true.
     */
    private static final String[] FORMAT_KEYS = {"ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "ELEVEN", "TWELVE"};

    /**
     * Runs any work still posted on the main looper once each test is done.
     */
    @After
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * The application's default preferences, the store these tests expect Settings to read and
     * write.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static boolean vibration(Settings settings) {
        return ((SwitchCompat) settings.findViewById(R.id.vibration)).isChecked();
    }

    /**
     * Idling lets the dialog the click raises be shown before getLatestDialog returns it; the cast
     * expects a support AlertDialog.
     */
    private static AlertDialog click(Settings settings, int id) {
        settings.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(Settings settings, int row, int index) {
        ListView list = click(settings, row).getListView();
        // performItemClick needs the row's view, position and id; getView builds the row from the
        // adapter, so index 2 is the third item, shown as Three.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getItemIdAtPosition(index));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensWithDefaultsThenWithTheStoredChoices() {
        Settings settings = open();
        assertEquals("Normal", text(settings, R.id.maxFileSizeBottom));
        assertEquals("One", text(settings, R.id.fileFormatText));
        assertFalse(vibration(settings));
        // commit writes at once, so the next open already reads MAX, SEVEN and VIBRATION as true.
        prefs().edit().putBoolean("MAX", true).putBoolean("SEVEN", true).putBoolean("VIBRATION", true).commit();
        settings = open();
        assertEquals("Max", text(settings, R.id.maxFileSizeBottom));
        assertEquals("Seven", text(settings, R.id.fileFormatText));
        assertTrue(vibration(settings));
    }

    @Test
    public void maxSizeStoresOneHotChoice() {
        // Index 1 is Large. The store must then hold LARGE true and NORMAL and MAX false; the
        // default of true in those two reads proves the keys were written, not just absent.
        pick(open(), R.id.maxSize, 1);
        assertTrue(prefs().getBoolean("LARGE", false));
        assertFalse(prefs().getBoolean("NORMAL", true));
        assertFalse(prefs().getBoolean("MAX", true));
        assertEquals("Large", text(open(), R.id.maxFileSizeBottom));
    }

    @Test
    public void fileFormatKeepsOnlyTheChosenKeyAndShowsItAgain() {
        Settings settings = open();
        pick(settings, R.id.fileFormat, 2);
        assertEquals("Three", text(settings, R.id.fileFormatText));
        for (String key : FORMAT_KEYS) {
            // The key is the assertion message, so a failure names the format key that differs.
            assertEquals(key, key.equals("THREE"), prefs().getBoolean(key, false));
        }
        assertEquals("Three", text(open(), R.id.fileFormatText));
    }

    @Test
    public void vibrationSwitchIsStored() {
        open().findViewById(R.id.vibration).performClick();
        assertTrue(prefs().getBoolean("VIBRATION", false));
        assertTrue(vibration(open()));
    }

    @Test
    public void clearCacheDeletesFilesAndFoldersOnlyWhenConfirmed() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(cache, "a.tmp");
        File nested = new File(new File(cache, "dir"), "b.tmp");
        // The && order matters: the folder must exist before the nested file can be created in it.
        assertTrue(file.createNewFile() && nested.getParentFile().mkdirs() && nested.createNewFile());
        Settings settings = open();
        // The negative button must leave both files in place.
        click(settings, R.id.clearCache).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(file.exists() && nested.exists());
        // The positive button confirms; the extra idle lets work posted from the click run before
        // the files are checked.
        click(settings, R.id.clearCache).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The emptied folder must be gone too, not only the files.
        assertFalse(file.exists() || nested.exists() || nested.getParentFile().exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonMenuItemAndBackKeyEachFinish() {
        Settings settings = open();
        settings.findViewById(R.id.btn_imback).performClick();
        assertTrue(settings.isFinishing());
        settings = open();
        shadowOf(settings).clickMenuItem(R.id.backSettings);
        assertTrue(settings.isFinishing());
        settings = open();
        // Both down and up are sent, because an activity's back handling completes on key up.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
    }
}
