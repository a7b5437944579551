/*
 * Shows the compose settings screen, where the user sets the confidential and urgent flags and
 * picks a secretariat and a signature. Choices are read from and written back to fields on the
 * host activity, which is either Main or AdvancedSearch. onCreateView reads the current user's
 * post code, queries Realm for that post's signatures and secretariats, and derives default keys
 * from whether any signature or external signature exists. It then fills any empty host fields
 * with those defaults and builds the selection dialogs, which preselect the host's key. The save
 * menu item copies the chosen list items' keys and switch states back into the host.
 */
package ir.jalrevo.automation.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.AlertListViewAdapter;
import ir.jalrevo.automation.model.AlertListItem;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;

/**
 * Shown as a dialog on tablets and as a full screen on phones, so closing either dismisses the
 * dialog or goes back through the activity.
 */
public class ComposeSetting extends CustomDialogFragment {

    private String postCode;
    private RelativeLayout layConfidential;
    private SwitchCompat swtConfidential;
    private RelativeLayout layUrgent;
    private SwitchCompat swtUrgent;
    private RelativeLayout secretariatLayout;
    private RelativeLayout signatureLayout;
    private TextView secretariatTextView;
    private TextView signatureTextView;
    private ArrayList<AlertListItem> secretariatList;
    private AlertDialog.Builder secretariatDialogBuilder;
    private ArrayList<AlertListItem> signatureList;
    private AlertDialog.Builder signatureDialogBuilder;
    /**
     * Index into secretariatList, where -1 means nothing is chosen yet; buildSecretariatMenu sets
     * it to a match or to 0 when the list is non-empty.
     */
    private int selectedSecretariatId = -1;
    /**
     * Index into signatureList, with the same -1 meaning as selectedSecretariatId; it stays -1
     * when buildSignatureMenu never runs.
     */
    private int selectedSignatureId = -1;
    private String defaultSecretariatId;
    private String defaultSignatureId;
    private Toolbar toolbar;
    /**
     * Set in onCreateView and read by buildSecretariatMenu to pick the secretariat filter, so it
     * must be computed before that method runs.
     */
    private boolean hasSignature;
    private boolean hasExternalSignature;
    /**
     * Assigned only in onCreateView, which is why onDestroy checks it for null.
     */
    public JSONActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be a JSONActivity, or this cast throws ClassCastException.
        activity = (JSONActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_compose_setting, container, false);

        // On phones Main hides its own toolbar while this screen shows, and onDestroy makes it
        // visible again.
        if (!activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.GONE);
        }


        toolbar = v.findViewById(R.id.toolbarSetting);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        if (!activity.isTablet()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }

        // Clearing before inflating keeps menu items from piling up if the view is created again.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_save_send_dialog);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isTablet()) {
                    dismiss();
                } else {
                    activity.onBackPressed();
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Save handler: each chosen index is turned into the key of the matching list item
                // and stored on the host together with both switch states.
                if (activity instanceof Main) {
                    // signatureList is null when buildSignatureMenu was skipped because the host
                    // had no signature key, hence the extra null check.
                    if (signatureList != null && signatureList.size() > 0)
                        ((Main) activity).employeePositionSignatureId = signatureList.get(selectedSignatureId).getKey();
                    // secretariatList is built unconditionally during onCreateView, before this
                    // listener can fire, so only its size is checked.
                    if (secretariatList.size() > 0)
                        ((Main) activity).secretariatToSecretariatFormatId = secretariatList.get(selectedSecretariatId).getKey();

                    ((Main) activity).confidentialTypeId = swtConfidential.isChecked();
                    ((Main) activity).isUrgent = swtUrgent.isChecked();
                }
                else if (activity instanceof AdvancedSearch) {
                    if (signatureList != null && signatureList.size() > 0)
                        ((AdvancedSearch) activity).employeePositionSignatureId = signatureList.get(selectedSignatureId).getKey();
                    if (secretariatList.size() > 0)
                        ((AdvancedSearch) activity).secretariatToSecretariatFormatId = secretariatList.get(selectedSecretariatId).getKey();

                    ((AdvancedSearch) activity).confidentialTypeId = swtConfidential.isChecked();
                    ((AdvancedSearch) activity).isUrgent = swtUrgent.isChecked();
                }

                // Closes the screen the same way as the navigation button once the values are
                // stored.
                if (activity.isTablet()) {
                    dismiss();
                } else {
                    activity.onBackPressed();
                }

                return true;
            }
        });

        // The current user's post code filters every Realm query in this class.
        postCode = Globals.getInstance().getCurrentUserPostId();
        layConfidential = v.findViewById(R.id.lay_setting_confidential);
        swtConfidential = v.findViewById(R.id.swt_setting_confidential);
        // The listener does nothing; the switch value is read only when saving.
        swtConfidential.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Tapping anywhere on the row flips the switch, not just tapping the switch itself.
        layConfidential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swtConfidential.setChecked(!swtConfidential.isChecked());
            }
        });

        layUrgent = v.findViewById(R.id.lay_setting_urgent);
        swtUrgent = v.findViewById(R.id.swt_setting_urgent);
        swtUrgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        layUrgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swtUrgent.setChecked(!swtUrgent.isChecked());
            }
        });

        secretariatLayout = v.findViewById(R.id.lay_setting_secretariat);
        secretariatTextView = v.findViewById(R.id.txt_setting_secretariat);
        secretariatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no secretariats the dialog would be empty, so a toast is shown instead.
                if (secretariatList.size() > 0) {
                    secretariatDialogBuilder.show();
                } else {
                    Toast.makeText(activity, "دبیرخانه وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        signatureLayout = v.findViewById(R.id.lay_setting_signature);
        signatureTextView = v.findViewById(R.id.txt_setting_signature);
        // Defaults are cleared on each view creation so values from an earlier showing cannot
        // carry over.
        defaultSignatureId = null;
        defaultSecretariatId = null;

        // check if this employee has any external signature or not
        RealmResults<Signature> signatures = activity.realm.where(Signature.class)
                .equalTo("EmployeePositionIdOwner", postCode)
                .findAll();

        // Each lookup takes the first secretariat of this post whose name contains the given
        // fragment, or null if none does.
        SecretariatData externalSecretariat = activity.realm.where(SecretariatData.class)
                .equalTo("postCode", postCode)
                .contains("name", "صادره")
                .findFirst();

        SecretariatData internalSecretariat = activity.realm.where(SecretariatData.class)
                .equalTo("postCode", postCode)
                .contains("name", "داخلی")
                .findFirst();

        SecretariatData incomingSecretariat = activity.realm.where(SecretariatData.class)
                .equalTo("postCode", postCode)
                .contains("name", "وارده")
                .findFirst();

        // True when at least one signature row belongs to this post.
        hasSignature = signatures != null && signatures.size() >= 1;

        // Without a signature the signature row is hidden, and only the secretariat found as
        // incomingSecretariat becomes the default.
        if (!hasSignature) {
            signatureLayout.setVisibility(View.GONE);
            if (incomingSecretariat != null)
                defaultSecretariatId = incomingSecretariat.getFormatId();
        } else {
            hasExternalSignature = false;
            // OR-accumulates the flags, so one external signature is enough; for flags false,
            // true, false the result is true.
            for (int i = 0; i < signatures.size(); i++) {
                hasExternalSignature |= signatures.get(i).isExternal();
            }
            if (hasExternalSignature) {
                // External case: the first external signature and the secretariat found as
                // externalSecretariat become the defaults.
                defaultSignatureId = activity.realm.where(Signature.class)
                        .equalTo("EmployeePositionIdOwner", postCode)
                        .equalTo("IsExternal", true)
                        .findFirst()
                        .getEmployeePositionSignatureId();
                if (externalSecretariat != null)
                    defaultSecretariatId = externalSecretariat.getFormatId();
            } else {
                // Without an external signature, the first indoor signature is the default if
                // there is one; otherwise the signature default stays null.
                Signature indoorSignature = activity.realm.where(Signature.class)
                        .equalTo("EmployeePositionIdOwner", postCode)
                        .equalTo("IsIndoor", true)
                        .findFirst();
                if (indoorSignature != null)
                    defaultSignatureId = indoorSignature.getEmployeePositionSignatureId();

                if (internalSecretariat != null)
                    defaultSecretariatId = internalSecretariat.getFormatId();
            }
        }


        //for initialization of secretariat & signature key

        if (activity instanceof Main) {
            // Host fields are only filled when null, so a choice saved on an earlier opening
            // survives reopening the screen.
            if (((Main) activity).employeePositionSignatureId == null)
                ((Main) activity).employeePositionSignatureId = defaultSignatureId;
            if (((Main) activity).secretariatToSecretariatFormatId == null)
                ((Main) activity).secretariatToSecretariatFormatId = defaultSecretariatId;
        }
        else if (activity instanceof AdvancedSearch) {
            if (((AdvancedSearch) activity).employeePositionSignatureId == null)
                ((AdvancedSearch) activity).employeePositionSignatureId = defaultSignatureId;
            if (((AdvancedSearch) activity).secretariatToSecretariatFormatId == null)
                ((AdvancedSearch) activity).secretariatToSecretariatFormatId = defaultSecretariatId;
        }

        // The signature dialog is built only when the host now has a signature key, which requires
        // either an earlier choice or a default from above.
        if (activity instanceof Main && ((Main) activity).employeePositionSignatureId != null) {
            buildSignatureMenu();
        }
        if (activity instanceof AdvancedSearch && ((AdvancedSearch) activity).employeePositionSignatureId != null) {
            buildSignatureMenu();
        }
        // Runs after the defaults are written, because it preselects by the host's secretariat
        // key.
        buildSecretariatMenu();

        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureList.size() > 0) {
                    signatureDialogBuilder.show();
                } else {
                    Toast.makeText(activity, "امضاء ثبت نشده است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //for set default isConfidential & isUrgent
        if (activity instanceof Main) {
            // The switches start from the host's stored flags, so reopening shows the last saved
            // state.
            swtConfidential.setChecked(((Main) activity).confidentialTypeId);
            swtUrgent.setChecked(((Main) activity).isUrgent);
        }
        else if (activity instanceof AdvancedSearch) {
            swtConfidential.setChecked(((AdvancedSearch) activity).confidentialTypeId);
            swtUrgent.setChecked(((AdvancedSearch) activity).isUrgent);
        }

        return v;
    }

    private void buildSecretariatMenu() {

        // The host's current key, used below to find which list item to preselect.
        String activitySecretariatKey = null;
        if (activity instanceof Main) {
            if (((Main) activity).secretariatToSecretariatFormatId != null)
                activitySecretariatKey = ((Main) activity).secretariatToSecretariatFormatId;
        } else if (activity instanceof AdvancedSearch){
            if (((AdvancedSearch) activity).secretariatToSecretariatFormatId != null)
                activitySecretariatKey = ((AdvancedSearch) activity).secretariatToSecretariatFormatId;
        }

        // Builder and list are recreated on every call, so the items always reflect the current
        // Realm data.
        secretariatDialogBuilder = new AlertDialog.Builder(activity);
        secretariatList = new ArrayList<>();

        RealmQuery<SecretariatData> secretariatDataRealmQuery = activity.realm.where(SecretariatData.class)
                .equalTo("postCode", postCode);
        // No signature: only secretariats whose name contains the incomingSecretariat fragment.
        // Signature but no external one: that fragment or the internalSecretariat fragment.
        // External signature: every secretariat of the post.
        if (!hasSignature) {
            secretariatDataRealmQuery = secretariatDataRealmQuery.contains("name", "وارده");
        } else {
            if (!hasExternalSignature) {
                secretariatDataRealmQuery = secretariatDataRealmQuery.beginGroup().contains("name", "وارده").or()
                        .contains("name", "داخلی").endGroup();
            }
        }
        RealmResults<SecretariatData> secretariatRealmList = secretariatDataRealmQuery.findAll();

        for (int i = 0; i < secretariatRealmList.size(); i++) {
            SecretariatData secretariatData = secretariatRealmList.get(i);
            // Each item is created with its list position i as its id, which lets the dialog treat
            // ids as indexes.
            AlertListItem temp = new AlertListItem(i, secretariatData.getName(), false,
                    secretariatData.getFormatId());
            secretariatList.add(temp);
            // A match on format id sets the selection; if several items share the key, the last
            // one wins.
            if (activitySecretariatKey != null && activitySecretariatKey.equals(secretariatData.getFormatId())) {
                selectedSecretariatId = i;
            }
        }
        final AlertListViewAdapter listViewAdapter = new AlertListViewAdapter(activity,
                activity, R.layout.forward_dialog_item, secretariatList);

        // id is the clicked row's position; the choice only updates this screen and reaches the
        // host when the save item is pressed.
        secretariatDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listViewAdapter.setSelectedItem(id);
                selectedSecretariatId = secretariatList.get(id).getId();
                secretariatTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
                secretariatTextView.setText(secretariatList.get(id).getText());
                dialog.dismiss();
            }
        });

        // A matched key is shown as selected; otherwise the first item is used. For example, a key
        // found in none of three items gives index 0, and that value is only saved to the host
        // when the user presses save.
        if (selectedSecretariatId > -1) {
            secretariatTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
            secretariatTextView.setText(secretariatList.get(selectedSecretariatId).getText());
            listViewAdapter.setSelectedItem(selectedSecretariatId);
        } else if (secretariatList.size() > 0) {
            selectedSecretariatId = 0;
            secretariatTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
            secretariatTextView.setText(secretariatList.get(0).getText());
            listViewAdapter.setSelectedItem(selectedSecretariatId);
        }
    }

    private void buildSignatureMenu() {

        // No null check is needed here because onCreateView calls this only when the host key is
        // non-null.
        String activitySignatureKey = null;
        if (activity instanceof Main) {
            activitySignatureKey = ((Main) activity).employeePositionSignatureId;
        } else if (activity instanceof AdvancedSearch) {
            activitySignatureKey = ((AdvancedSearch) activity).employeePositionSignatureId;
        }

        signatureDialogBuilder = new AlertDialog.Builder(activity);
        signatureList = new ArrayList<>();
        // Unlike the secretariat query, every signature of the post is listed, with no external or
        // indoor filter.
        RealmResults<Signature> signatureRealmList = activity.realm.where(Signature.class)
                .equalTo("EmployeePositionIdOwner", postCode)
                .findAll();

        for (int i = 0; i < signatureRealmList.size(); i++) {
            Signature signatureData = signatureRealmList.get(i);
            AlertListItem temp = new AlertListItem(i, signatureData.getName(), false,
                    signatureData.getEmployeePositionSignatureId());
            signatureList.add(temp);

            // Matching is by signature id, and as with secretariats the last matching item wins.
            if (activitySignatureKey != null && activitySignatureKey.equals(signatureData.getEmployeePositionSignatureId())) {
                selectedSignatureId = i;
            }
        }
        final AlertListViewAdapter listViewAdapter = new AlertListViewAdapter(activity, activity,
                R.layout.forward_dialog_item, signatureList);
        // Same selection handling as the secretariat dialog: the position becomes
        // selectedSignatureId, and the host only receives it on save.
        signatureDialogBuilder.setAdapter(listViewAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listViewAdapter.setSelectedItem(id);

                selectedSignatureId = signatureList.get(id).getId();
                signatureTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
                signatureTextView.setText(signatureList.get(id).getText());
                dialog.dismiss();
            }
        });

        // Same fallback as for secretariats: use the matched index, otherwise the first signature
        // when the list is non-empty.
        if (selectedSignatureId > -1) {
            signatureTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
            signatureTextView.setText(signatureList.get(selectedSignatureId).getText());
            listViewAdapter.setSelectedItem(selectedSignatureId);
        } else if (signatureList.size() > 0) {
            selectedSignatureId = 0;
            signatureTextView.setTextColor(ContextCompat.getColor(activity, R.color.forward_material_text_color));
            signatureTextView.setText(signatureList.get(0).getText());
            listViewAdapter.setSelectedItem(selectedSignatureId);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the toolbar hiding from onCreateView, under the same phone and Main conditions.
        if (activity != null && !activity.isTablet() && activity instanceof Main) {
            ((Main) activity).toolbar.setVisibility(View.VISIBLE);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home item goes back through the activity and is then still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @NonNull
    public CustomActivity getCustomActivity() {
        // Returns the host captured in onCreateView, so before that call this returns null despite
        // the annotation.
        return activity;
    }
}
