package ir.jalrevo.automation.model;

import ir.jalrevo.automation.view.fragment.LetterDetail;

/**
 * A page of LetterDetailHolder's pager: the letter's fragment and its title.
 */
public class LetterDetailFragmentModel {

    private final LetterDetail frag;
    private final String title;

    public LetterDetailFragmentModel(LetterDetail frag, String title) {
        this.frag = frag;
        this.title = title;
    }

    public LetterDetail getFrag() {
        return frag;
    }

    public String getTitle() {
        return title;
    }
}
