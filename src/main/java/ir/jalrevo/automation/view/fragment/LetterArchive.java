/*
 * Shows archive options for one letter and passes them on to LetterArchiveFolderSelect.
 * onCreateView reads the post, letter type, letter and folder codes from the arguments and wires
 * up the controls. Two radio buttons choose personal (0) or organizational (1) archiving, a subset
 * switch is enabled only for organizational, and there is a move switch. The confirm item closes
 * this screen and opens the folder selector with these choices, as a dialog on tablets or in the
 * main content frame on phones. On phones the Main toolbar is hidden while this screen is open and
 * shown again in onDestroy.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

public class LetterArchive extends CustomDialogFragment {
    private RadioButton radioPersonal;
    private RadioButton radioOrganizational;
    private RelativeLayout subSetLayout;
    private SwitchCompat subSetSwitch;
    private TextView subSetTitle;

    private RelativeLayout moveLayout;
    private SwitchCompat moveSwitch;

    /**
     * Follows the subset switch through its listener and is passed on to the folder selector.
     */
    private boolean subSetShowFlag;
    public JSONActivity activity;
    private String letterCode;
    private String letterType;
    private String postCode;
    private String folderCode;

    // 0: Personal, 1: Organizational
    private int selectedArchiveType;

    public LetterArchive() {
        // Required empty public constructor
    }

    /**
     * The parameter order differs from the order used to fill the bundle, but each value is stored
     * under its own key, and readBundle reads by key.
     */
    public static LetterArchive newInstance(String postCode, String letterType, String letterCode, String folderCode) {
        Bundle bundle = new Bundle();
        bundle.putString("letterCode", letterCode);
        bundle.putString("letterType", letterType);
        bundle.putString("postCode", postCode);
        bundle.putString("folderCode", folderCode);
        LetterArchive fragment = new LetterArchive();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterCode = bundle.getString("letterCode");
            letterType = bundle.getString("letterType");
            postCode = bundle.getString("postCode");
            folderCode = bundle.getString("folderCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = "بایگانی";
        activity = (JSONActivity) this.getActivity();
        View v = inflater.inflate(R.layout.fragment_archive, container, false);
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.GONE);
        // The saved state holds the same keys because onSaveInstanceState copies the arguments
        // into it.
        readBundle(savedInstanceState == null ? getArguments() : savedInstanceState);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbarArchive);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (!activity.isTablet())
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        // The arrow icon is the same on phones and tablets. A click still dismisses on tablets and
        // goes back on phones.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isTablet())
                    dismiss();
                else
                    activity.onBackPressed();
            }
        });
        toolbar.setTitle(title);
        toolbar.inflateMenu(R.menu.confirm_dialog_fragment);
        // Closes this screen first and then opens the folder selector. The values passed are read
        // from this fragment's fields and from the move switch after the close call.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (activity.isTablet())
                    dismiss();
                else
                    activity.onBackPressed();
                if (activity.isTablet()) {
                    // The single letter is wrapped in a one-element array. The last two arguments
                    // are false and the state of the move switch.
                    LetterArchiveFolderSelect fastArchiveDialog =
                            LetterArchiveFolderSelect.newInstance(postCode, letterType, folderCode, selectedArchiveType, subSetShowFlag, new String[]{letterCode}, false, moveSwitch.isChecked());
                    fastArchiveDialog.show(activity.getSupportFragmentManager(), "fast_archive");
                } else {
                    // On phones the selector replaces the main content frame, and the transaction
                    // is added to the back stack under the name letterDetailHolder.
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    LetterArchiveFolderSelect cartableFastArchiveFragment =
                            LetterArchiveFolderSelect.newInstance(postCode, letterType, folderCode, selectedArchiveType, subSetShowFlag, new String[]{letterCode}, false, moveSwitch.isChecked());
                    fragmentTransaction.addToBackStack("letterDetailHolder");
                    fragmentTransaction.replace(R.id.lay_main_contentFrame, cartableFastArchiveFragment);
                    fragmentTransaction.commit();
                }
                return true;
            }
        });
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        subSetLayout = (RelativeLayout) v.findViewById(R.id.lay_archive_subset);
        subSetSwitch = (SwitchCompat) v.findViewById(R.id.swt_archive_subset);
        subSetTitle = (TextView) v.findViewById(R.id.txt_archive_subset);

        // Keeps subSetShowFlag equal to the switch, including changes made by the row click below.
        subSetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                subSetShowFlag = isChecked;
            }
        });

        // Tapping anywhere on the row flips the switch, and the switch listener then updates the
        // flag.
        subSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSetSwitch.setChecked(!subSetSwitch.isChecked());
            }
        });

        // The move switch has no listener; its state is read only when the confirm item is
        // pressed.
        moveLayout = (RelativeLayout) v.findViewById(R.id.lay_archive_move);
        moveSwitch = (SwitchCompat) v.findViewById(R.id.swt_archive_move);

        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSwitch.setChecked(!moveSwitch.isChecked());
            }
        });

        RelativeLayout radioPersonalLayout = (RelativeLayout) v.findViewById(R.id.lay_archive_personal);
        RelativeLayout radioOrganizationalLayout = (RelativeLayout) v.findViewById(R.id.lay_archive_organizational);
        radioPersonal = (RadioButton) v.findViewById(R.id.radio_archive_personal);
        radioOrganizational = (RadioButton) v.findViewById(R.id.radio_archive_organizational);

        // These buttons are not grouped, so each listener unchecks the other button and records
        // the type. Uncheck events are ignored because the other button's listener has already set
        // the state.
        radioPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedArchiveType = 0;
                    radioOrganizational.setChecked(false);
                    enableSubSetLayout(false);
                }
            }
        });

        radioOrganizational.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedArchiveType = 1;
                    radioPersonal.setChecked(false);
                    // The subset option is enabled only for organizational archiving.
                    enableSubSetLayout(true);
                }
            }
        });

        // Tapping either row checks its radio button, and the listeners above then set the type
        // and the subset state.
        radioPersonalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPersonal.setChecked(true);
            }
        });

        radioOrganizationalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOrganizational.setChecked(true);
            }
        });

        // Runs after the listeners are attached, so the personal listener fires: the type becomes
        // 0, organizational is unchecked and the subset row is disabled.
        radioPersonal.setChecked(true);
        return v;
    }

    /**
     * Enables or disables both the row and the switch, so neither can be tapped while disabled.
     * The title color switches between two color resources to show the state.
     */
    public void enableSubSetLayout(boolean subSetEnable) {
        subSetLayout.setEnabled(subSetEnable);
        subSetSwitch.setEnabled(subSetEnable);
        if (!subSetEnable)
            subSetTitle.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_color));
        else
            subSetTitle.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
    }

    @Override
    public void onDestroy() {
        // Shows the Main toolbar again, which onCreateView hid on phones.
        if (!activity.isTablet() && activity instanceof Main)
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        super.onDestroy();
    }

    @Override
    @NonNull
    public CustomActivity getCustomActivity() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the four arguments into the saved state so readBundle finds them after
        // recreation.
        outState.putAll(getArguments());
    }
}
