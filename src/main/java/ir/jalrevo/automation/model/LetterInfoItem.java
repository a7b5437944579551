package ir.jalrevo.automation.model;

/**
 * A title/value row of a letter's information list.
 */
public class LetterInfoItem {

    private final String title;
    private final String text;

    public LetterInfoItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
