/*
 * Runs a two-language translator screen: text typed or spoken in the first language is sent to
 * Google Translate, and the reply is shown in the second field. Clicks drive everything. The voice
 * layout starts speech recognition, and its result in onActivityResult fills the input and calls
 * translate, which the translate layout also calls. translate moves itself onto requestExecutor,
 * fetches the reply into translationResult, then posts the parsing back to the main thread.
 * Language names and codes come from preference and are reread in onResume, while the copy, share
 * and speaker buttons act on the translated field.
 */
package com.norlelor.voicetranslateforwhatsapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlelor.voicetranslateforwhatsapp.R;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppShareRate;
import unnamed.AppUtils;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;
import unnamed.TranslationRequestFactory;
import unnamed.TranslationService;

public class Country_Info_Activity extends BaseActivity {

    /**
     * One client instance serves every translate call, and requestExecutor keeps those calls from
     * overlapping.
     */
    public DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * Sends the requests one at a time, away from the UI thread, since they share httpClient.
     */
    public final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();

    public LinearLayout yourLanguageLayout, friendsLanguageLayout, translateLayout, voiceTranslateLayout;
    public TextView yourLanguageName, friendsLanguageName;
    public EditText yourEditText, translateEditText;
    public FloatingActionButton copyButton, speakerButton, shareButton, clearButton;
    public Preference preference;

    /**
     * Holds the raw first line of the latest reply, written on the executor thread and read later
     * by the delayed runnable on the main thread. It is null after an IOException, so nothing is
     * parsed then.
     */
    public String translationResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = new Preference();
        setContentView(R.layout.activity_country_info);
        AppUtils.initialize(this);
        AppUtils.configure(this);
        FrameLayout container = findViewById(R.id.cotainera);
        BannerAdLoader.loadBanner(this,container);
        // Lifts the main thread's policy; the translation request runs on requestExecutor.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Names and hints are reread on every resume, so a choice made in a language picker shows
        // up once that picker's screen closes.
        yourEditText.setHint(preference.getLanguageOneName());
        translateEditText.setHint(preference.getLanguageTwoName());
        yourLanguageName.setText(preference.getLanguageOneName());
        friendsLanguageName.setText(preference.getLanguageTwoName());
    }

    @Override
    public void onBackPressed() {
      AppUtils.handleBackPress(Country_Info_Activity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new translations but lets one already queued or running finish and post
        // its result.
        requestExecutor.shutdown();
    }

    public final void initViews() {

        yourLanguageLayout = findViewById(R.id.linear_language_your);
        friendsLanguageLayout = findViewById(R.id.linear_friends_language);
        translateLayout = findViewById(R.id.linear_translate);
        voiceTranslateLayout = findViewById(R.id.linear_voice_translate);

        yourLanguageName = findViewById(R.id.txt_language_name_one);
        friendsLanguageName = findViewById(R.id.txt_language_name_two);

        yourEditText = findViewById(R.id.ed_your_language);
        translateEditText = findViewById(R.id.ed_translate_language);

        copyButton = findViewById(R.id.floating_copy);
        speakerButton = findViewById(R.id.floating_speaker);
        shareButton = findViewById(R.id.floating_share);
        clearButton = findViewById(R.id.floating_clear);


        voiceTranslateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechRecognition( preference.getLanguageOneCode());
            }
        });

        yourLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languageOne = new Intent(Country_Info_Activity.this, Language_One_Activity.class);
                // Both pickers use request code 100, which onActivityResult does not handle, so
                // the screen updates only through onResume.
                startActivityForResult(languageOne, 100);
            }
        });

        friendsLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languageTwo = new Intent(Country_Info_Activity.this, Language_Two_Activity.class);
                startActivityForResult(languageTwo, 100);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, speak and share each refuse an empty translated field and show a toast
                // instead.
                if(translateEditText.getText().toString().isEmpty()){
                    Toast.makeText(Country_Info_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                }else{
                    AppShareRate.copyText(Country_Info_Activity.this,translateEditText.getText().toString());
                }

            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(translateEditText.getText().toString().isEmpty()){
                    Toast.makeText(Country_Info_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                }else {
                    String[] lines=translateEditText.getText().toString().split("\n");
                    String outputText = "";
                    int length = 10;
                    if (lines.length < 10) {
                        length = lines.length;
                    }
                    for (int i = 0; i < length; i++) {
                        outputText = outputText + "\n" + lines[i];
                    }
                 // Gets the second language's full code rather than the prefix used for
                 // translation, and runs on its own thread so the click returns at once.
                 new SpeakerThread(Country_Info_Activity.this, preference.getLanguageTwoCode(),outputText).start();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(translateEditText.getText().toString().isEmpty()){
                    Toast.makeText(Country_Info_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                }else{
                    AppShareRate.shareText(Country_Info_Activity.this,translateEditText.getText().toString());
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both fields but leaves translationResult as it was.
                translateEditText.setText("");
                yourEditText.setText("");
            }
        });

        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yourEditText.getText().toString().isEmpty()){
                    Toast.makeText(Country_Info_Activity.this,"Required Text....!!!",Toast.LENGTH_SHORT).show();
                }else {
                    // Only the part of each stored code before its first '-' is sent, so a code
                    // such as en-US becomes en. Speech recognition still receives the full code.
                    translate(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode().indexOf("-")), preference.getLanguageTwoCode().substring(0, preference.getLanguageTwoCode().indexOf("-")), yourEditText.getText().toString());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code used by startSpeechRecognition.
            case 1000: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Takes the first entry of EXTRA_RESULTS, which the recognizer ranks as its
                    // best match.
                    yourEditText.setText(String.valueOf(result.get(0)));

                    // Translates straight away, so spoken input needs no tap on the translate
                    // layout.
                    translate(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode().indexOf("-")), preference.getLanguageTwoCode().substring(0, preference.getLanguageTwoCode().indexOf("-")), yourEditText.getText().toString());

                }
                break;
            }

        }
    }


    public void startSpeechRecognition(String code) {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Recognition listens in the first language, using its full stored code.
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, code);

        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something\u2026!");

        try {
            startActivityForResult(i, 1000);
        } catch (ActivityNotFoundException a) {
            // Reached when the device has no activity able to handle speech recognition.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A plain thread wrapper that passes a language code and text through
     * TranslationRequestFactory to TranslationService, keeping that work off the UI thread.
     */
    public class SpeakerThread extends Thread {

        public final String languageCode, text;

        public Activity hostActivity;

        public SpeakerThread(Activity activity, String code, String text) {
            hostActivity = activity;
            languageCode = code;
            this.text = text;
        }

        @Override
        public void run() {
            TranslationService.getInstance(hostActivity).execute(TranslationRequestFactory.create(languageCode, text));
        }
    }

    /**
     * Both callers run on the main thread, so it hands itself to requestExecutor, which sends the
     * request and reads the reply while the UI goes on.
     */
    public final void translate(final String fromLang, final String toLang, final String text) {
        // On the main thread the same call is queued with the same arguments and returns at once.
        // When it runs again on the executor thread, this test fails and the request goes ahead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    translate(fromLang, toLang, text);
                }
            });
            return;
        }
        try {
            // Only the text is URL-encoded, while the language prefixes are inserted as given. The
            // reply is expected to be JSON with a sentences array.
            String url = "https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl="
                    + fromLang
                    + "&tl="
                    + toLang + "&ie=UTF-8&oe=UTF-8&text="
                    + URLEncoder.encode(text, "UTF-8");
            HttpPost httppost = new HttpPost(url);

            // Execute HTTP Post Request

            HttpResponse response = httpClient.execute(httppost);

            // Reads just the first line of the body; the 8 is the reader's buffer size, not a
            // limit on length.
            translationResult = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "utf-8"), 8).readLine();
            // Releases the client's single connection, so the next translate() can use it.
            response.getEntity().consumeContent();

        } catch (IOException e) {
            // Clearing the field here stops the posted runnable from parsing a reply left over
            // from an earlier call.
            translationResult = null;
            e.printStackTrace();
        }
        // The Handler posts to the main looper, so the parsing below runs on the main thread. The
        // reply has already been read by this point, so the 1000 ms delay only postpones when the
        // result is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (translationResult != null) {
                    try {
                        // Joins the trans value of each sentences entry in order, so
                        // [{trans:"Hello "},{trans:"world"}] gives "Hello world". The field is
                        // updated after each piece, and the whole pass repeats once per top-level
                        // key of the reply, ending with the same joined text.
                        JSONObject jobj = new JSONObject(translationResult);
                        for (int index = 0; index < jobj.length(); index++) {

                            JSONArray jsonArray = jobj.getJSONArray("sentences");
                            String translation = "";
                            for (int j = 0; j < jsonArray.length(); j++) {
                                translation = translation + jsonArray.getJSONObject(j).getString("trans");

                                translateEditText.setText(translation);


                            }

                        }
                    } catch (JSONException e) {
                        // A reply without sentences or trans ends up here, and the translated
                        // field keeps whatever it last showed.
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }
}
