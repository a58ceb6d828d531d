/*
 * Main settings screen that mirrors stored preferences and the accessibility service state in
 * switches, labels and radio buttons, and writes user changes back to Preference. onCreate sends
 * the user to system screens for overlay and write-settings access, binds the views, syncs the
 * controls and only then attaches listeners. onResume repeats the sync whenever the screen
 * returns, for example from the language pickers, so their choices show up. Because onResume calls
 * setChecked after the listeners exist, each listener must tolerate firing with a value that
 * already matches the stored state.
 */
package com.norlelor.voicetranslateforwhatsapp.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.norlelor.voicetranslateforwhatsapp.R;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;
import com.norlelor.voicetranslateforwhatsapp.service.MyAccessibilityService;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BannerAdLoader;

public class MainActivity extends BaseActivity {
    public Switch accessibilitySwitch;
    public Switch toggleSwitch;
    public LinearLayout languageYourLayout, friendsLanguageLayout;
    public TextView languageTwoText, languageOneText;
    /**
     * Created in onCreate before any read. Every control loads its state from it and saves changes
     * to it.
     */
    public Preference preference;
    public LinearLayout translateLayout, voiceTypingLayout,dictionaryLayout,countryInfoLayout;
    public RadioGroup radioGroup;
    public RadioButton translatorRadio,typingRadio;

   //    --------------------- AccessibilitySettings -----------------------------------------------//

    public final void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Uses request code 5000. The switch is brought back in line with the service by onResume,
        // which runs when the settings screen closes.
        startActivityForResult(intent,5000);
    }


//    --------------------- onBackPressed -----------------------------------------------//

    @Override
    public void onBackPressed() {
      // super.onBackPressed is not called, so the default finishing does not happen here. What
      // back does is left to AppUtils.
      AppUtils.handleBackPress(this);


    }

    //    --------------------- onCreate -----------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Settings.canDrawOverlays exists only from API 23 (M), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // startActivity returns at once, so the setup below continues while the system
                // screen is shown.
                startActivity(intent);
            }
        }

        // Runs before setContentView. It may start a system screen but touches no views.
        checkWriteSettings();
        preference = new Preference();
        setContentView(R.layout.activity_main);
        AppUtils.initialize(this);
        AppUtils.configure(this);

        FrameLayout frameLayout = findViewById(R.id.cotainera);
        BannerAdLoader.loadBanner(this, frameLayout);

        initViews();
        // This sync runs before the listeners are attached, so it cannot open accessibility
        // settings or rewrite preferences.
        if (isAccessibilityServiceEnabled(this, MyAccessibilityService.class)) {
            accessibilitySwitch.setChecked(true);
        } else {
            accessibilitySwitch.setChecked(false);
        }
        if (preference.isFeatureOn()) {
            toggleSwitch.setChecked(true);
        } else {
            toggleSwitch.setChecked(false);
        }

        languageOneText.setText(preference.getLanguageOneName());
        languageTwoText.setText(preference.getLanguageTwoName());

        // String.matches tests the whole string against a regex, and with these plain words it
        // acts as an exact comparison. Any other value leaves both radio buttons unchecked, and a
        // null value would throw.
        if (preference.getTranslateTyping().matches("translate")) {
            translatorRadio.setChecked(true);
        } else if (preference.getTranslateTyping().matches("typing")) {
            typingRadio.setChecked(true);
        }


        // This fires on every change of checked state, in either direction. The service itself can
        // only be turned on or off from the system screen, so that screen opens only when the
        // switch no longer matches the service, as after a tap, and not when onResume syncs it.
        accessibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked != isAccessibilityServiceEnabled(MainActivity.this, MyAccessibilityService.class)) {
                    openAccessibilitySettings();
                }
            }
        });

        // When onResume resyncs the switch, this fires with the value already stored and writes
        // that same value back.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    preference.setFeatureOn(true);

                } else {
                    preference.setFeatureOn(false);
                }
            }
        });

        languageYourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Language_One_Activity.class);
                // Request code 100 is for the first language picker. The name shown for it is
                // reread from Preference in onResume.
                startActivityForResult(intent, 100);
            }
        });

        friendsLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Language_Two_Activity.class);

                // Uses request code 200, which checkWriteSettings also uses for the write-settings
                // screen.
                startActivityForResult(intent, 200);
            }
        });

        // Also fires on onResume's setChecked, and then stores the same string back. A checkedId
        // that matches neither button, such as -1 after a clearCheck, changes nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_translator) {
                    preference.setTranslateTyping("translate");
                } else if (checkedId == R.id.radio_typing) {
                    preference.setTranslateTyping("typing");
                }
            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();

        // Reread on every resume so that choices saved by the language pickers appear here.
        languageOneText.setText(preference.getLanguageOneName());
        languageTwoText.setText(preference.getLanguageTwoName());

        if (preference.getTranslateTyping().matches("translate")) {
            translatorRadio.setChecked(true);
        } else if (preference.getTranslateTyping().matches("typing")) {
            typingRadio.setChecked(true);
        }

        if (preference.isFeatureOn()) {
            toggleSwitch.setChecked(true);
        } else {
            toggleSwitch.setChecked(false);
        }
        updateAccessibilitySwitch();


    }

    /**
     * setChecked notifies the listener only when the state changes, and the new state then equals
     * the service state, so the listener does not open settings.
     */
    public void updateAccessibilitySwitch() {
        if (isAccessibilityServiceEnabled(this, MyAccessibilityService.class)) {
            accessibilitySwitch.setChecked(true);
        } else {
            accessibilitySwitch.setChecked(false);
        }
    }

    /**
     * Must run after setContentView. Besides binding the fields, it wires the four feature tiles,
     * each of which starts its screen without a request code.
     */
    public final void initViews() {
        accessibilitySwitch = findViewById(R.id.switch_accessibility);
        toggleSwitch = findViewById(R.id.switch_toggle_enable);
        languageYourLayout = findViewById(R.id.Linear_language_your);
        friendsLanguageLayout = findViewById(R.id.linear_friends_language);
        languageTwoText = findViewById(R.id.txt_language_name_two);
        languageOneText = findViewById(R.id.txt_language_name_one);

        translateLayout = findViewById(R.id.linear_translate);
        voiceTypingLayout = findViewById(R.id.linear_voice_typing);
        dictionaryLayout = findViewById(R.id.linear_dictionary);
        countryInfoLayout= findViewById(R.id.linear_country_info);
        radioGroup = findViewById(R.id.radio_group);
        translatorRadio = findViewById(R.id.radio_translator);
        typingRadio = findViewById(R.id.radio_typing);

        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(MainActivity.this,Translate_Activity.class));
            }
        });
        voiceTypingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,Voice_Typing_Activity.class));
            }
        });
        dictionaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,Dictionary_Activity.class));
            }
        });
        countryInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,Country_Info_Activity.class));

            }
        });

    }


    //    --------------------- checkWriteSettings -----------------------------------------------//

    public void checkWriteSettings() {
        // Settings.System.canWrite exists only from API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);

            }
        }
    }


    //    --------------------- Is Accessibility Service Enabled -----------------------------------------------//

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        // ENABLED_ACCESSIBILITY_SERVICES holds flattened component names joined by ':', such as
        // "pkg/.Svc:other/other.X". Each piece is unflattened and compared with the expected
        // ComponentName, so the short form "pkg/.Svc" still matches the class pkg.Svc.
        ComponentName expectedComponentName = new ComponentName(context, accessibilityService);

        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting reads as null and counts as not enabled.
        if (enabledServicesSetting == null)
            return false;

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // unflattenFromString returns null for a piece without '/', and the check below skips
            // such pieces.
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

            if (enabledService != null && enabledService.equals(expectedComponentName))
                return true;
        }

        return false;
    }
}
