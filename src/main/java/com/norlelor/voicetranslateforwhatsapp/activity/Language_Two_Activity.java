/*
 * Shows a searchable, scrollable list of 120 fixed language entries, each a display name paired
 * with a locale-style code. onCreate binds the views first, then loadLanguages fills the languages
 * list, sorts it by code and attaches a new LanguageAdapter to the RecyclerView, and only after
 * that is the SearchView wired. A submitted query goes to the adapter's filter, so the adapter
 * must exist before any search is submitted.
 */
package com.norlelor.voicetranslateforwhatsapp.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlelor.voicetranslateforwhatsapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.LanguageAdapter;
import unnamed.LanguageItem;

public class Language_Two_Activity extends BaseActivity {

    /**
     * Set by initViews. loadLanguages sets its layout manager and adapter, so initViews must run
     * first or those calls hit a null field.
     */
    public RecyclerView recyclerView;
    /**
     * Stays null until loadLanguages runs, and each call to loadLanguages creates a new one. A
     * query submitted before that first call would throw.
     */
    public LanguageAdapter adapter;
    /**
     * Created together with the activity, so loadLanguages can clear it without a null check. This
     * list object is the one passed to the adapter.
     */
    public List<LanguageItem> languages = new ArrayList<>();
    /**
     * Set by initViews. onCreate attaches the query listener to it only after the list is loaded.
     */
    public SearchView searchView;

    /**
     * Only looks up the two views by id. It must run after setContentView, because findViewById
     * searches the inflated layout and returns null before it exists.
     */
    public final void initViews(){
        recyclerView= findViewById(R.id.recyclerview);
        searchView=findViewById(R.id.searchview);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout inflated here must contain the ids recyclerview and searchview that initViews
        // looks up.
        setContentView(R.layout.activity_language_one);
        initViews();
        // Comes after initViews because it configures recyclerView. In the reverse order it would
        // dereference a null field.
        loadLanguages();
        // Both callbacks return false, so the SearchView keeps its default handling. Only
        // onQueryTextSubmit passes its text to the adapter's filter; onQueryTextChange ignores its
        // text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only the submit path filters. The text is passed on unchanged, including an
                // empty string if the user submits an empty box.
                adapter.filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Rebuilds the list from scratch, sorts it, then builds a fresh adapter and sets it on the
     * RecyclerView, replacing any earlier adapter. Calling it again gives the same 120 entries in
     * the same order.
     */
    public final void loadLanguages() {
        // Without this, a second call would append a second copy of every entry.
        languages.clear(); // Clear any existing items
        // Entries are added in no particular order, because the sort below sets the order shown,
        // so a new entry can go anywhere in this block. Each code should be unique, since the sort
        // does not merge duplicates.
        languages.add(new LanguageItem("Afrikaans (South Africa)","af-ZA"));
        languages.add(new LanguageItem("Amharic (Ethiopia)","am-ET"));
        languages.add(new LanguageItem("Armenian (Armenia)","hy-AM"));
        languages.add(new LanguageItem("Azerbaijani (Azerbaijan)","az-AZ"));
        languages.add(new LanguageItem("Indonesian (Indonesia)","id-ID"));
        languages.add(new LanguageItem("Malay (Malaysia)","ms-MY"));
        languages.add(new LanguageItem("Bengali (Bangladesh)","bn-BD"));
        languages.add(new LanguageItem("Bengali (India)","bn-IN"));
        languages.add(new LanguageItem("Catalan (Spain)","ca-ES"));
        languages.add(new LanguageItem("Czech (Czech Republic)","cs-CZ"));
        languages.add(new LanguageItem("Danish (Denmark)","da-DK"));
        languages.add(new LanguageItem("German (Germany)","de-DE"));
        languages.add(new LanguageItem("English (Australia)","en-AU"));
        languages.add(new LanguageItem("English (Canada)","en-CA"));
        languages.add(new LanguageItem("English (Ghana)","en-GH"));
        languages.add(new LanguageItem("English (United Kingdom)","en-GB"));
        languages.add(new LanguageItem("English (India)","en-IN"));
        languages.add(new LanguageItem("English (Ireland)","en-IE"));
        languages.add(new LanguageItem("English (Kenya)","en-KE"));
        languages.add(new LanguageItem("English (New Zealand)","en-NZ"));
        languages.add(new LanguageItem("English (Nigeria)","en-NG"));
        languages.add(new LanguageItem("English (Philippines)","en-PH"));
        languages.add(new LanguageItem("English (Singapore)","en-SG"));
        languages.add(new LanguageItem("English (South Africa)","en-ZA"));
        languages.add(new LanguageItem("English (Tanzania)","en-TZ"));
        languages.add(new LanguageItem("English (United States)","en-US"));
        languages.add(new LanguageItem("Spanish (Argentina)","es-AR"));
        languages.add(new LanguageItem("Spanish (Bolivia)","es-BO"));
        languages.add(new LanguageItem("Spanish (Chile)","es-CL"));
        languages.add(new LanguageItem("Spanish (Colombia)","es-CO"));
        languages.add(new LanguageItem("Spanish (Costa Rica)","es-CR"));
        languages.add(new LanguageItem("Spanish (Ecuador)","es-EC"));
        languages.add(new LanguageItem("Spanish (El Salvador)","es-SV"));
        languages.add(new LanguageItem("Spanish (Spain)","es-ES"));
        languages.add(new LanguageItem("Spanish (United States)","es-US"));
        languages.add(new LanguageItem("Spanish (Guatemala)","es-GT"));
        languages.add(new LanguageItem("Spanish (Honduras)","es-HN"));
        languages.add(new LanguageItem("Spanish (Mexico)","es-MX"));
        languages.add(new LanguageItem("Spanish (Nicaragua)","es-NI"));
        languages.add(new LanguageItem("Spanish (Panama)","es-PA"));
        languages.add(new LanguageItem("Spanish (Paraguay)","es-PY"));
        languages.add(new LanguageItem("Spanish (Peru)","es-PE"));
        languages.add(new LanguageItem("Spanish (Puerto Rico)","es-PR"));
        languages.add(new LanguageItem("Spanish (Dominican Republic)","es-DO"));
        languages.add(new LanguageItem("Spanish (Uruguay)","es-UY"));
        languages.add(new LanguageItem("Spanish (Venezuela)","es-VE"));
        languages.add(new LanguageItem("Basque (Spain)","eu-ES"));
        // A three-letter code. In the sort it comes right after "fi-FI", because at the third
        // character '-' (45) is less than 'l' (108).
        languages.add(new LanguageItem("Filipino (Philippines)","fil-PH"));
        languages.add(new LanguageItem("French (Canada)","fr-CA"));
        languages.add(new LanguageItem("French (France)","fr-FR"));
        languages.add(new LanguageItem("Galician (Spain)","gl-ES"));
        languages.add(new LanguageItem("Georgian (Georgia)","ka-GE"));
        languages.add(new LanguageItem("Gujarati (India)","gu-IN"));
        languages.add(new LanguageItem("Croatian (Croatia)","hr-HR"));
        languages.add(new LanguageItem("Zulu (South Africa)","zu-ZA"));
        languages.add(new LanguageItem("Icelandic (Iceland)","is-IS"));
        languages.add(new LanguageItem("Italian (Italy)","it-IT"));
        languages.add(new LanguageItem("Javanese (Indonesia)","jv-ID"));
        languages.add(new LanguageItem("Kannada (India)","kn-IN"));
        languages.add(new LanguageItem("Khmer (Cambodia)","km-KH"));
        languages.add(new LanguageItem("Lao (Laos)","lo-LA"));
        languages.add(new LanguageItem("Latvian (Latvia)","lv-LV"));
        languages.add(new LanguageItem("Lithuanian (Lithuania)","lt-LT"));
        languages.add(new LanguageItem("Hungarian (Hungary)","hu-HU"));
        languages.add(new LanguageItem("Malayalam (India)","ml-IN"));
        languages.add(new LanguageItem("Marathi (India)","mr-IN"));
        languages.add(new LanguageItem("Dutch (Netherlands)","nl-NL"));
        languages.add(new LanguageItem("Nepali (Nepal)","ne-NP"));
        languages.add(new LanguageItem("Norwegian Bokm\u00e5l (Norway)","nb-NO"));
        languages.add(new LanguageItem("Polish (Poland)","pl-PL"));
        languages.add(new LanguageItem("Portuguese (Brazil)","pt-BR"));
        languages.add(new LanguageItem("Portuguese (Portugal)","pt-PT"));
        languages.add(new LanguageItem("Romanian (Romania)","ro-RO"));
        languages.add(new LanguageItem("Sinhala (Sri Lanka)","si-LK"));
        languages.add(new LanguageItem("Slovak (Slovakia)","sk-SK"));
        languages.add(new LanguageItem("Slovenian (Slovenia)","sl-SI"));
        languages.add(new LanguageItem("Sundanese (Indonesia)","su-ID"));
        languages.add(new LanguageItem("Swahili (Tanzania)","sw-TZ"));
        languages.add(new LanguageItem("Swahili (Kenya)","sw-KE"));
        languages.add(new LanguageItem("Finnish (Finland)","fi-FI"));
        languages.add(new LanguageItem("Swedish (Sweden)","sv-SE"));
        languages.add(new LanguageItem("Tamil (India)","ta-IN"));
        languages.add(new LanguageItem("Tamil (Singapore)","ta-SG"));
        languages.add(new LanguageItem("Tamil (Sri Lanka)","ta-LK"));
        languages.add(new LanguageItem("Tamil (Malaysia)","ta-MY"));
        languages.add(new LanguageItem("Telugu (India)","te-IN"));
        languages.add(new LanguageItem("Vietnamese (Vietnam)","vi-VN"));
        languages.add(new LanguageItem("Turkish (Turkey)","tr-TR"));
        languages.add(new LanguageItem("Urdu (Pakistan)","ur-PK"));
        languages.add(new LanguageItem("Urdu (India)","ur-IN"));
        languages.add(new LanguageItem("Greek (Greece)","el-GR"));
        languages.add(new LanguageItem("Bulgarian (Bulgaria)","bg-BG"));
        languages.add(new LanguageItem("Russian (Russia)","ru-RU"));
        languages.add(new LanguageItem("Serbian (Serbia)","sr-RS"));
        languages.add(new LanguageItem("Ukrainian (Ukraine)","uk-UA"));
        languages.add(new LanguageItem("Hebrew (Israel)","he-IL"));
        languages.add(new LanguageItem("Arabic (Israel)","ar-IL"));
        languages.add(new LanguageItem("Arabic (Jordan)","ar-JO"));
        languages.add(new LanguageItem("Arabic (United Arab Emirates)","ar-AE"));
        languages.add(new LanguageItem("Arabic (Bahrain)","ar-BH"));
        languages.add(new LanguageItem("Arabic (Algeria)","ar-DZ"));
        languages.add(new LanguageItem("Arabic (Saudi Arabia)","ar-SA"));
        languages.add(new LanguageItem("Arabic (Iraq)","ar-IQ"));
        languages.add(new LanguageItem("Arabic (Kuwait)","ar-KW"));
        languages.add(new LanguageItem("Arabic (Morocco)","ar-MA"));
        languages.add(new LanguageItem("Arabic (Tunisia)","ar-TN"));
        languages.add(new LanguageItem("Arabic (Oman)","ar-OM"));
        languages.add(new LanguageItem("Arabic (State of Palestine)","ar-PS"));
        languages.add(new LanguageItem("Arabic (Qatar)","ar-QA"));
        languages.add(new LanguageItem("Arabic (Lebanon)","ar-LB"));
        languages.add(new LanguageItem("Arabic (Egypt)","ar-EG"));
        languages.add(new LanguageItem("Persian (Iran)","fa-IR"));
        languages.add(new LanguageItem("Hindi (India)","hi-IN"));
        languages.add(new LanguageItem("Thai (Thailand)","th-TH"));
        languages.add(new LanguageItem("Korean (South Korea)","ko-KR"));
        languages.add(new LanguageItem("Chinese, Mandarin (Traditional, Taiwan)","zh-TW"));
        // The only three-part code in the list. Under the code sort it lands after vi-VN and
        // before zh-CN, since 'y' comes before 'z'.
        languages.add(new LanguageItem("Chinese, Cantonese (Traditional, Hong Kong)","yue-Hant-HK"));
        languages.add(new LanguageItem("Japanese (Japan)","ja-JP"));
        languages.add(new LanguageItem("Chinese, Mandarin (Simplified, Hong Kong)","zh-HK"));
        languages.add(new LanguageItem("Chinese, Mandarin (Simplified, China)","zh-CN"));

        // Sort the languages by code
        Collections.sort(languages, new Comparator<LanguageItem>() {
            @Override
            public int compare(LanguageItem o1, LanguageItem o2) {
                // This is plain String.compareTo, so the order is by code, not by display name,
                // and it is case-sensitive. For example, "Basque (Spain)" with eu-ES lands between
                // es-VE and fa-IR, and "zh-CN" sorts before "zh-HK".
                // Collections.sort is stable, so equal codes would keep their insertion order; a
                // null code would throw.
                return o1.getCode().compareTo(o2.getCode());
            }
        });

        // Built after the sort, so the first layout already shows the sorted order.
        adapter = new LanguageAdapter(this, languages);
        // The false argument means items run top to bottom, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

}
