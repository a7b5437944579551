/*
 * Holds the state of one forward row while it is edited: receivers as chips, text, type, priority,
 * forward type, the secret and sms flags and a date-time string. Unlike the other model classes it
 * does not extend RealmObject, so Realm does not persist it. The constructor sets every field
 * except selected, which always starts false and changes only through setSelected.
 */
package ir.jalrevo.automation.model;

import com.pchmn.materialchips.model.Chip;

import java.util.ArrayList;

/**
 * نگهدارنده اطلاعات هر یک از ردیف‌های ارجاعات
 */

public class ForwardItem {
    /**
     * The list passed to the constructor or setter is stored by reference, so later changes to
     * that list by the caller show up here too.
     */
    private ArrayList<Chip> receivers;
    private String text;
    /**
     * letterType, letterPriority and letterForwardType are plain ints with no range check here;
     * their meaning is set by the code that reads them.
     */
    private int letterType;
    private int letterPriority;
    private int letterForwardType;
    private boolean secret;
    private boolean sms;
    private String dateTime;
    /**
     * Not a constructor argument; a new row is unselected until setSelected(true).
     */
    private boolean selected;

    public ForwardItem(ArrayList<Chip> receivers, String text, int letterType, int letterPriority, int letterForwardType, boolean secret, boolean sms, String dateTime) {
        this.receivers = receivers;
        this.text = text;
        this.letterType = letterType;
        this.letterPriority = letterPriority;
        this.letterForwardType = letterForwardType;
        this.secret = secret;
        this.sms = sms;
        this.dateTime = dateTime;
        this.selected = false;
    }

    public ArrayList<Chip> getReceivers() {
        return receivers;
    }

    public void setReceivers(ArrayList<Chip> receivers) {
        this.receivers = receivers;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLetterType() {
        return letterType;
    }

    public void setLetterType(int letterType) {
        this.letterType = letterType;
    }

    public int getLetterPriority() {
        return letterPriority;
    }

    public void setLetterPriority(int letterPriority) {
        this.letterPriority = letterPriority;
    }

    public int getLetterForwardType() {
        return letterForwardType;
    }

    public void setLetterForwardType(int letterForwardType) {
        this.letterForwardType = letterForwardType;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
