package ir.jalrevo.automation.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import io.realm.RealmResults;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.TodoAdapter;
import ir.jalrevo.automation.core.AlarmAPI;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.view.TabSwipeViewPager;
import ir.jalrevo.automation.view.fragment.LetterReminder;
import ir.jalrevo.automation.view.fragment.TabDone;

/**
 * The reminders (AlarmData rows in Realm) in two tabs: the ones not yet done (TabPending) and the
 * done ones (TabDone). The button adds a reminder kept only on the device. Views are bound by
 * Todo_ViewBinding.
 */
public class Todo extends JSONActivity {
    Toolbar toolbar;
    TabSwipeViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        ButterKnife.bind(this);

        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setTitle("یادآوری ها");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager.setAdapter(new TodoPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        setViewFonts();

        new AlarmAPI(this, this).reminderEmployeePosition(getCurrentUserPostId(), new AsyncResponseListener<Void>() {
            @Override
            public void onAsyncResponse(Void result, boolean status) {
            }
        });
    }

    /**
     * Opens LetterReminder for a reminder that is not tied to a letter and lives only on the
     * device (AlarmUtil.setLocalAlarm).
     */
    void onFabAddClick() {
        LetterReminder reminder = LetterReminder.newLocalAddReminderInstance(false, "");
        reminder.show(getSupportFragmentManager(), "remind");
    }

    private static class TodoPagerAdapter extends FragmentPagerAdapter {

        TodoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new TabPending() : new TabDone();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "انجام نشده" : "انجام شده";
        }
    }

    /**
     * The reminders not yet done (done == 0). A row opens LetterReminder for editing, where it can
     * be marked done; the list follows Realm, so the row then moves to TabDone.
     */
    public static class TabPending extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.tab_todo, container, false);
            RecyclerView todoList = (RecyclerView) v.findViewById(R.id.rcl_todoTab_list);

            Todo activity = (Todo) getActivity();
            RealmResults<AlarmData> alarms = activity.realm.where(AlarmData.class).equalTo("done", 0)
                    .findAllSorted("date", Sort.DESCENDING);
            todoList.setLayoutManager(new LinearLayoutManager(activity));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                    new LinearLayoutManager(activity).getOrientation());
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_divider));
            todoList.addItemDecoration(dividerItemDecoration);
            todoList.setAdapter(new TodoAdapter(alarms, activity, activity));
            return v;
        }
    }
}
