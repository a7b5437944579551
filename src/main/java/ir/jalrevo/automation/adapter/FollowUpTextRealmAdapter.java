/*
 * Lists LetterFollowUpText records from a Realm collection, one row each with the text, its date
 * and the sender's name and post. The true argument to the superclass turns on Realm's automatic
 * updates, so rows refresh when the collection changes. Row views are created with the activity's
 * fonts applied once, and each bind passes the text and date through Utilities.numbersToPersian
 * before showing them.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.LetterFollowUpText;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;

public class FollowUpTextRealmAdapter extends RealmRecyclerViewAdapter<LetterFollowUpText, RecyclerView.ViewHolder> {

	private final Context context;
	private final CustomActivity activity;
	private LayoutInflater inflater;

	public FollowUpTextRealmAdapter(OrderedRealmCollection<LetterFollowUpText> data, Context context, CustomActivity activity) {
		super(data, true);
		this.context = context;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.fragment_follow_up_text_item, parent, false);
		// Fonts are set once per created row view, not on every bind.
		activity.setViewGroupFonts((ViewGroup) view);
		return new FollowUpTextItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		FollowUpTextItemViewHolder holder = (FollowUpTextItemViewHolder) viewHolder;
		// The record is read directly, with no null check like the one in FollowUpRealmAdapter.
		LetterFollowUpText letterFollowUpText = getItem(position);
		holder.followText.setText(Utilities.numbersToPersian(letterFollowUpText.getText()));
		holder.followDate.setText(Utilities.numbersToPersian(letterFollowUpText.getDate()));
		// Sender name and post are shown as stored, without the digit conversion used for text and
		// date.
		holder.senderNameAndPost.setText(letterFollowUpText.getSenderNameAndPost());
	}

	private class FollowUpTextItemViewHolder extends RecyclerView.ViewHolder {
		TextView followText;
		TextView followDate;
		TextView senderNameAndPost;

		FollowUpTextItemViewHolder(View itemView) {
			super(itemView);
			followText = itemView.findViewById(R.id.txt_followUp_text);
			followDate = itemView.findViewById(R.id.txt_followUp_date);
			senderNameAndPost = itemView.findViewById(R.id.txt_followUp_senderNameAndPost);
		}
	}
}
