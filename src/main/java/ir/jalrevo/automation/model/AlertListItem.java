package ir.jalrevo.automation.model;

/**
 * A row of a single- or multi-choice list dialog.
 */
public class AlertListItem {

    private final int id;
    private final String text;
    private boolean selected;
    /**
     * Optional server id of the item (secretariat format, signature); null otherwise.
     */
    private final String key;

    public AlertListItem(int id, String text, boolean selected) {
        this(id, text, selected, null);
    }

    public AlertListItem(int id, String text, boolean selected, String key) {
        this.id = id;
        this.text = text;
        this.selected = selected;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
