// Stand-in for com.pchmn.materialchips.ChipsInput (material chips library, customised fork; not served): a plain chips view.
package com.pchmn.materialchips;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Built in code, top to bottom: the chosen chips (a horizontal list, each with a remove button),
 * a text field, and under it the list of the filterable chips whose label or info contains the
 * typed text (chips already chosen are left out). Picking a row adds its chip, clears the text
 * and closes the list. The list opens when the text field is touched (if set by
 * setShowListOnTouch) or when text is typed; the ListVisibilityListener hears isVisible(true)
 * when it opens and isVisible(false) when it closes.
 */
public class ChipsInput extends LinearLayout {

    /** Told when the suggestion list opens (true) and closes (false). */
    public interface ListVisibilityListener {
        void isVisible(boolean isVisible);
    }

    public ChipsAdapter mChipsAdapter;

    private final List<ChipInterface> selectedChips = new ArrayList<>();
    private List<? extends ChipInterface> filterableList = Collections.emptyList();
    private final ChipsEditText editText;
    private final FilterableListView filterableListView;
    private ListVisibilityListener listVisibilityListener;
    private boolean showListOnTouch;
    private boolean showSingleChip;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        editText = new ChipsEditText(context);
        filterableListView = new FilterableListView(context, this);
        filterableListView.setVisibility(GONE);
        editText.setFilterableListView(filterableListView);

        RecyclerView chipsView = new RecyclerView(context);
        chipsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mChipsAdapter = new ChipsAdapter(this, selectedChips, editText);
        chipsView.setAdapter(mChipsAdapter);
        // Avatars may arrive after the chips are shown; a refresh of the chips refreshes the rows too.
        mChipsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                filterableListView.refresh();
            }
        });

        addView(chipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(filterableListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && showListOnTouch)
                    openList();
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0)
                    openList();
                else
                    refilter();
            }
        });
    }

    /**
     * @param listener told when the suggestion list opens and closes
     * @param showListOnTouch whether touching the text field opens the list (callers pass whether
     *                        their details pane is visible, i.e. the list is closed, now)
     */
    public void setShowListOnTouch(ListVisibilityListener listener, boolean showListOnTouch) {
        this.listVisibilityListener = listener;
        this.showListOnTouch = showListOnTouch;
    }

    /** The chips to pick from; null means none. */
    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList = list == null ? Collections.<ChipInterface>emptyList() : list;
        refilter();
    }

    /** When true, at most one chip is chosen: adding another replaces it. */
    public void setShowSingleChip(boolean showSingleChip) {
        this.showSingleChip = showSingleChip;
    }

    /** Adds the chip unless a chip with an equal id is chosen already. */
    public void addChip(ChipInterface chip) {
        if (indexOf(chip.getId()) >= 0)
            return;
        if (showSingleChip)
            selectedChips.clear();
        selectedChips.add(chip);
        mChipsAdapter.notifyDataSetChanged();
        refilter();
    }

    public void addChipList(List<ChipInterface> chips) {
        for (ChipInterface chip : chips)
            addChip(chip);
    }

    /** The chosen chips, in the order they were added (a copy). */
    public List<? extends ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selectedChips);
    }

    /** Empties the chosen chips and the text, and closes the list. */
    public void initializeAdapter() {
        selectedChips.clear();
        editText.setText("");
        mChipsAdapter.notifyDataSetChanged();
        filterableListView.fadeOut();
    }

    void removeChip(int position) {
        if (position < 0 || position >= selectedChips.size())
            return;
        selectedChips.remove(position);
        mChipsAdapter.notifyDataSetChanged();
        refilter();
    }

    /** A row of the list was picked. */
    void onChipPicked(ChipInterface chip) {
        addChip(chip);
        filterableListView.fadeOut();
        editText.setText("");
    }

    /** Called by the list when it was open and has been closed. */
    void onListClosed() {
        if (listVisibilityListener != null)
            listVisibilityListener.isVisible(false);
    }

    private void openList() {
        refilter();
        if (filterableListView.getVisibility() != VISIBLE) {
            filterableListView.setVisibility(VISIBLE);
            if (listVisibilityListener != null)
                listVisibilityListener.isVisible(true);
        }
    }

    private void refilter() {
        String query = editText.getText().toString().trim().toLowerCase();
        List<ChipInterface> rows = new ArrayList<>();
        for (ChipInterface chip : filterableList) {
            if (indexOf(chip.getId()) >= 0)
                continue;
            if (query.length() == 0 || contains(chip.getLabel(), query) || contains(chip.getInfo(), query))
                rows.add(chip);
        }
        filterableListView.setRows(rows);
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }

    private int indexOf(Object id) {
        for (int i = 0; i < selectedChips.size(); i++) {
            Object other = selectedChips.get(i).getId();
            if (other == null ? id == null : other.equals(id))
                return i;
        }
        return -1;
    }
}
