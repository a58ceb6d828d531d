/*
 * Builds and starts intents that share text through the system chooser or open the app's store
 * page, and puts text on the clipboard. The share and rate targets are built from the calling
 * activity's package name.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sharing, rating and copying.
 */
public class AppShareRate {

    /**
     * Shares the app's store link.
     */
    public static void share(Activity activity) {
        // The shared text is the store address for the calling package, sent through shareText.
        shareText(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    /**
     * Opens the app's store page.
     */
    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser's heading to the system.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void copyText(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
