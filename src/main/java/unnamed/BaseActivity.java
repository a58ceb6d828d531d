/*
 * Opens the settings store right after the framework's onCreate, so subclass code that runs after
 * super.onCreate can build a Preference.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. It opens the settings store first, so new Preference() works in
 * whichever screen starts first.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.loadSettings(this);
    }
}
