/*
 * Watches accessibility events to keep a floating mic button over the focused editable field of
 * the checked package, and to write pending text into that field. Every event rereads the
 * settings, so turning the feature off takes effect on the next event. The mic click only starts
 * Transparent_Activity. The text that screen stores is written into the remembered field on the
 * first event after it is stored, then cleared, so it is inserted once.
 */
package com.norlelor.voicetranslateforwhatsapp.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.norlelor.voicetranslateforwhatsapp.activity.Transparent_Activity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import unnamed.AppUtils;

/**
 * While the feature is on, shows a floating mic over WhatsApp's focused message box. The mic opens
 * Transparent_Activity, and the text it stores is put into that message box when WhatsApp is back.
 */
public class MyAccessibilityService extends AccessibilityService {
    /**
     * The last editable node seen from the checked package, kept across events so stored text can
     * still be written after the user comes back from the mic screen.
     */
    private AccessibilityNodeInfo messageBox;
    /**
     * Non-null exactly while the button is attached to the window manager; showMic and hideMic
     * keep the two in step.
     */
    private ImageView micButton;

    @Override
    public void onCreate() {
        super.onCreate();
        // The system may start the service before any screen has opened the settings.
        AppUtils.loadSettings(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Preference preference = new Preference();
        boolean fromWhatsApp = "com.whatsapp".equals(String.valueOf(event.getPackageName()));
        // Events from other packages that are not window changes leave the button alone, so only a
        // change of window to another app hides it.
        if (!preference.isFeatureOn()
                || (!fromWhatsApp && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) {
            hideMic();
            return;
        }
        if (!fromWhatsApp) {
            return;
        }
        AccessibilityNodeInfo source = event.getSource();
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && source != null && source.isEditable()) {
            messageBox = source;
            showMic(source);
        }
        if (messageBox != null && !preference.getText().isEmpty()) {
            Bundle arguments = new Bundle();
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, preference.getText());
            messageBox.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
            // Clearing the stored text makes the write happen once; without it every later event
            // would set the same text again.
            preference.setText("");
        }
    }

    private void showMic(AccessibilityNodeInfo field) {
        Rect bounds = new Rect();
        field.getBoundsInScreen(bounds);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The mic sits at the right end of the field.
        params.gravity = Gravity.TOP | Gravity.END;
        // With END gravity x is measured from the right screen edge, so screen width minus the
        // field's right bound lines the button up with the field's right side: on a 1080-pixel
        // screen with right bound 1000, x is 80.
        params.x = getResources().getDisplayMetrics().widthPixels - bounds.right;
        params.y = bounds.top;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // An attached button is only moved, never added a second time.
        if (micButton != null) {
            windowManager.updateViewLayout(micButton, params);
            return;
        }
        micButton = new ImageView(this);
        micButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        micButton.setContentDescription("Voice input");
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccessibilityService.this, Transparent_Activity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        windowManager.addView(micButton, params);
    }

    private void hideMic() {
        if (micButton != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(micButton);
            micButton = null;
        }
    }

    @Override
    public void onInterrupt() {
    }
}
