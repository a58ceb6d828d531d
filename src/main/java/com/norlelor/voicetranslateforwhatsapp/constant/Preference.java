/*
 * Wraps the shared settings store in typed getters and setters, each tied to one key and, for
 * reads, one default. Each instance reads the static store once, when it is constructed, so
 * AppUtils.loadSettings must run before new Preference(). Setters use apply, so a new value can be
 * read back at once while the disk write happens later. Each language's name and code are written
 * together in one edit.
 */
package com.norlelor.voicetranslateforwhatsapp.constant;

import android.content.SharedPreferences;

import unnamed.AppUtils;

/**
 * The app's settings, kept in the store that AppUtils.loadSettings opens.
 */
public class Preference {
    /**
     * Captured once per instance; an instance made before loadSettings holds null and throws on
     * first use, and a later loadSettings does not update it.
     */
    private final SharedPreferences settings = AppUtils.settings;

    public boolean isFeatureOn() {
        return settings.getBoolean("feature_on", false);
    }

    public void setFeatureOn(boolean featureOn) {
        settings.edit().putBoolean("feature_on", featureOn).apply();
    }

    /**
     * "translate" or "typing".
     */
    public String getTranslateTyping() {
        return settings.getString("translate_typing", "translate");
    }

    public void setTranslateTyping(String translateTyping) {
        settings.edit().putString("translate_typing", translateTyping).apply();
    }

    public String getLanguageOneName() {
        return settings.getString("language_one_name", "English (United States)");
    }

    public String getLanguageOneCode() {
        return settings.getString("language_one_code", "en-US");
    }

    public void setLanguageOne(String name, String code) {
        settings.edit().putString("language_one_name", name).putString("language_one_code", code).apply();
    }

    public String getLanguageTwoName() {
        return settings.getString("language_two_name", "Hindi (India)");
    }

    public String getLanguageTwoCode() {
        return settings.getString("language_two_code", "hi-IN");
    }

    public void setLanguageTwo(String name, String code) {
        settings.edit().putString("language_two_name", name).putString("language_two_code", code).apply();
    }

    /**
     * The text that Transparent_Activity hands to the accessibility service.
     */
    public String getText() {
        return settings.getString("text", "");
    }

    public void setText(String text) {
        settings.edit().putString("text", text).apply();
    }
}
