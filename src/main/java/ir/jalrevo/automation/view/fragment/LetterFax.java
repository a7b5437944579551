/*
 * Shows a dialog that sends a letter as a fax. newInstance stores the letter type and code, and
 * onCreateView restores them and reads the letter from Realm to show its number and subject. It
 * also wires a toolbar whose menu passes the typed fax number and the attachment switch to
 * sendFax. sendFax posts the request through LetterDetailAPI using the current user's post id, and
 * the dialog is dismissed only after a successful response.
 */
package ir.jalrevo.automation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.LetterDetailAPI;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;

public class LetterFax extends CustomDialogFragment
{
    /**
     * Set at the start of onCreateView through getCustomActivity; sendFax and its toasts use it,
     * so they depend on the view having been created.
     */
    private JSONActivity activity;
    private String letterCode;
    private String letterType;
    private EditText faxNumber;
    private SwitchCompat hasAttach;

    /**
     * The arguments are taken in the order type, then code. They are stored under the keys
     * readBundle reads.
     */
    public static LetterFax newInstance(String letterType, String letterCode)
    {
        Bundle args = new Bundle();
        args.putString("letterCode", letterCode);
        args.putString("letterType", letterType);

        LetterFax fragment = new LetterFax();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bundle leaves both fields unchanged.
     */
    private void readBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            this.letterCode = bundle.getString("letterCode");
            this.letterType = bundle.getString("letterType");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        String title = "فکس";
        this.activity = (JSONActivity) getCustomActivity();
        // The saved state holds a copy of the arguments (see onSaveInstanceState), so either
        // source gives the same values.
        readBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);

        // Fetch the required data from the database
        LetterData letterData = ((CustomActivity)getActivity()).realm.where(LetterData.class).equalTo("LetterCode", this.letterCode).equalTo("LetterType", this.letterType).findFirst();

        // Generate the top section of the dialog
        View v = inflater.inflate(R.layout.fax_dialog, container, false);
        TextView letterNumber = (TextView) v.findViewById(R.id.txt_fax_letterNumber);
        TextView letterSubject = (TextView) v.findViewById(R.id.txt_fax_letterSubject);
        this.faxNumber = (EditText) v.findViewById(R.id.edt_fax_faxNumber);
        // The sample number is set only as a hint and is never a default value, so an untouched
        // field still reads as empty in sendFax.
        this.faxNumber.setHint(Utilities.numbersToPersian("02123456789"));
        this.hasAttach = (SwitchCompat) v.findViewById(R.id.swt_fax_attach);
        LinearLayout hasAttachLayout = (LinearLayout) v.findViewById(R.id.lay_fax_attach);
        // Tapping anywhere on the row flips the switch, so the whole row acts as the attachment
        // toggle.
        hasAttachLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (hasAttach.isChecked())
                    hasAttach.setChecked(false);
                else
                    hasAttach.setChecked(true);
            }
        });

        // The letter number is shown after passing through numbersToPersian, and the subject is
        // shown as stored.
        letterNumber.setText(Utilities.numbersToPersian(letterData.getLetterNumber()));
        letterSubject.setText(letterData.getSubject());

        // Generate the toolbar
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        // The back arrow closes the dialog without sending anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LetterFax.this.dismiss();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.inflateMenu(R.menu.confirm_dialog_fragment);
        // The handler does not check which item was tapped; any menu item sends the fax with the
        // current field and switch values.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                sendFax(faxNumber.getText().toString(), hasAttach.isChecked());
                return true;
            }
        });
        toolbar.setTitle(title);
        Utilities.fixToolbarToastMessages(activity, toolbar, this);

        return v;
    }

    /**
     * A null or empty number only shows a toast and sends nothing. The post code comes from
     * Globals rather than the arguments, so the fax goes out under the current user's post;
     * letterType is not sent.
     */
    public void sendFax(String faxNumber, boolean hasAttach)
    {
        if (!Utilities.isNullOrEmpty(faxNumber))
        {
            String postCode = Globals.getInstance().getCurrentUserPostId();
            LetterDetailAPI letterDetailAPI = new LetterDetailAPI(this.activity, this.activity);
            letterDetailAPI.sendLetterReferAsFax(postCode, letterCode, hasAttach, faxNumber, new AsyncResponseListener<Void>()
            {
                @Override
                public void onAsyncResponse(Void obj, boolean netResponse)
                {
                    // Success closes the dialog through getDialog().dismiss(). Failure keeps it
                    // open so the number can be edited and sent again.
                    if (netResponse)
                    {
                        Toast.makeText(activity, "ارسال فکس با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                        getDialog().dismiss();
                    }
                    else
                        Toast.makeText(activity, "خطا در ارسال فکس", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
            Toast.makeText(activity, "شماره فکس نمی تواند خالی باشد", Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity()
    {
        // Unlike the activity field, this reads getActivity() on every call, so it is usable
        // before onCreateView assigns the field.
        return (CustomActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the original arguments so that readBundle finds letterCode and letterType after
        // recreation.
        outState.putAll(getArguments());
    }
}
