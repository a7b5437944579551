/*
 * Shows LetterFollowUp records from a Realm collection, one row each with the receiver name, a
 * preview text and a circular avatar. Each bind queries the activity's Realm for
 * LetterFollowUpText rows whose followUpId matches the follow-up and shows the first one found.
 * Tapping a row opens LetterShowFollowUp for that id, on tablets as a dialog with the hosting
 * fragment as its target, otherwise by replacing the main content frame and adding the change to
 * the back stack.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.LetterFollowUp;
import ir.jalrevo.automation.model.LetterFollowUpText;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.fragment.LetterShowFollowUp;

import java.util.List;

public class FollowUpRealmAdapter extends RealmRecyclerViewAdapter<LetterFollowUp, RecyclerView.ViewHolder> {

	/**
	 * Request code given with the target fragment when the follow-up dialog is opened on a tablet.
	 */
	public final static int DIALOG_FRAGMENT = 1;

	private final Context context;
	private final CustomActivity activity;
	private Fragment fragment;
	private LayoutInflater inflater;

	public FollowUpRealmAdapter(OrderedRealmCollection<LetterFollowUp> data, Context context, CustomActivity activity, Fragment fragment) {
		// The true argument turns on Realm's automatic updates, so the rows refresh when the
		// collection changes.
		super(data, true);
		this.context = context;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.fragment_follow_up_item, parent, false);
		// Fonts are applied once when a row view is created, not on each bind.
		activity.setViewGroupFonts((ViewGroup) view);
		return new FollowUpItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		final FollowUpItemViewHolder holder = (FollowUpItemViewHolder) viewHolder;
		final LetterFollowUp letterFollowUp = getItem(position);
		// When getItem returns null the holder is left untouched, keeping whatever texts, avatar
		// and click listener it had from an earlier bind.
		if (letterFollowUp != null) {

			// Texts are matched by followUpId, and the first result of this query is used as the
			// preview.
			final List<LetterFollowUpText> letterFollowUpTexts =
					activity.realm.where(LetterFollowUpText.class)
							.equalTo("followUpId", letterFollowUp.getId())
							.findAll();

			holder.senderNameAndPost.setText(letterFollowUp.getReceiverName());
			if (letterFollowUpTexts != null && letterFollowUpTexts.size() > 0) {
				holder.text.setText(letterFollowUpTexts.get(0).getText());
			} else {
				// Cleared so a recycled holder does not keep the text of a previous follow-up.
				holder.text.setText("");
			}

			Picasso.with(context).load(letterFollowUp.getReceiverAvatarUrl()).transform(Utilities.ImageUtil.picassoCircularTransform()).into(holder.avatar);

			// The listener captures this bind's follow-up; a later bind of the same holder
			// replaces it.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (activity.isTablet()) {

						LetterShowFollowUp showFollowUpDialogFragment = LetterShowFollowUp.newInstance(letterFollowUp.getId());
						showFollowUpDialogFragment.setTargetFragment(fragment, DIALOG_FRAGMENT);
						showFollowUpDialogFragment.show(activity.getSupportFragmentManager(), "showFollowUp");

					} else {
						// Phone layout: the follow-up screen replaces the main content instead of
						// opening as a dialog.
						FragmentManager fm = activity.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fm.beginTransaction();

						LetterShowFollowUp letterShowFollowUpFragment = LetterShowFollowUp.newInstance(letterFollowUp.getId());
						fragmentTransaction.replace(R.id.lay_main_contentFrame, letterShowFollowUpFragment);
						// Back-stack entry lets the back button return to this list.
						fragmentTransaction.addToBackStack("letterFollowUp");
						fragmentTransaction.commit();
					}
				}
			});
		}
	}

	private class FollowUpItemViewHolder extends RecyclerView.ViewHolder {
		private TextView senderNameAndPost;
		private TextView text;
		private ImageView avatar;

		FollowUpItemViewHolder(View itemView) {
			super(itemView);
			senderNameAndPost = itemView.findViewById(R.id.txt_followUp_receiverNameAndPost);
			text = itemView.findViewById(R.id.txt_followUp_text);
			avatar = itemView.findViewById(R.id.img_followUp_receiverAvatar);

		}
	}
}
