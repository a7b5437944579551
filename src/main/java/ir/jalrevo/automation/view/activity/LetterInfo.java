/*
 * onCreate sets up the toolbar and an empty list, then looks the letter up in the realm field of
 * the base activity. It appends rows in a fixed order through add, which drops blank values.
 * Nothing is fetched from the server, and a letter not found locally closes the screen at once.
 */
package ir.jalrevo.automation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.LetterInfoListAdapter;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterInfoItem;
import ir.jalrevo.automation.utility.Utilities;

import java.util.ArrayList;

/**
 * The information of one stored letter (extras "letterCode" and "letterType", as LetterDetail
 * sends them) as title/value rows. The number and the date always show ("-" when the letter has
 * none); the other rows only when the letter holds a value.
 */
public class LetterInfo extends JSONActivity {
    private LetterInfoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLetterInfo);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setTitle("اطلاعات نامه");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewFonts();

        RecyclerView list = (RecyclerView) findViewById(R.id.rcl_letterInfo_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty, and each row below is added at the current end.
        adapter = new LetterInfoListAdapter(this, this, new ArrayList<LetterInfoItem>());
        list.setAdapter(adapter);

        String letterCode = getIntent().getStringExtra("letterCode");
        String letterType = getIntent().getStringExtra("letterType");
        LetterData letter;
        // Without a type, the first letter with the code is taken. With a type, both fields must
        // match, so a code stored under several types resolves to the one asked for.
        if (Utilities.isNullOrEmpty(letterType))
            letter = realm.where(LetterData.class).equalTo("LetterCode", letterCode).findFirst();
        else
            letter = realm.where(LetterData.class).equalTo("LetterCode", letterCode)
                    .equalTo("LetterType", letterType).findFirst();
        // A missing letter finishes the activity before any row is added. The return keeps the
        // rest of onCreate from dereferencing null.
        if (letter == null) {
            finish();
            return;
        }

        add("موضوع", letter.getSubject());
        // The number and the date get "-" so that they pass the empty check in add, while the
        // other text rows disappear when blank.
        add("شماره نامه", Utilities.isNullOrEmpty(letter.getLetterNumber()) ? "-" : letter.getLetterNumber());
        add("تاریخ نامه", Utilities.isNullOrEmpty(letter.getLetterDateStandard()) ? "-" : letter.getLetterDateStandard());
        add("نوع نامه", letter.getInOutTypeKindName());
        add("فرستنده", letter.getReferContactNameSender());
        add("گیرنده", letter.getReferContactNameReceiver());
        add("دبیرخانه", letter.getSecretariatName());
        add("محرمانگی", letter.getConfidentialTypeName());
        // These two booleans are turned into non-empty words, so the urgency and attachment rows
        // always show as well.
        add("فوریت", letter.isUrgent() ? "فوری" : "عادی");
        add("پیوست", letter.getHasAttachment() ? "دارد" : "ندارد");
        add("ایجاد کننده", letter.getEmployeePositionCreatorName());
        add("تاریخ ایجاد", letter.getCreateDateStandard());
        add("امضا کننده", letter.getEmployeePositionSignatureName());
        add("شماره نامه خارجی", letter.getExternalLetterNumber());
        add("تاریخ نامه خارجی", letter.getExternalLetterDateStandard());
        add("مهلت پاسخ", letter.getDeadlineDateTimeStandard());
        add("متن ارجاع", letter.getReferText());
    }

    private void add(String title, String value) {
        // Inserting at getItemCount appends, so the rows keep the order of the calls.
        if (!Utilities.isNullOrEmpty(value))
            adapter.addInfo(new LetterInfoItem(title, value), adapter.getItemCount());
    }
}
