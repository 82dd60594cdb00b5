/*
 * Drives the game screen's hidden debug entry from start to finish under Robolectric. Each test
 * stores an OAID, starts the app past the tap window, taps view_setting, answers the password
 * dialog and then inspects the SettingDebugActivity intent that was started. The helpers share the
 * application's queue of started activities and the latest shadow dialog, so started() drains
 * every queued intent and each check gets one call. The first test works every control of the
 * debug screen and checks each one against DebugConfig.INSTANCE, the singleton that the screen
 * writes to.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.DebugConfig;
import com.selrinia.base.setting.SettingDebugActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game screen's hidden entry (three taps on view_setting within 5 s, allowed OAID, password)
 * and the debug settings screen it opens.
 */
public class DebugSettingsTest extends AppTestBase {

    /**
     * Device id that the entry accepts. Any other id, such as the one in
     * tapsDoNothingOnDeviceOutsideAllowList, leaves the taps without effect.
     */
    private static final String ALLOWED_OAID = "86d96eea635a1677";

    /** The game screen on a device whose OAID is oaid. */
    private MainActivity startOnDevice(String oaid) {
        // Stored before startApp, so the id is in place before any tap is checked.
        PrefsUtil.putString("oaid", oaid);
        MainActivity main = startApp();
        // A device has been up for longer than the 5 s tap window.
        advance(5000);
        return main;
    }

    /**
     * Clicks run synchronously and the clock does not move between them, so any number of taps
     * made here falls inside one 5 s window.
     */
    private static void tapSetting(MainActivity main, int times) {
        for (int i = 0; i < times; i++) {
            main.findViewById(R.id.view_setting).performClick();
        }
    }


    /** Types text into the latest input dialog and confirms it; returns what it showed first. */
    private String enter(String text) {
        // Takes the latest dialog of any kind, so callers must have just opened an input dialog,
        // or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input field is found by searching the dialog window's content, not by id.
        EditText edit = findIn(dialog.getWindow().getDecorView(), EditText.class);
        // Read before setText so the caller can check the prefilled value, for example the current
        // debug URL.
        String shown = edit.getText().toString();
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the positive button posted to the main looper, such as starting the next
        // activity or showing a toast, before the caller checks for it.
        advance(0);
        return shown;
    }

    /** The started intent for cls among all started so far, or null. */
    private Intent started(Class<?> cls) {
        // Keeps the last match while the loop drains the whole queue. Intents for other screens
        // are consumed too, and a second call returns null unless something new has been started.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents, such as the app-details settings one, have no component and are
            // skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void passwordOpensDebugSettingsWhoseControlsWriteDebugConfig() {
        MainActivity main = startOnDevice(ALLOWED_OAID);
        tapSetting(main, 3);
        // The accepted password; wrongPasswordOnlyToasts shows that changing one character only
        // produces a toast.
        enter("mg123");
        Intent intent = started(SettingDebugActivity.class);
        assertNotNull(intent);
        // Robolectric records activity starts without launching them, so the screen is built from
        // the captured intent.
        SettingDebugActivity settings = Robolectric.buildActivity(SettingDebugActivity.class, intent).setup().get();

        // Each click turns one DebugConfig flag from off to on, as the three assertions below
        // show.
        settings.findViewById(R.id.cb_log).performClick();
        settings.findViewById(R.id.cb_ad_ignore).performClick();
        settings.findViewById(R.id.cb_test_url).performClick();
        assertTrue(DebugConfig.INSTANCE.isAppDebug());
        assertTrue(DebugConfig.INSTANCE.isIgnoreAd());
        assertTrue(DebugConfig.INSTANCE.isDebugUrl());

        String oldUrl = DebugConfig.INSTANCE.getDebugUrl();
        settings.findViewById(R.id.text_url).performClick();
        // enter returns the prefilled text, so this checks that the dialog opens on the stored
        // URL. The new value must then reach both DebugConfig and the label.
        assertEquals(oldUrl, enter(server.getBaseUrl()));
        assertEquals(server.getBaseUrl(), DebugConfig.INSTANCE.getDebugUrl());
        assertEquals(server.getBaseUrl(), ((TextView) settings.findViewById(R.id.text_url)).getText().toString());

        settings.findViewById(R.id.llayout_setting_info).performClick();
        // started() emptied the queue above, so the next started intent is the one this click
        // produced.
        Intent appSettings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + app.getPackageName(), appSettings.getDataString());

        // Clear sets all three flags back to false and shows a toast.
        settings.findViewById(R.id.llayout_clear).performClick();
        assertEquals("清理成功，请重启", ShadowToast.getTextOfLatestToast());
        assertFalse(DebugConfig.INSTANCE.isAppDebug());
        assertFalse(DebugConfig.INSTANCE.isIgnoreAd());
        assertFalse(DebugConfig.INSTANCE.isDebugUrl());

        settings.findViewById(R.id.img_close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void wrongPasswordOnlyToasts() {
        MainActivity main = startOnDevice(ALLOWED_OAID);
        tapSetting(main, 3);
        enter("mg124");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(started(SettingDebugActivity.class));
    }

    @Test
    public void tapsDoNothingOnDeviceOutsideAllowList() {
        // Only the stored OAID differs from the allowed case, so the missing dialog and the
        // missing start show the allow-list gate at work.
        MainActivity main = startOnDevice("0123456789abcdef");
        tapSetting(main, 3);
        // instanceof is false for null as well, so this passes whether no dialog exists or a
        // dialog of another kind was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(started(SettingDebugActivity.class));
    }

    @Test
    public void tapsSpreadOverMoreThanFiveSecondsDoNotOpen() {
        MainActivity main = startOnDevice(ALLOWED_OAID);
        tapSetting(main, 1);
        // Each gap is 3 s, but the first and third taps are 6 s apart, beyond 5 s. The window
        // therefore covers all three taps, not just each pair of neighbours.
        advance(3000);
        tapSetting(main, 1);
        advance(3000);
        tapSetting(main, 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void appDebugOnSkipsPasswordAndSettingsShowTheStoredConfig() {
        MainActivity main = startOnDevice(ALLOWED_OAID);
        // With appDebug already on, the third tap opens the debug screen directly and no password
        // dialog appears.
        DebugConfig.INSTANCE.setAppDebug(true);
        DebugConfig.INSTANCE.setDebugUrl(server.getBaseUrl());
        tapSetting(main, 3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Intent intent = started(SettingDebugActivity.class);
        // The screen reads DebugConfig when it is created: cb_log shows appDebug, cb_ad_ignore
        // stays off and text_url shows the stored URL.
        SettingDebugActivity settings = Robolectric.buildActivity(SettingDebugActivity.class, intent).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_log)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_ad_ignore)).isChecked());
        assertEquals(server.getBaseUrl(), ((TextView) settings.findViewById(R.id.text_url)).getText().toString());
    }
}
