/*
 * Runs the home screen under Robolectric in one long scenario whose steps depend on each other.
 * Before the activity is created it marks the app's accessibility service as enabled in secure
 * settings and sets language one. It then checks what the screen reads back and that each tile
 * starts its screen. Last, it checks that after a recreate the accessibility switch follows the
 * secure setting while the toggle and mode come back from the settings store.
 */
package com.norlelor.voicetranslateforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norlelor.voicetranslateforwhatsapp.activity.Country_Info_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Dictionary_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.MainActivity;
import com.norlelor.voicetranslateforwhatsapp.activity.Translate_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Voice_Typing_Activity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppUtils;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeScreenShowsAndStoresSettingsAndOpensScreens() {
        // The enabled-services value names this app's service, which the screen is expected to
        // show as on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.norlelor.voicetranslateforwhatsapp/.service.MyAccessibilityService");
        // The store must be open before new Preference(), because no activity has run yet to open
        // it.
        AppUtils.loadSettings(RuntimeEnvironment.getApplication());
        new Preference().setLanguageOne("French (France)", "fr-FR");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        // On first setup the screen is expected to ask for the overlay permission; clearing that
        // intent keeps it from being taken as the result of later clicks.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivity().getAction());
        shadow.clearNextStartedActivities();

        assertTrue(((Switch) main.findViewById(R.id.switch_accessibility)).isChecked());
        assertEquals("French (France)", ((TextView) main.findViewById(R.id.txt_language_name_one)).getText().toString());
        assertEquals("Hindi (India)", ((TextView) main.findViewById(R.id.txt_language_name_two)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_translator)).isChecked());

        // The switch opens the system accessibility settings. After pause and resume the secure
        // setting is unchanged, so the switch stays on and nothing more is started.
        main.findViewById(R.id.switch_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());
        controller.pause().resume();
        assertTrue(((Switch) main.findViewById(R.id.switch_accessibility)).isChecked());
        assertNull(shadow.getNextStartedActivity());
        main.findViewById(R.id.switch_toggle_enable).performClick();
        main.findViewById(R.id.radio_typing).performClick();

        // tiles[i] must open screens[i], so the two arrays must keep the same length and order.
        int[] tiles = {R.id.linear_translate, R.id.linear_voice_typing, R.id.linear_dictionary, R.id.linear_country_info};
        Class<?>[] screens = {Translate_Activity.class, Voice_Typing_Activity.class, Dictionary_Activity.class, Country_Info_Activity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // Changing the enabled services before recreate shows the switch follows the system value,
        // while the toggle and the typing choice are restored from the settings store.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.Service");
        main = controller.recreate().get();
        assertFalse(((Switch) main.findViewById(R.id.switch_accessibility)).isChecked());
        assertTrue(((Switch) main.findViewById(R.id.switch_toggle_enable)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_typing)).isChecked());

        // Back is expected to finish the home screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
