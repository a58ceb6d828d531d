/*
 * Turns a language tag and a text into a Request whose locale TranslationService sets on its
 * engine before speaking the text.
 */
package unnamed;

import java.util.Locale;

/**
 * Makes the requests that TranslationService speaks.
 */
public class TranslationRequestFactory {

    public static Request create(String languageTag, String text) {
        // forLanguageTag parses tags such as "fr-FR" into a Locale.
        return new Request(Locale.forLanguageTag(languageTag), text);
    }

    /**
     * A text and the language to say it in.
     */
    public static class Request {
        final Locale locale;
        final String text;

        Request(Locale locale, String text) {
            this.locale = locale;
            this.text = text;
        }
    }
}
