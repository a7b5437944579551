/*
 * Builds the screen that refers one or more letters to receivers. The user picks receivers as
 * chips and sets a text, letter type, priority, refer type, confidentiality, SMS flag and answer
 * date, then collects each such set as a group in a horizontal list. onCreateView reads the
 * arguments, loads the receivers (the post's contacts, or for a reply the reply receivers added as
 * chips up front) and wires every control. addForwardItem and editForwardItem move the form into a
 * group, and clearForwardFragment resets it by rebuilding the menus. The done action turns every
 * receiver of every group into one JSON object and sends them all with the letter codes in a
 * single refer call. Form state lives in fields shared by the listeners, the date picker callback
 * and the send step, and -1 marks "nothing chosen".
 */
package ir.jalrevo.automation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.pmtimepicker.time.RadialPickerLayout;
import com.mohamadamin.pmtimepicker.time.TimePickerDialog;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.AlertListViewAdapter;
import ir.jalrevo.automation.adapter.ForwardAddNoteAlertAdapter;
import ir.jalrevo.automation.adapter.ForwardGroupAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.core.ImageAPI;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.AlertListItem;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.ForwardItem;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.model.User;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.AlertResultListener;
import ir.jalrevo.automation.view.listener.MonthPagerDateSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a dialog on tablets and inside the host activity on phones; the isTablet checks
 * throughout choose between dismiss() and the activity's back handling.
 */
public class LetterForward extends CustomDialogFragment {
	JSONActivity activity;
	public boolean isEditMode;
	private static final String TAG = LetterForward.class.getSimpleName();
	/**
	 * Passed to startActivityForResult in listen and checked in onActivityResult, so only the
	 * speech result is read as recognised text.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Sent to getReferReceiverReply to choose which reply receivers the server returns; false
	 * unless a reply instance set it.
	 */
	private boolean replyAll;

	/**
	 * Stores every input in the arguments bundle so readBundle can restore it after recreation. No
	 * replyAll key is written, so instances built here are not treated as replies.
	 */
	public static LetterForward newInstance(String postCode, String letterType, boolean fromLetterFlag,
											String[] selectedCodes) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromLetterFlag", fromLetterFlag);
		bundle.putStringArray("selectedCodes", selectedCodes);
		bundle.putString("letterType", letterType);
		bundle.putString("postCode", postCode);
		LetterForward fragment = new LetterForward();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Wraps the single letter code in a one-element array because onCreateView reads
	 * selectedCodes[0]. Writing the replyAll key, even when it is false, is what makes readBundle
	 * switch on reply mode.
	 */
	public static LetterForward newReplyInstance(String letterCode, String letterType, String postCode, boolean replyAll) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromLetterFlag", true);
		bundle.putStringArray("selectedCodes", new String[]{letterCode});
		bundle.putBoolean("replyAll", replyAll);
		bundle.putString("letterType", letterType);
		bundle.putString("postCode", postCode);
		LetterForward fragment = new LetterForward();
		fragment.setArguments(bundle);
		return fragment;
	}

	private String postCode;
	private String letterType;

	/**
	 * Closes the soft keyboard for the window the given view is attached to; used when the
	 * more-options panel opens so it is not covered.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	public boolean fromLetter;
	private String[] selectedLettersCode;

	/**
	 * Called with the saved state when there is one, otherwise with the arguments;
	 * onSaveInstanceState copies the arguments into the saved state, so both carry the same keys.
	 * A null bundle leaves every field at its default.
	 */
	private void readBundle(Bundle bundle) {
		if (bundle != null) {
			fromLetter = bundle.getBoolean("fromLetterFlag");
			selectedLettersCode = bundle.getStringArray("selectedCodes");
			letterType = bundle.getString("letterType");
			postCode = bundle.getString("postCode");
			replyAll = bundle.getBoolean("replyAll", false);
			// Reply mode depends on whether the key is present, not on its value, so a reply to
			// the sender only (replyAll false) is still a reply.
			if (bundle.containsKey("replyAll"))
				isReply = true;
		}
	}

	RelativeLayout letterTypeLayout;
	TextView letterTypeTextView;
	/**
	 * -1 means no letter type chosen; the send step then sends CopyTypeKind 1, and
	 * buildLetterTypeMenu ticks no row.
	 */
	int selectedLetterTypeId = -1;
	String defaultLetterTypeText = "نوع نامه";
	ArrayList<AlertListItem> letterTypeList;
	AlertDialog.Builder letterTypeDialogBuilder;

	RelativeLayout priorityLayout;
	TextView priorityTextView;
	/**
	 * -1 means no priority chosen; the send step then sends LetterReferSendTypeId 0.
	 */
	int selectedPriorityId = -1;
	String defaultPriorityText = "فوریت";
	ArrayList<AlertListItem> priorityList;
	AlertDialog.Builder priorityDialogBuilder;

	RelativeLayout forwardTypeLayout;
	TextView forwardTypeTextView;
	/**
	 * -1 means no refer type chosen; the send step then sends LetterReferTypeId 1.
	 */
	int selectedForwardTypeId = -1;
	String defaultForwardTypeText = "نوع ارجاع";
	ArrayList<AlertListItem> forwardTypeList;
	AlertDialog.Builder forwardTypeDialogBuilder;

	RelativeLayout confidentialLayout;
	SwitchCompat confidentialSwitch;
	/**
	 * Kept in step by the switch listener, but groups are built from
	 * confidentialSwitch.isChecked() directly.
	 */
	boolean isConfidential = false;

	RelativeLayout smsLayout;
	SwitchCompat smsSwitch;
	boolean hasSms = false;

	RelativeLayout timeLayout;
	TextView timeTextView;
	MonthDialog monthDialogFragment;
	/**
	 * Gregorian answer date and time, set together in the time picker callback and -1 until then.
	 * The send step adds AnswerDate only when none of them is -1, and clearForwardFragment does
	 * not reset them.
	 */
	int year = -1, month = -1, day = -1, hour = -1, minute = -1;

	ImageView addNote;
	private AlertDialog.Builder addNoteDialogBuilder;

	EditText forwardText;
	ChipsInput toChip;
	private Toolbar toolbar;
	private ScrollView sclForward;

	private LinearLayout moreOptionsLayout;
	private RecyclerView groupList;
	private View groupSeparator;
	private View moreOptionSeparator;
	private RelativeLayout expandCollapse;
	private View layForwardDetails;

	private ForwardGroupAdapter groupAdapter;
	/**
	 * The group being edited. editForwardItem(ForwardItem) sets it, and editForwardItem() writes
	 * the form back into this same object, so the group adapter holds the changes without a new
	 * item.
	 */
	private ForwardItem editForward;
	/**
	 * Kept in a field so the time row can register the same listener again before each pick.
	 */
	private MonthPagerDateSelectedListener lastMonthFragmentListener;
	private ChipsInput.ListVisibilityListener listVisibilityListener;
	/**
	 * Saved refer texts for the current post, loaded in buildAddNoteMenu; the add-note icon opens
	 * the dialog only when this holds at least one row.
	 */
	private RealmResults<ReservedReferText> reservedReferText;

	private boolean isReply = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (JSONActivity) getActivity();

		final View contentView = inflater.inflate(R.layout.fragment_forward, container, false);

		// On phones the host's own toolbar is hidden while this screen is up; onDestroy shows it
		// again under the same conditions.
		if (!activity.isTablet() && activity instanceof Main) {
			((Main) activity).toolbar.setVisibility(View.GONE);
		}

		readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

		// Looks up the first selected letter for the title and the reply text; when no stored
		// letter matches, only a generic title is used and no reply text is filled in.
		final LetterData letter = activity.realm.where(LetterData.class)
				.equalTo("LetterCode", selectedLettersCode[0])
				.equalTo("LetterType", letterType)
				.findFirst();

		String title;

		// One letter with a number shows that number in Persian digits; several letters show their
		// count, so three codes give a title ending in the count 3 in Persian digits.
		if (selectedLettersCode.length <= 1) {
			if (letter != null && !Utilities.isNullOrEmpty(letter.getLetterNumber()))
				title = "ارجاع نامه به شماره " + Utilities.numbersToPersian(letter.getLetterNumber());
			else
				title = "ارجاع نامه";
		} else {
			if (selectedLettersCode != null)
				title = Utilities.numbersToPersian("ارجاع (" + selectedLettersCode.length + " مورد)");
			else
				title = "ارجاع";
		}

		layForwardDetails = contentView.findViewById(R.id.lay_items_belowChip);

		toolbar = (Toolbar) contentView.findViewById(R.id.toolbarForward);
		toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

		if (!activity.isTablet()) {
			toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		} else {
			toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
		}

		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_forward);

		toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
		// On tablets the back arrow first closes an open suggestion list through
		// onActivityBackPressed and dismisses only when no list was open; on phones it goes
		// through the activity's back handling.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.isTablet()) {
					if (!onActivityBackPressed())
						dismiss();
				} else {
					activity.onBackPressed();
				}
			}
		});

		// The done item sends the refer; any other item (add, or save in the edit menu) only moves
		// the form into a group.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_done) {
					// The progress dialog cannot be cancelled, so the user cannot act again until
					// the send callback or the JSON error path dismisses it.
					final ProgressDialog pd = new ProgressDialog(activity);
					pd.setMessage("ارجاع نامه");
					pd.setCanceledOnTouchOutside(false);
					pd.setCancelable(false);
					pd.show();

					// The dialog content is switched to right-to-left to match the rest of the
					// screen.
					View vd = pd.findViewById(android.R.id.content);
					if (vd != null)
						vd.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

					// Turns the chips currently in the input into one more group before sending,
					// or saves them into the group being edited, so receivers picked but not yet
					// added are included. If no chip is selected, this changes nothing.
					if (!isEditMode)
						addForwardItem();
					else
						editForwardItem();

					try {
						final JSONArray receiversArray = new JSONArray();

						// One JSON object per receiver per group, each repeating its group's
						// settings; two groups with 2 and 3 receivers give 5 objects.
						for (int i = 0; i < groupAdapter.getItemCount(); i++) {
							ForwardItem forwardItem = groupAdapter.getItem(i);

							String referText = forwardItem.getText();
							int letterType = forwardItem.getLetterType();
							int priority = forwardItem.getLetterPriority();
							String dateMillisecond = "";

							// The date comes from the fragment's last pick, not from the group, so
							// every receiver object carries the same AnswerDate. Calendar months
							// are 0-based while the stored month is 1-based, hence month - 1, and
							// seconds and milliseconds are zeroed so one pick always gives the
							// same millisecond value in GMT.
							if (year != -1 && month != -1 && day != -1 && hour != -1 && minute != -1) {
								Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
								calendar.set(year, month - 1, day, hour, minute);
								calendar.set(Calendar.SECOND, 0);
								calendar.set(Calendar.MILLISECOND, 0);
								dateMillisecond = String.valueOf(calendar.getTimeInMillis());
							}

							boolean isConfidential = forwardItem.isSecret();
							boolean sms = forwardItem.isSms();
							int referType = forwardItem.getLetterForwardType();

							ArrayList<Chip> receivers = forwardItem.getReceivers();

							for (int j = 0; j < receivers.size(); j++) {
								JSONObject receiverItem = new JSONObject();
								receiverItem.put("ReferText", referText);
								// The chip id is sent as the receiver Code; for reply receivers
								// this is the full id, including the part before the "|".
								receiverItem.put("Code", receivers.get(j).getId().toString());
								if (letterType != -1)
									receiverItem.put("CopyTypeKind", letterType);
								else
									receiverItem.put("CopyTypeKind", 1);
								if (priority != -1)
									receiverItem.put("LetterReferSendTypeId", priority);
								else
									receiverItem.put("LetterReferSendTypeId", 0);
								if (!Utilities.isNullOrEmpty(dateMillisecond))
									receiverItem.put("AnswerDate", "/Date(" + dateMillisecond + ")/");
								// Confidentiality and SMS are sent as the strings "true" or
								// "false", not as JSON booleans.
								receiverItem.put("IsConfidential", String.valueOf(isConfidential));
								receiverItem.put("SendSms", String.valueOf(sms));
								if (referType != -1)
									receiverItem.put("LetterReferTypeId", referType);
								else
									receiverItem.put("LetterReferTypeId", 1);
								receiversArray.put(receiverItem);
							}
						}

						// Every selected letter code goes into one array, so all selected letters
						// are referred to all receivers in a single request.
						JSONArray letterCodes = new JSONArray();
						for (String aSelectedLettersCode : selectedLettersCode) {
							letterCodes.put(aSelectedLettersCode);
						}

						LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
						// On success the progress dialog closes, a toast is shown and the screen
						// closes (dismiss on tablets, back on phones). On failure the screen stays
						// open with its groups, so the user can send again.
						letterDetailAPI.sendLetterRefer(postCode, letterCodes, receiversArray, new AsyncResponseListener<Void>() {
							@Override
							public void onAsyncResponse(Void obj, boolean netResponse) {
								if (netResponse) {
									pd.dismiss();
									Toast.makeText(activity, "ارجاع نامه با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
									if (activity.isTablet())
										dismiss();
									else
										activity.onBackPressed();
								} else {
									pd.dismiss();
									Toast.makeText(activity, "خطا در ارجاع نامه", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (JSONException e) {
						pd.dismiss();
						Toast.makeText(activity, "خطا در ارجاع نامه", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Closes the options panel through its own click handler so the arrow rotation
					// and the separator stay in step with the panel.
					if (moreOptionsLayout.getVisibility() == View.VISIBLE)
						expandCollapse.performClick();

					// In edit mode, when nothing can be saved because no chip is selected, the
					// screen goes back instead.
					if (!isEditMode)
						addForwardItem();
					else if (!editForwardItem())
						activity.onBackPressed();
				}
				return true;
			}
		});

		toolbar.setTitle(title);

		Utilities.fixToolbarToastMessages(activity, toolbar, this);

		sclForward = (ScrollView) contentView.findViewById(R.id.scroll_forward);
		// The scroll view takes focus before its children and requests focus on every touch, so
		// tapping an empty area pulls focus off the text fields. Returning false still lets the
		// touch scroll the view.
		sclForward.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		sclForward.setFocusable(true);
		sclForward.setFocusableInTouchMode(true);
		sclForward.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});

		moreOptionsLayout = (LinearLayout) contentView.findViewById(R.id.lay_forward_moreOptions);
		moreOptionSeparator = contentView.findViewById(R.id.view_forward_moreOptionSeparator);
		expandCollapse = (RelativeLayout) contentView.findViewById(R.id.lay_forward_expandCollapse);

		final ImageView collapseImage = (ImageView) contentView.findViewById(R.id.img_forward_expandCollapse);
		expandCollapse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row stays disabled until the 200 ms rotation ends, so a quick second tap
				// cannot start another animation and leave the arrow and the panel out of step.
				expandCollapse.setEnabled(false);
				if (moreOptionsLayout.getVisibility() == View.VISIBLE) {
					collapseImage.animate()
							.rotationBy(180)
							.setDuration(200)
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									expandCollapse.setEnabled(true);
								}
							}).start();
					moreOptionsLayout.setVisibility(View.GONE);
					moreOptionSeparator.setVisibility(View.GONE);
				} else {
					hideSoftKeyboard(activity, v);
					collapseImage.animate()
							.rotationBy(-180)
							.setDuration(200)
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									expandCollapse.setEnabled(true);
								}
							}).start();
					moreOptionsLayout.setVisibility(View.VISIBLE);
					moreOptionSeparator.setVisibility(View.VISIBLE);
				}
			}
		});

		toChip = (ChipsInput) contentView.findViewById(R.id.chips_forward_toChip);

		final LetterDetailAPI letterDetailAPI = new LetterDetailAPI(activity, activity);
		// The current user is read from Globals; its postId selects which receiver contacts are
		// fetched and read from the database.
		final User user = Globals.getInstance().getUsers().get(Globals.getInstance().getCurrentActiveUser());

		letterTypeLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_letterType);
		letterTypeTextView = (TextView) contentView.findViewById(R.id.txt_forward_letterType);

		// Each menu is built before its row's click handler shows it. The builder field is
		// replaced whenever the menu is rebuilt, and the handler reads the field at click time, so
		// it shows the latest builder.
		buildLetterTypeMenu();

		letterTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				letterTypeDialogBuilder.show();
			}
		});

		priorityLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_letterPriority);
		priorityTextView = (TextView) contentView.findViewById(R.id.txt_forward_letterPriority);

		buildPriorityMenu();

		priorityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priorityDialogBuilder.show();
			}
		});

		forwardTypeLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_forwardType);
		forwardTypeTextView = (TextView) contentView.findViewById(R.id.txt_forward_forwardType);

		buildForwardTypeMenu();

		forwardTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardTypeDialogBuilder.show();
			}
		});

		confidentialLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_letterConfidential);
		confidentialSwitch = (SwitchCompat) contentView.findViewById(R.id.swt_forward_letterConfidential);
		// The switch listener keeps the field in step, and the row click flips the switch, so a
		// tap anywhere on the row toggles it.
		confidentialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isConfidential = isChecked;
			}
		});
		confidentialLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confidentialSwitch.setChecked(!confidentialSwitch.isChecked());
			}
		});

		smsLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_sms);
		smsSwitch = (SwitchCompat) contentView.findViewById(R.id.swt_forward_sms);
		smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hasSms = isChecked;
			}
		});
		smsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsSwitch.setChecked(!smsSwitch.isChecked());
			}
		});

		timeLayout = (RelativeLayout) contentView.findViewById(R.id.lay_forward_responseTime);
		timeTextView = (TextView) contentView.findViewById(R.id.txt_forward_responseTime);

		lastMonthFragmentListener = new MonthPagerDateSelectedListener() {
			@Override
			public void onMonthPagerDateSelected(String date) {
				onMonthPagerDateSelectedMethod(date);
			}
		};

		// Registered now and again on every tap of the time row, because the activity holds a
		// single listener that another screen may have replaced in the meantime.
		activity.setMonthFragmentListener(lastMonthFragmentListener);

		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setMonthFragmentListener(lastMonthFragmentListener);
				// MonthDialog reports the picked date through the activity's listener, which ends
				// in onMonthPagerDateSelectedMethod.
				monthDialogFragment = new MonthDialog();
				monthDialogFragment.show(getChildFragmentManager(), "pick");
			}
		});

		addNote = (ImageView) contentView.findViewById(R.id.img_forward_addNote);
		forwardText = (EditText) contentView.findViewById(R.id.edt_forward_text);

		buildAddNoteMenu();

		ImageView voiceButton = (ImageView) contentView.findViewById(R.id.img_forward_voice);
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen();
			}
		});

		addNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved-text dialog opens only when texts exist; with none, the tap does
				// nothing.
				if (reservedReferText != null && reservedReferText.size() > 0)
					addNoteDialogBuilder.show();
			}
		});

		groupSeparator = contentView.findViewById(R.id.view_forward_groupSeparator);
		groupList = (RecyclerView) contentView.findViewById(R.id.rcl_forward_group);
		groupList.setHasFixedSize(true);

		// Groups are laid out horizontally in one row; the adapter starts empty and addForwardItem
		// appends to it.
		LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		groupList.setLayoutManager(llm);

		groupAdapter = new ForwardGroupAdapter(activity, this, activity, new ArrayList<ForwardItem>());
		groupList.setAdapter(groupAdapter);

		// The screen starts in add mode; only editForwardItem(ForwardItem) switches to edit mode,
		// and clearForwardFragment switches back.
		isEditMode = false;

		// While the chip suggestion list is shown the detail area is hidden, and it returns when
		// the list closes. onActivityBackPressed reads this visibility to tell whether the list is
		// open.
		listVisibilityListener = new ChipsInput.ListVisibilityListener() {
			@Override
			public void isVisible(boolean b) {
				layForwardDetails.setVisibility(b ? View.GONE : View.VISIBLE);
			}
		};

		toChip.setShowListOnTouch(listVisibilityListener, layForwardDetails.getVisibility() == View.VISIBLE);

		// Outside reply mode the post's contacts are requested and then read from the local
		// database. The callback does not check netResponse, so if the request fails, contacts
		// already stored for the post are still offered.
		if (!isReply)
			letterDetailAPI.getReferReceiverContact(user.postId, new AsyncResponseListener<Void>() {
				@Override
				public void onAsyncResponse(Void obj, boolean netResponse) {
					List<ReceiverContact> receiverContacts = activity.realm.where(ReceiverContact.class)
							.equalTo("postCode", user.postId)
							.findAll();

					if (receiverContacts != null) {
						peopleTo = new ArrayList<Chip>();
						for (int i = 0; i < receiverContacts.size(); i++) {
							final ReceiverContact contact = receiverContacts.get(i);
							String senderNameAndPost = contact.getName();
							// Names have the form "name-post": "A-B" gives name A and post B. Any
							// split other than exactly two parts leaves the post empty, so "A-B-C"
							// keeps only A.
							String[] splitNamePost = senderNameAndPost.split("-");
							String senderName = splitNamePost[0];
							String senderPost = "";
							if (splitNamePost.length == 2) {
								senderPost = splitNamePost[1];
							}
							final String senderPostId = contact.getId();

							if (!Utilities.isNullOrEmpty(senderName)) {
								String fileName;
								FileData fileData;
								// If the image URL contains "empId", the text after its first
								// occurrence is used as the employee id to find a stored picture;
								// otherwise the file record is looked up by the URL itself.
								String[] empIdSplit = contact.getImageUrl().split("empId");
								if (empIdSplit.length > 1) {
									String empId = empIdSplit[1];
									fileData = FileAPI.getEmployeeImageFileData(activity, empId);
								} else {
									fileData = activity.realm.where(FileData.class)
											.equalTo("urlCode", contact.getImageUrl())
											.findFirst();
								}
								String finalPath;
								// With no stored file, the chip gets a path built from a new
								// random name, and the same name is passed to loadFile. Its
								// callback redraws the chips so the avatar can appear after the
								// download.
								if (fileData == null) {
									fileName = UUID.randomUUID().toString();

									String root = activity.getFilesDir().toString();
									String path = root + "/.Automation/";

									finalPath = String.format("%s%s.%s", path, fileName, "jpeg");

									FileAPI fileAPI = new FileAPI(activity, activity);
									fileAPI.loadFile(fileName, contact.getImageUrl(), new AsyncResponseListener<FileData>() {
										@Override
										public void onAsyncResponse(FileData obj, boolean netResponse) {
											toChip.mChipsAdapter.notifyDataSetChanged();
										}
									});
								} else {
									finalPath = fileData.getFilePath();
								}

								peopleTo.add(new Chip(senderPostId, finalPath, senderName, Utilities.isNullOrEmpty(senderPost) ? "" : senderPost));
							}
						}
						// These chips feed the suggestion list and are kept in peopleTo so
						// initChipsFilterableList can restore them after each form reset.
						toChip.setFilterableList(peopleTo);
					}
				}
			});
		else {

			// Shown until the reply receivers arrive; both the success and error branches dismiss
			// it.
			final ProgressDialog progress = Utilities.showIndefiniteProgress(activity, "", "دریافت اطلاعات", false, true);

			letterDetailAPI.getReferReceiverReply(postCode, selectedLettersCode[0],
					replyAll, new AsyncResponseListener<ArrayList<ReceiverContact>>() {
						@Override
						public void onAsyncResponse(ArrayList<ReceiverContact> receiverContacts, boolean netResponse) {
							try {
								if (netResponse && receiverContacts != null) {
									progress.dismiss();
									peopleTo = new ArrayList<Chip>();
									for (int i = 0; i < receiverContacts.size(); i++) {
										// Reply ids are split first on "|" and then on "-": for
										// "a|b-42" the standard id is "b-42" and the employee id
										// is "42". An id without "|" throws here, and the outer
										// catch shows the error toast.
										String contactStandardId = receiverContacts.get(i).getId().split("\\|")[1];
										final ReceiverContact contact = receiverContacts.get(i);

										if (contact != null) {
											String senderNameAndPost = contact.getName();
											String[] splitNamePost = senderNameAndPost.split("-");
											String senderName = splitNamePost[0];
											String senderPost = "";
											if (splitNamePost.length == 2) {
												senderPost = splitNamePost[1];
											}

											if (!Utilities.isNullOrEmpty(senderName)) {
												String empId = contactStandardId.split("-")[1];
												String root = activity.getFilesDir().toString();
												String path = root + "/.Automation/";
												// The avatar path is the employee id with a png
												// extension; when no such file exists, ImageAPI
												// fetches the picture and the chips are redrawn.
												String finalPath = String.format("%s%s.%s", path, empId, "png");
												File employeeImage = new File(finalPath);
												if (!employeeImage.exists()) {

													ImageAPI imageAPI = new ImageAPI(activity, activity);
													imageAPI.getEmployeePicture(empId, new AsyncResponseListener<FileData>() {
														@Override
														public void onAsyncResponse(FileData obj, boolean netResponse) {
															toChip.mChipsAdapter.notifyDataSetChanged();
														}
													});
												}
												Chip chip = new Chip(contact.getId(), finalPath, senderName, Utilities.isNullOrEmpty(senderPost) ? "" : senderPost);
												peopleTo.add(chip);
											}
										}
									}

									toChip.setFilterableList(peopleTo);

									// Every reply receiver is added as an already selected chip,
									// using new Chip objects built from the suggestion entries;
									// errors here are only logged, so the screen stays usable.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {

												List<ChipInterface> chips = new ArrayList<ChipInterface>();

												for (int i = 0; i < peopleTo.size(); i++) {
													Chip contactChip = peopleTo.get(i);
													chips.add(new Chip(contactChip.getId(), contactChip.getAvatarFilePath(), contactChip.getLabel(),
															contactChip.getInfo()));
												}

												toChip.addChipList(chips);

											} catch (Exception exc) {
												Log.e(TAG, "runOnUi Add Chip: ", exc);
											}
										}
									});
								} else {
									Toast.makeText(activity, "خطا در دریافت گیرندگان", Toast.LENGTH_SHORT).show();
									progress.dismiss();
								}
							} catch (Exception e) {
								Toast.makeText(activity, "خطا در دریافت گیرندگان", Toast.LENGTH_SHORT).show();
								progress.dismiss();
							}
						}
					});

			// The reply text is filled in before the receivers arrive; the subject and number are
			// quoted only when present, and all digits become Persian.
			if (letter != null) {
				forwardText.setText(Utilities.numbersToPersian("پاسخ به نامه "
						+ (Utilities.isNullOrEmpty(letter.getSubject()) ?
						" " :
						"\"" + letter.getSubject() + "\"")
						+ (Utilities.isNullOrEmpty(letter.getLetterNumber()) ?
						" " :
						" - شماره \"" + letter.getLetterNumber() + "\"")));
			}
		}

		return contentView;
	}

	/**
	 * Speech input needs a network connection and asks for Persian ("fa"). If no app handles the
	 * intent, the user is offered a store page for a speech search app.
	 */
	private void listen() {
		try {
			if (Utilities.isNetworkConnected(activity)) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"لطفا جمله خود را بیان نمایید");
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
				startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			} else {
				Toast.makeText(activity, "اتصال به اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException ex) {
			Utilities.confirmAlert(activity, "دانلود نرم افزار جستحوی صوتی", "مایل به دانلود نرم افزار جستجوی صوتی گوگل هستید؟", new AlertResultListener() {
				@Override
				public void alertConfirmed(int code) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
					startActivity(browserIntent);
				}

				@Override
				public void alertNotConfirmed(int code) {

				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent rturnedIntent) {
		super.onActivityResult(requestCode, resultCode, rturnedIntent);

		// Only the first match is used; it is shown as a toast and appended to the existing text
		// after a space.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = rturnedIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Toast.makeText(activity, matches.get(0), Toast.LENGTH_LONG).show();

			String oldText = forwardText.getText().toString();
			forwardText.setText(oldText + " " + matches.get(0));
		}
	}

	/**
	 * The group list and its separator are always shown and hidden together.
	 */
	private void setGroupVisibility(boolean isVisible) {
		if (isVisible) {
			groupList.setVisibility(View.VISIBLE);
			groupSeparator.setVisibility(View.VISIBLE);
		} else {
			groupList.setVisibility(View.GONE);
			groupSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads a group into the form for editing: switches to the edit menu, resets the chips and
	 * refills them with new chips for the group's receivers, then restores every label and switch.
	 */
	public void editForwardItem(ForwardItem forwardItem) {
		isEditMode = true;

		editForward = forwardItem;

		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_forward_edit);

		Utilities.fixToolbarToastMessages(activity, toolbar, this);

		toChip.initializeAdapter();
		initChipsFilterableList();

		ArrayList<Chip> receivers = editForward.getReceivers();
		for (int i = 0; i < receivers.size(); i++)
			toChip.addChip(new Chip(receivers.get(i).getId(),
					receivers.get(i).getAvatarFilePath(),
					receivers.get(i).getLabel(),
					receivers.get(i).getInfo()));

		forwardText.setText(editForward.getText());

		selectedLetterTypeId = editForward.getLetterType();
		if (selectedLetterTypeId == -1) {
			letterTypeTextView.setText(defaultLetterTypeText);
			letterTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		} else {
			// Finds the list position whose id matches. The last match wins, and with no match
			// position 0 is shown; letter type 3 maps to position 2.
			int id = 0;
			for (int i = 0; i < letterTypeList.size(); i++) {
				if (letterTypeList.get(i).getId() == selectedLetterTypeId)
					id = i;
			}
			letterTypeTextView.setText(letterTypeList.get(id).getText());
		}
		// The menu is rebuilt after the id is set so its dialog ticks the restored choice.
		buildLetterTypeMenu();

		selectedPriorityId = editForward.getLetterPriority();
		if (selectedPriorityId == -1) {
			priorityTextView.setText(defaultPriorityText);
			priorityTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		} else {
			int id = 0;
			for (int i = 0; i < priorityList.size(); i++) {
				if (priorityList.get(i).getId() == selectedPriorityId)
					id = i;
			}
			priorityTextView.setText(priorityList.get(id).getText());
		}

		buildPriorityMenu();

		selectedForwardTypeId = editForward.getLetterForwardType();
		if (selectedForwardTypeId == -1) {
			forwardTypeTextView.setText(defaultForwardTypeText);
			forwardTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		} else {
			int id = 0;
			for (int i = 0; i < forwardTypeList.size(); i++) {
				if (forwardTypeList.get(i).getId() == selectedForwardTypeId)
					id = i;
			}
			forwardTypeTextView.setText(forwardTypeList.get(id).getText());
		}
		buildForwardTypeMenu();

		confidentialSwitch.setChecked(editForward.isSecret());
		smsSwitch.setChecked(editForward.isSms());
		// Only the date label is restored; year through minute keep their last picked values, and
		// these are what the send step uses.
		timeTextView.setText(editForward.getDateTime());
	}

	/**
	 * Writes the form back into the group being edited and returns true. It needs edit mode, a
	 * group and at least one selected chip; otherwise it changes nothing and returns false.
	 */
	public boolean editForwardItem() {
		if (isEditMode && editForward != null && toChip.getSelectedChipList().size() > 0) {

			ArrayList<Chip> receiverChips = new ArrayList<>();
			for (int i = 0; i < toChip.getSelectedChipList().size(); i++) {
				ChipInterface chipInterface = (ChipInterface) toChip.getSelectedChipList().get(i);
				receiverChips.add(new Chip(chipInterface.getId(),
						chipInterface.getAvatarFilePath(),
						chipInterface.getLabel(),
						chipInterface.getInfo()));
			}

			editForward.setReceivers(receiverChips);
			editForward.setText(forwardText.getText().toString());
			editForward.setLetterType(selectedLetterTypeId);
			editForward.setLetterPriority(selectedPriorityId);
			editForward.setLetterForwardType(selectedForwardTypeId);
			editForward.setSecret(confidentialSwitch.isChecked());
			editForward.setSms(smsSwitch.isChecked());
			editForward.setDateTime(timeTextView.getText().toString());

			setGroupVisibility(true);
			clearForwardFragment();
			return true;
		} else return false;
	}

	/**
	 * Appends a new group built from the form at the end of the list, then resets the form. With
	 * no selected chip nothing happens and the form keeps its values.
	 */
	public void addForwardItem() {
		if (toChip.getSelectedChipList().size() > 0) {
			ArrayList<Chip> receiverChips = new ArrayList<>();
			for (int i = 0; i < toChip.getSelectedChipList().size(); i++) {
				ChipInterface chipInterface = (ChipInterface) toChip.getSelectedChipList().get(i);
				receiverChips.add(new Chip(chipInterface.getId(),
						chipInterface.getAvatarFilePath(),
						chipInterface.getLabel(),
						chipInterface.getInfo()));
			}
			ForwardItem forwardItem = new ForwardItem(receiverChips,
					forwardText.getText().toString(),
					selectedLetterTypeId,
					selectedPriorityId,
					selectedForwardTypeId,
					confidentialSwitch.isChecked(),
					smsSwitch.isChecked(),
					timeTextView.getText().toString());

			groupAdapter.addForward(forwardItem, groupAdapter.getItemCount());
			setGroupVisibility(true);
			clearForwardFragment();
		}
	}

	/**
	 * Resets the form and leaves edit mode: deselects groups, restores the add menu, clears chips,
	 * text, menus and switches, and hides the group list when no groups remain. The picked answer
	 * date fields are left as they are.
	 */
	public void clearForwardFragment() {
		groupAdapter.deselectAllItems();

		isEditMode = false;

		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_forward);

		Utilities.fixToolbarToastMessages(activity, toolbar, this);

		// A fresh chip adapter drops the selected chips, so the suggestion list has to be set
		// again from peopleTo.
		toChip.initializeAdapter();
		initChipsFilterableList();

		forwardText.setText("");

		selectedLetterTypeId = -1;
		letterTypeTextView.setText(defaultLetterTypeText);
		letterTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		buildLetterTypeMenu();

		selectedPriorityId = -1;
		priorityTextView.setText(defaultPriorityText);
		priorityTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		buildPriorityMenu();

		selectedForwardTypeId = -1;
		forwardTypeTextView.setText(defaultForwardTypeText);
		forwardTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
		buildForwardTypeMenu();

		confidentialSwitch.setChecked(false);
		smsSwitch.setChecked(false);
		timeTextView.setText("");

		if (groupAdapter.getItemCount() < 1) {
			setGroupVisibility(false);
		}
	}

	/**
	 * Null until a receiver request callback fills it; rebuilt from scratch by each callback.
	 */
	List<Chip> peopleTo;

	/**
	 * Hands the cached receivers back to the chip input after its adapter was reinitialised.
	 */
	public void initChipsFilterableList() {

		toChip.setFilterableList(peopleTo);
	}

	/**
	 * Builders are rebuilt after each change of selection, because the tick is set on the adapter
	 * when it is built, not when the dialog is shown.
	 */
	private void buildLetterTypeMenu() {
		letterTypeDialogBuilder = new AlertDialog.Builder(activity);
		letterTypeList = new ArrayList<>();
		letterTypeList.add(new AlertListItem(1, "اصل", false));
		letterTypeList.add(new AlertListItem(2, "رونوشت", false));
		letterTypeList.add(new AlertListItem(3, "رونوشت پنهان", false));
		final AlertListViewAdapter listViewAdapter = new AlertListViewAdapter(activity, activity,
				R.layout.forward_dialog_item, letterTypeList);
		letterTypeDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listViewAdapter.setSelectedItem(id);
				selectedLetterTypeId = letterTypeList.get(id).getId();
				letterTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
				letterTypeTextView.setText(letterTypeList.get(id).getText());
				dialog.dismiss();
			}
		});
		// The adapter ticks by position; the letter-type ids start at 1.
		if (selectedLetterTypeId > -1)
			listViewAdapter.setSelectedItem(selectedLetterTypeId - 1);
	}

	private void buildPriorityMenu() {
		priorityDialogBuilder = new AlertDialog.Builder(activity);
		priorityList = new ArrayList<>();
		priorityList.add(new AlertListItem(0, "عادی", false));
		priorityList.add(new AlertListItem(1, "آنی", false));
		priorityList.add(new AlertListItem(2, "فوری", false));
		final AlertListViewAdapter listViewAdapter = new AlertListViewAdapter(activity, activity,
				R.layout.forward_dialog_item, priorityList);
		priorityDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listViewAdapter.setSelectedItem(id);
				selectedPriorityId = priorityList.get(id).getId();
				priorityTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
				priorityTextView.setText(priorityList.get(id).getText());
				dialog.dismiss();
			}
		});
		// Priority ids start at 0, so the id is used as the list position directly; id 2 ticks
		// position 2.
		if (selectedPriorityId > -1)
			listViewAdapter.setSelectedItem(selectedPriorityId);
	}

	private void buildForwardTypeMenu() {
		forwardTypeDialogBuilder = new AlertDialog.Builder(activity);
		forwardTypeList = new ArrayList<>();
		forwardTypeList.add(new AlertListItem(1, "جهت اقدام", false));
		forwardTypeList.add(new AlertListItem(2, "جهت استحضار", false));
		forwardTypeList.add(new AlertListItem(3, "جهت پیگیری", false));
		forwardTypeList.add(new AlertListItem(4, "جهت بایگانی", false));
		forwardTypeList.add(new AlertListItem(5, "جهت مذاگره", false));
		forwardTypeList.add(new AlertListItem(6, "جهت اطلاع", false));
		forwardTypeList.add(new AlertListItem(7, "جهت امضا", false));
		forwardTypeList.add(new AlertListItem(8, "ارجاع به دبیرخانه جهت ثبت", false));
		forwardTypeList.add(new AlertListItem(9, "جهت اقدام و عمل", false));
		final AlertListViewAdapter listViewAdapter = new AlertListViewAdapter(activity, activity,
				R.layout.forward_dialog_item, forwardTypeList);
		forwardTypeDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listViewAdapter.setSelectedItem(id);
				selectedForwardTypeId = forwardTypeList.get(id).getId();
				forwardTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
				forwardTypeTextView.setText(forwardTypeList.get(id).getText());
				dialog.dismiss();
			}
		});
		// The adapter ticks by position; the forward-type ids start at 1.
		if (selectedForwardTypeId > -1)
			listViewAdapter.setSelectedItem(selectedForwardTypeId - 1);
	}

	/**
	 * Loads the post's saved refer texts once, when the view is created. A picked text is appended
	 * after a space, and a row with null text is skipped.
	 */
	private void buildAddNoteMenu() {
		addNoteDialogBuilder = new AlertDialog.Builder(activity);
		reservedReferText = activity.realm.where(ReservedReferText.class)
				.equalTo("postCode", activity.getCurrentUserPostId())
				.findAll();
		final ForwardAddNoteAlertAdapter listViewAdapter = new ForwardAddNoteAlertAdapter(activity, activity,
				R.layout.forward_dialog_note_item, reservedReferText);
		addNoteDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ReservedReferText item = listViewAdapter.getItem(id);
				if (item != null && item.getText() != null)
					forwardText.append(" " + item.getText());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Expects the picked date as "year/month/day" in the Persian calendar and converts it with
	 * PersianCalendar. The time picker opens at the current hour and minute in 24-hour mode, and
	 * the fields change only when a time is set, so cancelling keeps the earlier pick.
	 */
	public void onMonthPagerDateSelectedMethod(final String date) {
		Calendar now = Calendar.getInstance();
		Calendar tmp = (Calendar) now.clone();

		if (monthDialogFragment != null)
			monthDialogFragment.dismiss();

		String[] split = date.split("/");
		String persianYear = split[0];
		String persianMonth = split[1];
		String persianDay = split[2];

		final PersianCalendar pc = new PersianCalendar();
		pc.setIranianDate(Integer.valueOf(persianYear), Integer.valueOf(persianMonth),
				Integer.valueOf(persianDay));

		TimePickerDialog tpd = TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteTime) {
						year = pc.getGregorianYear();
						month = pc.getGregorianMonth();
						day = pc.getGregorianDay();
						hour = hourOfDay;
						minute = minuteTime;

						String time;

						// Minutes below 10 get a leading zero, so 14 and 5 give "14:05" while 14
						// and 30 give "14:30".
						if (minute < 10) {
							time = hour + ":0" + minute;
						} else {
							time = hour + ":" + minute;
						}

						timeTextView.setText(Utilities.numbersToPersian(date + " - " + time));
					}
				}, tmp.get(Calendar.HOUR_OF_DAY), tmp.get(Calendar.MINUTE), true);

		// Both cancel callbacks are empty, so cancelling the picker keeps the previous date, time
		// and label.
		tpd.onCancel(new DialogInterface() {
			@Override
			public void cancel() {
			}

			@Override
			public void dismiss() {
			}
		});

		tpd.setThemeDark(false);
		tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		tpd.show(getChildFragmentManager(), "time");
	}

	/**
	 * Returns true when it consumed the back press: a hidden detail area means the suggestion list
	 * is open, so it clears the query, fades the list out and shows the details again.
	 */
	public boolean onActivityBackPressed() {
		if (layForwardDetails.getVisibility() == View.GONE) {
			toChip.mChipsAdapter.getmEditText().setText("");
			toChip.mChipsAdapter.getmEditText().getFilterableListView().fadeOut();
			listVisibilityListener.isVisible(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// On tablets the back key first closes an open suggestion list; when none is open the
			// key is not consumed and the dialog handles it as usual.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_BACK) && activity.isTablet() && onActivityBackPressed();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Shows the host toolbar again on phones, matching the hiding done in onCreateView.
		if (activity != null && !activity.isTablet() && activity instanceof Main) {
			((Main) activity).toolbar.setVisibility(View.VISIBLE);
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the arguments into the saved state so readBundle finds the same keys after
		// recreation.
		outState.putAll(getArguments());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@NonNull
	@Override
	public CustomActivity getCustomActivity() {
		// Returns the host activity captured in onCreateView; it is null before that method runs.
		return activity;
	}
}
