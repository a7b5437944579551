// Stand-in for the material chips library's text field (ChipsInput.mChipsAdapter.getmEditText(); not served).
package com.pchmn.materialchips;

import android.content.Context;
import android.widget.EditText;

/** The text field of a ChipsInput; it knows the list of suggestions shown under it. */
public class ChipsEditText extends EditText {

    private FilterableListView filterableListView;

    ChipsEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    void setFilterableListView(FilterableListView filterableListView) {
        this.filterableListView = filterableListView;
    }

    public FilterableListView getFilterableListView() {
        return filterableListView;
    }
}
