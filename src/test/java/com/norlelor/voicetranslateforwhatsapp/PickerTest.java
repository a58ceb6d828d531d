/*
 * Checks both language pickers end to end. A tap on home starts the picker, whose list comes in a
 * fixed order; search narrows it, and tapping an entry stores it and closes the picker. Both tests
 * use the pick helper and then check which Preference code changed. The second also confirms that
 * picking language two leaves language one at its default.
 */
package com.norlelor.voicetranslateforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norlelor.voicetranslateforwhatsapp.activity.Language_One_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Language_Two_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.MainActivity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The two language pickers, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void yourLanguagePickerStoresLanguageOne() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        pick(home, R.id.Linear_language_your, Language_One_Activity.class, R.id.txt_language_name_one);
        assertEquals("zh-CN", new Preference().getLanguageOneCode());
    }

    @Test
    public void friendsLanguagePickerStoresLanguageTwo() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        pick(home, R.id.linear_friends_language, Language_Two_Activity.class, R.id.txt_language_name_two);
        assertEquals("zh-CN", new Preference().getLanguageTwoCode());
        assertEquals("en-US", new Preference().getLanguageOneCode());
    }

    /** Opens the picker from the home screen, checks its list and search, taps Chinese (China). */
    private void pick(ActivityController<MainActivity> home, int bar, Class<? extends Activity> pickerClass, int nameView) {
        // Old started intents are dropped, so the next one read is the picker started by this tap.
        shadowOf(home.get()).clearNextStartedActivities();
        home.get().findViewById(bar).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(pickerClass.getName(), intent.getComponent().getClassName());
        // Pausing home before the picker runs and resuming it afterwards lets the test see home
        // refresh its name label from the settings.
        home.pause();
        // The picker is built from the intent home started, so any extras on it reach the picker.
        Activity picker = Robolectric.buildActivity(pickerClass, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);

        List<String> names = names(list);
        // Fixed positions pin the order: the 15 Arabic entries counted below fill positions 2 to
        // 16, so Azerbaijani lands at 17.
        assertEquals("Afrikaans (South Africa)", names.get(0));
        assertEquals("Amharic (Ethiopia)", names.get(1));
        assertEquals("Arabic (United Arab Emirates)", names.get(2));
        assertEquals("Azerbaijani (Azerbaijan)", names.get(17));
        assertEquals("Zulu (South Africa)", names.get(names.size() - 1));
        assertTrue(names.indexOf("Chinese, Mandarin (Simplified, China)") < names.indexOf("Chinese, Mandarin (Simplified, Hong Kong)"));

        SearchView search = picker.findViewById(R.id.searchview);
        // Submitting a query is expected to filter the list; a string found in no name leaves zero
        // rows.
        search.setQuery("nothing like this", true);
        assertEquals(0, list.getAdapter().getItemCount());
        search.setQuery("arabic", true);
        names = names(list);
        assertEquals(15, names.size());
        assertTrue(names.contains("Arabic (Bahrain)"));
        for (String name : names) {
            assertTrue(name.startsWith("Arabic ("));
        }
        // Mixed case matches because the filter lowercases both sides. The looper is idled so the
        // RecyclerView lays out its rows before the first holder is looked up.
        search.setQuery("SIMPLIFIED, china", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The first filtered row is the simplified China entry, which sorts before the Hong Kong
        // one checked above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());

        home.resume();
        assertEquals("Chinese, Mandarin (Simplified, China)",
                ((TextView) home.get().findViewById(nameView)).getText().toString());
    }

    /**
     * Creates and binds a fresh holder for every position instead of reading laid-out children, so
     * rows off screen are counted too.
     */
    private static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView).getText().toString());
        }
        return names;
    }
}
