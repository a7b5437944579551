/*
 * Lists search suggestion strings and sends a tapped one to the AdvancedSearch activity.
 * replaceSuggestions swaps the contents of the shared items list and refreshes, and getView binds
 * each row from that list.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.SearchSuggestion;
import ir.jalrevo.automation.view.activity.AdvancedSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * The same list object is handed to super, so replaceSuggestions changes what the adapter
     * counts and shows.
     */
    ArrayList<String> items;
    private AdvancedSearch activity;

    /**
     * Leaves items and activity unset, so getView and replaceSuggestions need the four-argument
     * constructor.
     */
    public SearchSuggestionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
    public SearchSuggestionAdapter(Context context, AdvancedSearch activity, int resource, ArrayList<String> items) {
        super( context , resource, items );
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView (final int position , View convertView , ViewGroup parent )
    {
        View v = convertView;

        if (v == null)
        {
            v = activity.getLayoutInflater().inflate(R.layout.search_suggestion_item , parent , false);
        }

        final TextView text = v.findViewById(R.id.txt_search_suggestion);
        text.setText(items.get(position));
        // A new listener is set on every bind, so a recycled row always opens the suggestion at
        // its current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showSearchResult(items.get(position));
            }
        });
        return v;
    }

    /**
     * Clears the list in place and keeps only the text of each suggestion; an empty list leaves no
     * rows.
     */
    public void replaceSuggestions(List<SearchSuggestion> suggestions) {
        items.clear();
        for (int i = 0; i < suggestions.size(); i++) {
            items.add(suggestions.get(i).getText());
        }
        notifyDataSetChanged();
    }

}
