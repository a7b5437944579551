/*
 * Offers three ways to pass on one letter: sharing through Telegram, sharing through a general
 * send chooser, and opening the LetterFax dialog. onCreateView stores the activity, and then
 * readBundle loads the LetterData record for the letter code and type from Realm. The Telegram and
 * mail handlers look up the matching LetterBody and pass the subject and the body content to
 * intentMessageTelegram or sendEmail. Both of those wrap the content path in a FileProvider URI
 * and start a chooser. Every handler dismisses this dialog before it acts.
 */
package ir.jalrevo.automation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.JSONActivity;

import java.io.File;

public class LetterSend extends CustomDialogFragment {

    private String letterCode;
    private String letterType;
    JSONActivity activity;
    private LetterData letterData;

    /**
     * The parameter order is type first, then code; the bundle keys match those read in
     * readBundle.
     */
    public static LetterSend newInstance(String letterType, String letterCode) {
        Bundle bundle = new Bundle();
        bundle.putString("letterCode", letterCode);
        bundle.putString("letterType", letterType);
        LetterSend letterSend = new LetterSend();
        letterSend.setArguments(bundle);
        return letterSend;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * case is reported as false.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            letterCode = bundle.getString("letterCode");
            letterType = bundle.getString("letterType");
            // Needs the activity field already set, because the query goes through activity.realm.
            letterData = activity.realm.where(LetterData.class).equalTo("LetterCode", letterCode).equalTo("LetterType", letterType).findFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String title = "ارسال";
        activity = (JSONActivity) getActivity();
        // This branch runs after the activity is assigned, which readBundle depends on.
        if (savedInstanceState == null) {
            readBundle(getArguments());
        } else {
            readBundle(savedInstanceState);
        }
        View v = inflater.inflate(R.layout.letter_action_chooser_dialog, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.my_toolbar);
        toolbar.setLayoutDirection(1);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setTitle(title);
        v.findViewById(R.id.lay_letterDialog_telegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Finds the body by code and type at click time; if no body exists, the tap only
                // closes the dialog.
                LetterBody letterBody = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findFirst();
                if (letterBody != null) {
                    // The subject becomes the message text, and the body content is passed as the
                    // file path.
                    intentMessageTelegram(Utilities.numbersToPersian(letterData.getSubject()), letterBody.getContent());
                }
            }
        });
        v.findViewById(R.id.lay_letterDialog_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LetterBody letterBody = activity.realm.where(LetterBody.class).equalTo("letterCode", letterCode).equalTo("letterType", letterType).findFirst();
                if (letterBody != null) {
                    sendEmail(Utilities.numbersToPersian(letterData.getSubject()), letterBody.getContent());
                }
            }
        });

        v.findViewById(R.id.lay_letterDialog_fax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Opens the fax dialog with the same type and code, in the order that
                // LetterFax.newInstance takes them here.
                LetterFax letterFax = LetterFax.newInstance(letterType, letterCode);
                letterFax.show(activity.getSupportFragmentManager(), "fax");
            }
        });

        return v;
    }

    void sendEmail(String msg, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null path sends only the text and subject, with no attachment.
        if (path != null) {
            File pdfFile = new File(path);
            // The URI authority is the app's package name followed by ".provider", so the file is
            // shared through a content URI rather than a raw file path.
            Uri uri = FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider", pdfFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        // The subject line is fixed text, while the letter subject goes into EXTRA_TEXT.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "نامه اتوماسیون نمونه");
        shareIntent.setType("application/pdf");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    void intentMessageTelegram(String msg, String path) {
        // Checks that Telegram is installed first; otherwise only a toast is shown.
        if (isAppAvailable(activity, "org.telegram.messenger")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (path != null) {
                File pdfFile = new File(path);
                Uri uri = FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider", pdfFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Restricting the intent to the Telegram package limits the chooser to that app.
            shareIntent.setPackage("org.telegram.messenger");
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setType("application/pdf");
            startActivity(Intent.createChooser(shareIntent, "نامه اتوماسیون نمونه"));
        } else {
            Toast.makeText(activity, "برنامه تلگرام نصب نیست", Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    @Override
    public CustomActivity getCustomActivity() {
        // Returns the field assigned in onCreateView, so it is null before the view has been
        // created.
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments so that readBundle can restore the same code and type from the
        // saved state.
        outState.putAll(getArguments());
    }


}
