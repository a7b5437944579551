/*
 * Shows a scrolling calendar list that mixes month headers, week headers and day rows in one list.
 * The caller supplies the list, and each item's runtime class picks its view type: CalendarMonth,
 * CalendarWeek, or anything else, which is treated as a CalendarDay. Binding fills each holder,
 * and day rows get one inflated row per event, sorted with all-day events first. Clicks on a day's
 * events or its empty row go back to CalendarActivity to open or create an event, but only while
 * the activity's month view is hidden.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.model.CalendarDay;
import ir.jalrevo.automation.model.CalendarEvent;
import ir.jalrevo.automation.model.CalendarMonth;
import ir.jalrevo.automation.model.CalendarWeek;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CalendarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The three type constants must match the holder classes in onBindViewHolder, which chooses its
 * branch by holder class rather than by type code.
 */
public class CalendarParallaxRecyclerAdapter extends RecyclerView.Adapter {

    private static final int MONTH = 1;
    private static final int WEEK = 2;
    private static final int DAY = 3;
    private static final String TAG = "CalendarAdapter";
    /**
     * This is the caller's own list, kept by reference, so changes the caller makes to it reach
     * the adapter without any notify call.
     */
    ArrayList<Object> items;
    Context ctx;
    private CalendarActivity activity;

    public CalendarParallaxRecyclerAdapter(Context context, CalendarActivity activity, @NonNull ArrayList<Object> someData) {
        super();
        this.activity = activity;
        this.items = someData;
        this.ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ParallaxViewHolder pvh = null;
        // getItemViewType only ever returns MONTH, WEEK or DAY, so one of these cases always runs
        // and a holder is returned.
        switch (viewType) {
            case MONTH:
                View headerView = activity.getLayoutInflater().inflate(R.layout.calendar_item_month_header, null);
                pvh = new MonthHeaderViewHolder(headerView);
                break;
            case WEEK:
                View weekHeaderView = activity.getLayoutInflater().inflate(R.layout.calendar_item_week_header, null);
                pvh = new WeekHeaderViewHolder(weekHeaderView);
                break;
            case DAY:
                View dayView = activity.getLayoutInflater().inflate(R.layout.calendar_item_day_details, null);
                pvh = new DayViewHolder(dayView);
                break;
        }

        return pvh;
    }

    @Override
    public int getItemViewType(int position) {

        Object obj = items.get(position);

        // Any object that is neither a month nor a week falls through to DAY, and onBindViewHolder
        // then casts it to CalendarDay.
        return (obj instanceof CalendarMonth) ? MONTH : ((obj instanceof CalendarWeek) ? WEEK : DAY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MonthHeaderViewHolder) {
            CalendarMonth cm = (CalendarMonth) items.get(position);
            MonthHeaderViewHolder h = (MonthHeaderViewHolder)holder;
            h.txtName.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d", cm.getName(), cm.getYear())));
            Glide.with(ctx).load(cm.getImageResId()).into(h.getBackgroundImage());
            h.getBackgroundImage().centerCrop(true);
            h.getBackgroundImage().reuse();
        } else if (holder instanceof WeekHeaderViewHolder) {
            CalendarWeek cw = (CalendarWeek)items.get(position);
            WeekHeaderViewHolder h = (WeekHeaderViewHolder)holder;
            // Builds "<start month> <start day> - <end month> <end day>", where the end month name
            // and its trailing space appear only when it differs from the start month. Each day
            // number comes from parsing the third slash-separated field of a date, so a field of
            // "05" prints as 5. The digits are then converted to Persian.
            h.text.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s %d - %s%d", cw.getStartMonthName(),
                    Integer.parseInt(cw.getStartDate().split("/")[2]),
                    cw.getStartMonthName().equals(cw.getEndMonthName()) ? "" : cw.getEndMonthName() + " ",
                    Integer.parseInt(cw.getEndDate().split("/")[2]))));
        } else if (holder instanceof DayViewHolder) {
            final CalendarDay day = (CalendarDay)items.get(position);
            DayViewHolder h = (DayViewHolder)holder;
            h.number.setText(Utilities.numbersToPersian(String.valueOf(day.getDayOfMonthNumber())));
            h.name.setText(Utilities.numbersToPersian(day.getDayOfWeekName()));
            final List<CalendarEvent> events = day.getEvents();
            // Holders are recycled, so rows left from the previous day bound here must be removed
            // before this day's events are added.
            if (h.events.getChildCount() > 0) h.events.removeAllViews();
            if (events != null && events.size() > 0) {
                // Sorts the list returned by getEvents in place, putting events with a higher
                // getAllDay value first and then ordering by title. For example, an all-day "B"
                // comes before a timed "A", and a timed "A" comes before a timed "C".
                Collections.sort(events, new Comparator<CalendarEvent>() {
                    @Override
                    public int compare(CalendarEvent event, CalendarEvent event2) {
                        return event.getAllDay() > event2.getAllDay() ? -1 :
                                event.getAllDay() < event2.getAllDay() ? 1 :
                                        event.getTitle().compareTo(event2.getTitle());
                    }
                });
                for (int i = 0; i < events.size(); i++) {
                    View v = activity.getLayoutInflater().inflate(R.layout.calendar_schedule_day_event_item, null);
                    final CalendarEvent event = events.get(i);
                    // Calendar ids without this prefix are looked up as device calendars, and the
                    // row background takes that calendar's colour. The colour setter used depends
                    // on which Drawable subclass the background resource inflates to. Rows for
                    // other ids keep the layout's own background.
                    if (!event.getCalendarId().startsWith("FARAGOSTAR")) {
                        int color = activity.getDeviceCalendarById(event.getCalendarId()).getColor();
                        v.setBackgroundResource(R.drawable.bg_calendar_event_device);
                        Drawable backgroundDrawable = v.getBackground();
                        if (backgroundDrawable instanceof ShapeDrawable) {
                            ((ShapeDrawable)backgroundDrawable).getPaint().setColor(color);
                        } else if (backgroundDrawable instanceof GradientDrawable) {
                            ((GradientDrawable)backgroundDrawable).setColor(color);
                        } else if (backgroundDrawable instanceof ColorDrawable) {
                            ((ColorDrawable)backgroundDrawable).setColor(color);
                        }
                    }
                    TextView title = (TextView)v.findViewById(R.id.txt_calendar_schedule_event_title);
                    TextView time = (TextView)v.findViewById(R.id.txt_calendar_schedule_event_time);
                    String eventTitle = event.getTitle();
                    // An empty title is replaced with a fixed placeholder so the row never shows
                    // blank.
                    if (eventTitle.length() == 0) eventTitle = "(بدون عنوان)";
                    title.setText(eventTitle);
                    // The time is hidden for all-day events and on the middle days of a multi-day
                    // event, where this day is neither the start day nor the end day.
                    if (event.getAllDay() == 1 || !(event.getStartDayString().equals(day.getDate()) || event.getEndDayString().equals(day.getDate()))) {
                        time.setVisibility(View.GONE);
                    } else {
                        // For a multi-day event, the start day shows a prefix with the start time
                        // and the end day shows a prefix with the end time. An event that starts
                        // and ends on the same day shows "start - end".
                        if (!event.getStartDayString().equals(event.getEndDayString())) {
                            if (event.getStartDayString().equals(day.getDate())) {
                                time.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "از %s", event.getStartTimeString())));
                            } else if (event.getEndDayString().equals(day.getDate())) {
                                time.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "تا %s", event.getEndTimeString())));
                            }
                        } else {
                            time.setText(Utilities.numbersToPersian(String.format(Locale.getDefault(), "%s - %s", event.getStartTimeString(), event.getEndTimeString())));
                        }
                        time.setVisibility(View.VISIBLE);
                    }
                    h.events.addView(v);
                    // Tapping an event records its id for editing and opens its detail view, but
                    // only when the month view is not showing.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!activity.isMonthViewVisible()) {
                                activity.setEditEventId(event.getId());
                                activity.showEventViewFragment(event.getId());
                            }
                        }
                    });
                    // The row was inflated with no parent, so it has no layout params until
                    // addView gives it LinearLayout params. This cast therefore depends on running
                    // after addView.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
                    params.topMargin = Utilities.ImageUtil.dptoPx(activity, 8);
                    v.setLayoutParams(params);
                }
            } else {
                // A day with no events, or a null list, gets a single clickable text row instead
                // of event rows.
                TextView noEvent = new TextView(ctx);
                noEvent.setTextColor(ContextCompat.getColor(ctx, R.color.swipe_menu_item_4));
                noEvent.setText(R.string.calendar_no_event_text);
                noEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the empty row prefills a new event on this day from 12:00 to
                        // 13:00 and opens the add-event screen, again only outside month view.
                        if (!activity.isMonthViewVisible()) {
                            activity.setEventDate(day.getDate());
                            activity.setEventStartTime("12:00");
                            activity.setEventEndTime("13:00");
                            activity.showEventAddFragment();
                        }
                    }
                });
                h.events.addView(noEvent);
            }
        }
        // Fonts are applied on every bind, to the whole item view including the event rows just
        // added.
        activity.setViewGroupFonts((ViewGroup)holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the shared list without telling the RecyclerView. Call addAll next, because its
     * notifyDataSetChanged covers both the removal and the additions.
     */
    public void removeAllNoNotify(){
        items.clear();
    }

    public void addAll(ArrayList<Object> calendarData) {
        items.addAll(calendarData);
        notifyDataSetChanged();
    }

    /**
     * Month header with a parallax background. Its image view is the one whose id is returned by
     * getParallaxImageId, and onBindViewHolder loads the month's image into it with Glide.
     */
    private static class MonthHeaderViewHolder extends ParallaxViewHolder {
        TextView txtName;
        MonthHeaderViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView)itemView.findViewById(R.id.txt_month_header_name);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.img_month_header_image;
        }
    }

    private static class WeekHeaderViewHolder extends ParallaxViewHolder{

        TextView text;

        WeekHeaderViewHolder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.txt_calendar_item_week_header);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.img_week_header_image;
        }
    }

    /**
     * Day row holder. Its events LinearLayout is emptied and refilled on each bind.
     */
    private static class DayViewHolder extends ParallaxViewHolder{

        TextView number;
        TextView name;
        LinearLayout events;

        DayViewHolder(View parent) {
            super(parent);
            this.number = (TextView) parent.findViewById(R.id.txt_calendar_day_number);
            this.name = (TextView) parent.findViewById(R.id.txt_calendar_day_name);
            this.events = (LinearLayout) parent.findViewById(R.id.lay_calendar_day_events);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.img_day_header_image;
        }
    }
}
