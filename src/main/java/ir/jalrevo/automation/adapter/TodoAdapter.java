/*
 * Shows AlarmData records from a Realm collection as to-do rows. Each row gets a title, a time
 * label shown only for today's date, and a tap handler that opens a LetterReminder dialog to edit
 * the reminder. onCreateViewHolder inflates the row and applies the activity fonts, and
 * onBindViewHolder parses the stored date string on every bind.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.AlarmData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Todo;
import ir.jalrevo.automation.view.fragment.LetterReminder;

import java.util.Calendar;

public class TodoAdapter extends RealmRecyclerViewAdapter<AlarmData, RecyclerView.ViewHolder> {

    private final Todo activity;
    private LayoutInflater inflater;
    private final Context context;

    public TodoAdapter(OrderedRealmCollection<AlarmData> data, Context context, Todo activity) {
        // The true flag turns on Realm auto-update, so the list refreshes when the underlying
        // collection changes.
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public TodoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.todo_list_item, parent, false);
        // Fonts are applied once at inflation, so rebinding a recycled row does not repeat this
        // work.
        activity.setViewGroupFonts((ViewGroup) view);
        TodoItemViewHolder viewHolder = new TodoItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        TodoItemViewHolder holder = (TodoItemViewHolder) viewHolder;
        final AlarmData alarmData = getItem(position);
        if (alarmData != null) {
            // An empty name falls back to a fixed title string.
            if (!alarmData.getName().equals(""))
                holder.todoTitle.setText(Utilities.numbersToPersian(alarmData.getName()));
            else
                holder.todoTitle.setText(Utilities.numbersToPersian("یادآوری"));
            holder.alarmId = alarmData.getId();
            // Expects the date as "year/month/day hour:minute" with one space; a value without
            // that space or separators throws an index error here.
            String[] dateTimeString = alarmData.getDate().split(" ");
            String[] date = dateTimeString[0].split("/");
            String[] time = dateTimeString[1].split(":");

            Calendar now = Calendar.getInstance();
            // Year, month and day come from the current Gregorian calendar, and the month is
            // shifted by one because Calendar.MONTH counts from zero. The values are unpadded, so
            // the comparison below matches only a stored date with no leading zeros: a stored
            // month "03" does not equal "3".
            Calendar tmp = (Calendar)now.clone();
            String year = String.valueOf(tmp.get(Calendar.YEAR));
            String month = String.valueOf(tmp.get(Calendar.MONTH) + 1);
            String day = String.valueOf(tmp.get(Calendar.DAY_OF_MONTH));
            if (date[0].equalsIgnoreCase(year) && date[1].equalsIgnoreCase(month) && date[2].equalsIgnoreCase(day))
                holder.todoTime.setVisibility(View.VISIBLE);
            else
                holder.todoTime.setVisibility(View.INVISIBLE);

            // Integer.valueOf throws NumberFormatException on non-numeric parts, and nothing here
            // catches it.
            final int alarmYear = Integer.valueOf(date[0]);
            final int alarmMonth = Integer.valueOf(date[1]);
            final int alarmDay = Integer.valueOf(date[2]);
            final int alarmHour = Integer.valueOf(time[0]);
            final int alarmMinute = Integer.valueOf(time[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit dialog gets the parsed date parts and the done flag, and its title
                    // goes through Utilities.numbersToPersian.
                    LetterReminder letterReminderFragment = LetterReminder.newEditInstance(false, Utilities.numbersToPersian(alarmData.getName()), alarmData.getId(), alarmData.isDone(), alarmYear, alarmMonth, alarmDay, alarmHour, alarmMinute);
                    letterReminderFragment.show(activity.getSupportFragmentManager(), "remind");
                }
            });
        }
    }

    /**
     * Holds the two text views and the bound alarm id, so a recycled row always reflects its
     * latest bind.
     */
    public class TodoItemViewHolder extends RecyclerView.ViewHolder {

        TextView todoTime;
        TextView todoTitle;
        public int alarmId;

        TodoItemViewHolder(View itemView) {
            super(itemView);
            todoTime = (TextView) itemView.findViewById(R.id.txt_todoItem_time);
            todoTitle = (TextView) itemView.findViewById(R.id.txt_todoItem_title);
        }

    }

}
