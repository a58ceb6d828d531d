/*
 * An immutable name and code pair; when a row is tapped, LanguageAdapter passes both to Preference
 * together.
 */
package unnamed;

/**
 * A language the user can pick: its display name and its locale code, such as "en-US".
 */
public class LanguageItem {
    private final String name;
    private final String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
