package ir.jalrevo.automation.view.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.TodoAdapter;
import ir.jalrevo.automation.core.AlarmAPI;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.utility.AlarmUtil;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Todo;
import ir.jalrevo.automation.view.listener.AlertResultListener;

public class TabDone extends Fragment {
    @BindView(R.id.rcl_todoTab_list)
    RecyclerView todoList;
    /**
     * Adapter over the live query results; it is also told to redraw after every swipe.
     */
    TodoAdapter mAdapter;
    /**
     * A single Paint is reused for every swipe frame; only its colour changes between the two
     * directions.
     */
    Paint p;
    /**
     * Holds the row most recently drawn during a swipe and is overwritten on each frame.
     */
    View itemView;
    /**
     * Set in onCreateView; its realm field serves every query and transaction in this fragment.
     */
    Todo activity;

    public TabDone() {
        p = new Paint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_todo, container, false);
        ButterKnife.bind(this, v);

        activity = (Todo)getActivity();
        // The results stay tied to this Realm. Once a change to a reminder's done flag or a
        // deletion is committed, the reminder leaves this list.
        RealmResults<AlarmData> alarms = activity.realm.where(AlarmData.class).equalTo("done", 1)
                .findAllSorted("date", Sort.DESCENDING);
        mAdapter = new TodoAdapter(alarms, activity, activity);
        todoList.setLayoutManager(new LinearLayoutManager(activity));
        // A throwaway LinearLayoutManager only supplies its default vertical orientation, so
        // dividers fall between stacked rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                new LinearLayoutManager(activity).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.recycler_divider));
        todoList.addItemDecoration(dividerItemDecoration);
        activity.setViewGroupFonts(todoList);
        todoList.setAdapter(mAdapter);

        initSwipe();

        return v;
    }

    private void initSwipe() {
        // The constructor arguments and getMovementFlags both allow swipes in either direction and
        // no dragging.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // The icons are decoded once, when the callback is built. That needs getResources, so
            // the fragment must be attached, as it is during onCreateView.
            Bitmap left_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24dp);
            Bitmap right_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_alarm_white_24dp);

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows cannot be reordered.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // A new API object is built for each swipe. postCode is read here for the status
                // call, while the delete path reads the current user post id again inside its
                // request.
                final AlarmAPI alarmAPI = new AlarmAPI(activity, activity);
                final String postCode = Globals.getInstance().getCurrentUserPostId();
                if (swipeDir == ItemTouchHelper.LEFT) {
                    // Deletion needs confirmation. Declining does nothing, and the row is shown
                    // again by the notifyDataSetChanged call at the end.
                    Utilities.confirmAlert(activity, "حذف",
                            "آیا از حذف این یادآوری اطمینان دارید؟",
                            new AlertResultListener() {
                                @Override
                                public void alertConfirmed(int requestCode) {
                                    activity.realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(@NonNull Realm realm) {
                                            // The swiped row is matched to its reminder through
                                            // the alarm id its view holder carries; if no reminder
                                            // matches, nothing is done.
                                            final AlarmData alarm = realm.where(AlarmData.class)
                                                    .equalTo("id", ((TodoAdapter.TodoItemViewHolder)viewHolder).alarmId).findFirst();
                                            if (alarm != null) {
                                                // A positive id goes to the server first; a zero or
                                                // negative id is handled only locally.
                                                if (alarm.getId() > 0) {
                                                    final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, null, "حذف یادآوری", false, true);
                                                    alarmAPI.deleteReminder(Globals.getInstance().getCurrentUserPostId(),
                                                            String.valueOf(alarm.getId()), new AsyncResponseListener<Void>() {
                                                                @Override
                                                                public void onAsyncResponse(Void obj, boolean netResponse) {
                                                                    // This callback runs after executeTransaction has
                                                                    // returned, so the deletion needs its own begin and
                                                                    // commit. The device alarm is cancelled first
                                                                    // because its id and name are read from the record.
                                                                    // On failure the record stays and a toast is shown.
                                                                    if (netResponse) {
                                                                        AlarmUtil.cancelAlarm(activity, alarm.getId(), alarm.getName());
                                                                        activity.realm.beginTransaction();
                                                                        alarm.deleteFromRealm();
                                                                        activity.realm.commitTransaction();
                                                                    } else {
                                                                        Toast.makeText(activity, "خطا در حذف یادآوری", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    // The progress dialog closes on success and on
                                                                    // failure alike.
                                                                    pd.dismiss();
                                                                }
                                                            });
                                                } else {
                                                    // Still inside the transaction, so the record can be
                                                    // deleted directly.
                                                    AlarmUtil.cancelAlarm(activity, alarm.getId(), alarm.getName());
                                                    alarm.deleteFromRealm();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void alertNotConfirmed(int requestCode) {

                                }
                            });
                } else {
                    // Right swipes skip the confirmation dialog.
                    activity.realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            final AlarmData alarm = realm.where(AlarmData.class)
                                    .equalTo("id", ((TodoAdapter.TodoItemViewHolder)viewHolder).alarmId).findFirst();
                            if (alarm != null) {
                                if (alarm.getId() > 0) {
                                    final ProgressDialog pd = Utilities.showIndefiniteProgress(activity, null, "تغییر وضعیت", false, true);
                                    // The false argument is the status sent to the server; locally
                                    // the done flag goes back to 0 on success.
                                    alarmAPI.changeReminderStatus(postCode, String.valueOf(alarm.getId()), false,
                                            new AsyncResponseListener<Void>() {
                                                @Override
                                                public void onAsyncResponse(Void obj, boolean netResponse) {
                                                    if (netResponse) {
                                                        // Re-arms the device alarm from the reminder's
                                                        // stored data. The done flag is then cleared in a
                                                        // separate transaction, because this callback runs
                                                        // outside the one above.
                                                        AlarmUtil.resetAlarm(activity, alarm);
                                                        activity.realm.beginTransaction();
                                                        alarm.setDone(0);
                                                        activity.realm.commitTransaction();
                                                    } else {
                                                        Toast.makeText(activity, "خطا در تغییر وضعیت",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                    pd.dismiss();
                                                }
                                            });
                                } else {
                                    // For a local-only reminder, the alarm is re-armed and the
                                    // reminder marked pending within the current transaction.
                                    AlarmUtil.resetAlarm(activity, alarm);
                                    alarm.setDone(0);
                                }
                            }
                        }
                    });
                }
                // Runs at once, before any dialog answer or server reply, so the swiped-away row
                // is rebound and shown again. Reminders that really change leave the list later,
                // through the live results.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    itemView = viewHolder.itemView;
                    // The icon is a square one third of the row height, inset by that same amount
                    // from the row's side, top and bottom. For a 90 px row, width is 30, so the
                    // icon spans 30 to 60 px in from the side and is centred vertically.
                    float height = (float)itemView.getBottom() - (float)itemView.getTop();
                    float width = height / 3;

                    // A positive dX is a right swipe: the fill runs from the row's left edge to x
                    // = dX and holds the alarm icon. A dX of zero or less paints from the right
                    // edge with the delete icon.
                    if (dX > 0) {
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float)itemView.getLeft(), (float)itemView.getTop(), dX,(float)itemView.getBottom());
                        c.drawRect(background,p);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width ,(float) itemView.getTop() + width,(float) itemView.getLeft()+ 2 * width,(float)itemView.getBottom() - width);
                        c.drawBitmap(right_icon,null,icon_dest,p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float)itemView.getRight() + dX, (float) itemView.getTop(),(float) itemView.getRight(), (float)itemView.getBottom());
                        c.drawRect(background,p);
                        RectF icon_dest = new RectF((float)itemView.getRight() - 2 * width ,(float)itemView.getTop() + width,(float)itemView.getRight() - width,(float)itemView.getBottom() - width);
                        c.drawBitmap(left_icon,null,icon_dest,p);
                    }
                }
                // Drawn after the background, this call offsets the row itself by dX so the
                // painting shows behind it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(todoList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
