package ir.jalrevo.automation.model;

/**
 * A text offered under the search box.
 */
public class SearchSuggestion {

    private final String text;

    public SearchSuggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
