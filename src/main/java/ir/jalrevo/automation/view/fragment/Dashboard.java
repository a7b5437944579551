/*
 * Builds the dashboard screen, which has a fixed organization card, one expandable report card per
 * summary entry with six letter-count badges that open cartable lists, and a list of news rows
 * that open a detail screen. onCreateView binds the views and creates the DashboardAPI, and
 * onResume uses it to request the summary and the news each time the fragment resumes. The
 * callbacks rebuild views in place instead of clearing the containers. Report cards are slotted by
 * summary id. News rows are matched by an Integer tag, and newsLastItemId carries the last valid
 * row index from addNewsItemLayout to removeInvalidItems so that leftover rows can be trimmed.
 */
package ir.jalrevo.automation.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.DashboardAPI;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.model.CartableSummery;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.model.SummeryData;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.NewsDetail;

import java.util.List;

public class Dashboard extends Fragment
{

    /**
     * View references for one inflated report card, looked up once so that addReportToLayout and
     * its click listeners can reach the title, the collapsible body, the six count badges, their
     * clickable areas and their icons.
     */
    private static class reportItemHolder
    {
        /**
         * True means the card body is hidden. Each click on the title area flips it, and
         * addReportToLayout sets it to false once a card is built, because new cards start
         * expanded.
         */
        boolean collapse = true;
        LinearLayout cardContainer;
        TextView reportTitle;
        RelativeLayout expandCollapseLayout;
        ImageView expandCollapse;

        RelativeLayout allLetterlayout;
        TextView allLetterCount;

        RelativeLayout unreadLayout;
        TextView unreadText;

        RelativeLayout secretForwardLayout;
        TextView secretForwardText;

        RelativeLayout urgentLayout;
        TextView highPriorityText;

        RelativeLayout actionLayout;
        TextView todoText;

        RelativeLayout deadLineLayout;
        TextView deadLineText;

        ImageView imgAllLetter;
        ImageView imgUnread;
        ImageView imgSecret;
        ImageView imgPriority;
        ImageView imgAction;
        ImageView imgDeadline;
        View v;

        reportItemHolder(View itemView)
        {

            cardContainer = (LinearLayout) itemView.findViewById(R.id.lay_report_container);
            reportTitle = (TextView) itemView.findViewById(R.id.txt_report_title);
            expandCollapseLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_title);
            expandCollapse = (ImageView) itemView.findViewById(R.id.img_report_expandColapse);

            allLetterlayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_allLetter);
            allLetterCount = (TextView) itemView.findViewById(R.id.txt_report_allLetterCount);

            unreadLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_unread);
            unreadText = (TextView) itemView.findViewById(R.id.txt_report_unreadCount);

            secretForwardLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_secretForward);
            secretForwardText = (TextView) itemView.findViewById(R.id.txt_report_secretForwardCount);

            urgentLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_highPriority);
            highPriorityText = (TextView) itemView.findViewById(R.id.txt_report_highPriorityCount);

            actionLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_todo);
            todoText = (TextView) itemView.findViewById(R.id.txt_report_todoCount);

            deadLineLayout = (RelativeLayout) itemView.findViewById(R.id.lay_report_deadLine);
            deadLineText = (TextView) itemView.findViewById(R.id.txt_report_deadLineCount);

            imgAllLetter = (ImageView) itemView.findViewById(R.id.img_report_allLetterIcon);
            imgUnread = (ImageView) itemView.findViewById(R.id.img_report_unreadIcon);
            imgSecret = (ImageView) itemView.findViewById(R.id.img_report_secretForwardIcon);
            imgPriority = (ImageView) itemView.findViewById(R.id.img_report_highPriorityIcon);
            imgAction = (ImageView) itemView.findViewById(R.id.img_report_actionIcon);
            imgDeadline = (ImageView) itemView.findViewById(R.id.img_report_deadLineIcon);
            v = itemView;
        }

    }

    /**
     * View references for one news row. itemView is kept so the row can be tagged, given a click
     * listener and inserted into newsLayout. The separator stays in its layout state unless
     * setItemTemp is told the row is not the last one.
     */
    private static class newsItemHolder
    {
        ImageView newsImage;
        TextView newsTitle;
        TextView newsTimeAgo;
        View separator;
        View itemView;

        public newsItemHolder(View itemView)
        {
            newsImage = (ImageView) itemView.findViewById(R.id.img_news_image);
            newsTitle = (TextView) itemView.findViewById(R.id.txt_news_title);
            newsTimeAgo = (TextView) itemView.findViewById(R.id.txt_news_timeAgo);
            separator = itemView.findViewById(R.id.view_news_separator);
            this.itemView = itemView;

        }
    }

    /**
     * Highest row index placed or refreshed during the current news response, with -1 meaning none
     * yet. getNews resets it before each pass, addNewsItemLayout raises it, and removeInvalidItems
     * removes every row after it.
     */
    private int newsLastItemId = -1;
    /**
     * Host activity, cast to Main. It supplies the Realm instance, the toolbar, the menu adapters
     * and showCartableFragment, so this fragment only works inside Main.
     */
    Main activity;
    private LinearLayout newsContainer;
    private LinearLayout newsLayout;
    /**
     * Typed as ViewGroup because the layout may provide a GridLayout or another container, and
     * addReportToLayout checks which one before adding cards.
     */
    private ViewGroup reportContainer;
    private DashboardAPI dashboardAPI;

    /**
     * Overlay shown while content loads. addReportToLayout hides it as soon as the first report
     * card is built.
     */
    private RelativeLayout contentProgressBarHolder;


    /**
     * The order matters here: activity must be assigned before loadCardInfoFromServer, which
     * passes it to Glide. dashboardAPI is created here and first used in onResume, which the
     * fragment lifecycle runs after onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        activity = (Main) getActivity();
        newsContainer = (LinearLayout) view.findViewById(R.id.lay_dashboard_newsContainer);
        newsLayout = (LinearLayout) view.findViewById(R.id.lay_dashboard_newsLayout);
        reportContainer = (ViewGroup) view.findViewById(R.id.lay_dashboard_reportContainer);
        contentProgressBarHolder = (RelativeLayout) view.findViewById(R.id.contentProgressBarHolder);
        // Makes no network request itself; it only wires and shows the static organization card.
        loadCardInfoFromServer(view);

        activity.toolbar.setTitle("اتوماسیون نمونه");
        dashboardAPI = new DashboardAPI(activity, activity);
        return view;
    }

    /**
     * Sets up the organization card: a click opens a fixed web page through an ACTION_VIEW intent,
     * and the bundled building image is loaded center-cropped with Glide before the card is made
     * visible.
     */
    private void loadCardInfoFromServer(View view)
    {
        CardView orgCard = (CardView) view.findViewById(R.id.org_card);
        orgCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example"));
                startActivity(browserIntent);
            }
        });
        ImageView orgImage = (ImageView) view.findViewById(R.id.img_dashboard_org);
        Glide.with(activity).load(R.drawable.faragoster_building).apply(RequestOptions.centerCropTransform()).into(orgImage);
        orgCard.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on every resume, so both lists are fetched again whenever the fragment returns to the
     * foreground. The callbacks replace matching views rather than appending, so repeated resumes
     * do not pile up duplicate cards or rows.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        getSummery();
        getNews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Called from addReportToLayout whenever the overlay is still visible when a card is about to
     * be added.
     */
    public void hideContentProgressBar()
    {
        contentProgressBarHolder.setVisibility(View.GONE);
    }

    public void showContentProgressBar()
    {
        contentProgressBarHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the summary list and adds or replaces one card per entry, in list order. A null
     * list leaves the existing cards unchanged. Card placement comes from each entry's id; the
     * loop index passed along does not set the position.
     */
    private void getSummery()
    {
        AsyncResponseListener<List<SummeryData>> asyncResponseListener = new AsyncResponseListener<List<SummeryData>>()
        {
            @Override
            public void onAsyncResponse(List<SummeryData> obj, boolean netResponse)
            {
                if (obj != null)
                {
                    // size is also the trim bound below, so after a network response with 3
                    // entries, any children at index 3 and above are removed.
                    int size = obj.size();
                    for (int i = 0; i < size; i++)
                    {
                        addReportToLayout(obj.get(i), i);
                    }
                    // The server's list drops cached cards it no longer has (e.g. an earlier user's).
                    while (netResponse && reportContainer.getChildCount() > size)
                        reportContainer.removeViewAt(size);
                }
            }
        };

        dashboardAPI.getSummary(asyncResponseListener);
    }

    /**
     * Skips the request entirely when the hide-news preference is set, so newsContainer then keeps
     * whatever visibility it already had.
     */
    private void getNews()
    {
        boolean hideNews = Utilities.readBooleanFromPreferences(activity, Globals.Constants.PreferencesTypes.HIDE_DASHBOARD_NEWS);
        if (!hideNews)
        {
            AsyncResponseListener<List<NewsData>> asyncResponseListener = new AsyncResponseListener<List<NewsData>>()
            {
                @Override
                public void onAsyncResponse(List<NewsData> obj, boolean netResponse)
                {
                    if (obj != null)
                    {
                        // Reset before placing rows so that an index raised by an earlier response
                        // cannot keep old rows past the trim.
                        newsLastItemId = -1;
                        for (int i = 0; i < obj.size(); i++)
                        {
                            addNewsItemLayout(obj.get(i));
                        }
                        // Runs only after every item is placed, so trimming sees the final last
                        // index. With an empty list nothing is placed, and trimming removes every
                        // row.
                        removeInvalidItems();
                    }
                }
            };

            dashboardAPI.getNews(asyncResponseListener);
        }
    }

    /**
     * Builds one report card from a summary entry. It sets the title, wires the expand and
     * collapse toggle, then reads the cached CartableSummery rows for the entry from Realm to fill
     * badges and click targets. Finally it shows the card expanded and puts it into
     * reportContainer at the index given by the entry's id. A null entry is ignored.
     */
    private void addReportToLayout(SummeryData summeryData, int itemIndex)
    {
        if (summeryData == null)
        {
            return;
        }
        if (contentProgressBarHolder.getVisibility() == View.VISIBLE)
        {
            hideContentProgressBar();
        }
        // Inflated with attachToRoot false so the card gets the container's layout params but is
        // added later, at a chosen index.
        final View view = activity.getLayoutInflater().inflate(R.layout.dashboard_report_item, reportContainer, false);
        final reportItemHolder myHolder = new reportItemHolder(view);
        // Title is the name and position joined by a slash, for example "Name/Role".
        myHolder.reportTitle.setText(summeryData.getName() + "/" + summeryData.getPosition());

        // The toggle turns on the collapse flag. Collapsing fades the body to alpha 0 over 300 ms
        // and then sets it GONE. Expanding animates alpha back to 1 and sets it VISIBLE when the
        // animation ends. The arrow turns by -90 or +90 degrees, so its angle stays paired with
        // the flag after any number of clicks.
        myHolder.expandCollapseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!myHolder.collapse)
                {
                    myHolder.cardContainer.animate().alpha(0).setDuration(300).withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            myHolder.cardContainer.setVisibility(View.GONE);
                        }
                    });

                    myHolder.expandCollapse.animate().rotationBy(-90).setDuration(200).start();

                    myHolder.collapse = true;
                }
                else
                {
                    myHolder.cardContainer.animate().alpha(1).setDuration(300).withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            myHolder.cardContainer.setVisibility(View.VISIBLE);
                        }
                    });

                    myHolder.expandCollapse.animate().rotationBy(90).setDuration(200).start();

                    myHolder.collapse = false;
                }

            }
        });

        // Counts come from the local Realm cache of CartableSummery rows whose summeryId matches
        // this entry, not from the summary object itself.
        List<CartableSummery> cartableSummeries;

        cartableSummeries = activity.realm.where(CartableSummery.class)
                .equalTo("summeryId", summeryData.getId())
                .findAll();


        if (cartableSummeries != null)
        {
            // Each row updates the one badge its img key selects. The six click listeners are set
            // again on every pass, and each new one replaces the one before, so the listeners of
            // the final pass remain. Every pass builds the same base args from summeryData.
            for (int i = 0; i < cartableSummeries.size(); i++)
            {

                // All six listeners of a pass share this one Cartable and this one Bundle. Each
                // click writes its own INBOX_LETTER_TYPE into the shared Bundle before
                // setArguments, so the value from the latest click is the one passed on.
                final Cartable cartable = new Cartable();
                final Bundle args = new Bundle();
                // Base arguments, the same for every area: the inbox letter type, the folder code
                // "Inbox-0", and the entry's position code as the user.
                args.putString(Cartable.Args.LETTER_TYPE.toString(), LetterData.LetterTypes.INBOX.toString());
                args.putString(Cartable.Args.FOLDER_CODE.toString(), "Inbox-0");
                args.putString(Cartable.Args.USER.toString(), summeryData.getPositionCode());
                myHolder.allLetterlayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // On tablets, entry 1 is marked selected in both the collapsed and the
                        // full menu adapters before the cartable fragment is shown.
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.ALL.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);
                    }
                });

                myHolder.unreadLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.UNREAD.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);

                    }
                });

                myHolder.secretForwardLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.SECRET.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);

                    }
                });

                myHolder.urgentLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.URGENT.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);

                    }
                });

                myHolder.actionLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.ACTION.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);

                    }
                });

                myHolder.deadLineLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (activity.isTablet())
                        {
                            activity.collapsedListAdapter.setSelected(1);
                            activity.menuListAdapter.setSelected(1);
                        }
                        args.putString(Cartable.Args.INBOX_LETTER_TYPE.toString(), Cartable.InboxLetterTypes.DEADLINE.toString());
                        cartable.setArguments(args);
                        activity.showCartableFragment(cartable);

                    }
                });

                CartableSummery temp = cartableSummeries.get(i);
                String count = temp.getCount();
                // The count is parsed as an int only to cap it: "1500" becomes "+999", while "42"
                // stays "42". The result is then converted to Persian digits. A count that is not
                // numeric makes Integer.valueOf throw NumberFormatException.
                String countPersian = Utilities.numbersToPersian(Integer.valueOf(count) > 999 ? "+999" : count);
                // Maps the row's img key to a badge: total to all letters, unseen to unread,
                // secret to secret forward, time to deadline, task to to-do, and fori to high
                // priority. Any other key changes nothing.
                switch (temp.getImg())
                {
                    case "total":
                        myHolder.allLetterCount.setVisibility(View.VISIBLE);
                        myHolder.allLetterCount.setText(countPersian);
                        // A zero count hides the badge with INVISIBLE rather than GONE, so the
                        // badge keeps its space and the row layout does not shift.
                        if (count.equals("0")) myHolder.allLetterCount.setVisibility(View.INVISIBLE);
                        break;
                    case "unseen":
                        myHolder.unreadText.setVisibility(View.VISIBLE);
                        myHolder.unreadText.setText(countPersian);
                        if (count.equals("0")) myHolder.unreadText.setVisibility(View.INVISIBLE);
                        break;
                    case "secret":
                        myHolder.secretForwardText.setVisibility(View.VISIBLE);
                        myHolder.secretForwardText.setText(countPersian);
                        if (count.equals("0")) myHolder.secretForwardText.setVisibility(View.INVISIBLE);
                        break;
                    case "time":
                        myHolder.deadLineText.setVisibility(View.VISIBLE);
                        myHolder.deadLineText.setText(countPersian);
                        if (count.equals("0")) myHolder.deadLineText.setVisibility(View.INVISIBLE);
                        break;
                    case "task":
                        myHolder.todoText.setVisibility(View.VISIBLE);
                        myHolder.todoText.setText(countPersian);
                        if (count.equals("0")) myHolder.todoText.setVisibility(View.INVISIBLE);
                        break;
                    case "fori":
                        myHolder.highPriorityText.setVisibility(View.VISIBLE);
                        myHolder.highPriorityText.setText(countPersian);
                        if (count.equals("0")) myHolder.highPriorityText.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        // New cards start expanded. The flag is cleared and the arrow is rotated 90 degrees over 1
        // ms, so the first click on the title collapses the card and turns the arrow back.
        myHolder.collapse = false;
        myHolder.cardContainer.setVisibility(View.VISIBLE);
        myHolder.expandCollapse.animate().rotationBy(90).setDuration(1).start();

        // Icons come from bundled drawables through Glide and are set on every card build.
        Glide.with(activity).load(R.drawable.all_letter).into(myHolder.imgAllLetter);
        Glide.with(activity).load(R.drawable.unread).into(myHolder.imgUnread);
        Glide.with(activity).load(R.drawable.secret_forward).into(myHolder.imgSecret);
        Glide.with(activity).load(R.drawable.dead_line).into(myHolder.imgDeadline);
        Glide.with(activity).load(R.drawable.action_letter).into(myHolder.imgAction);
        Glide.with(activity).load(R.drawable.high_priority).into(myHolder.imgPriority);

        // The summary id doubles as the item's position in the container
        View oldView = reportContainer.getChildAt(Integer.valueOf(summeryData.getId()));
        // A child already at that index is removed first so the rebuilt card takes its slot. For
        // example, id "2" removes child 2 and inserts the new card at index 2. The id must be
        // numeric and no larger than the remaining child count, otherwise addView throws.
        if (oldView != null)
        {
            reportContainer.removeView(oldView);
        }
        // In a GridLayout, a width of 0 with a column weight of 1 makes cards share the row width
        // equally. Other containers keep the params produced when the card was inflated.
        if (reportContainer instanceof GridLayout)
        {
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = 0;
            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

            view.setLayoutParams(param);

            reportContainer.addView(view, Integer.valueOf(summeryData.getId()));
        }
        else
        {
            reportContainer.addView(view, Integer.valueOf(summeryData.getId()));
        }

    }

    /**
     * Builds one news row. Its image comes first from local data, shown with Picasso, or from a
     * placeholder drawable. A background FileAPI load then swaps in the server image when it
     * differs.
     */
    public newsItemHolder setItemTemp(NewsData data, boolean isLast)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.news_list_item, newsContainer, false);
        final newsItemHolder myHolder = new newsItemHolder(view);

        myHolder.newsTitle.setText(data.getTitle());
        myHolder.newsTimeAgo.setText(data.getDate());
        FileData fileData;
        // Splits the image URL on the marker "empId": "a/empId123" gives ["a/", "123"], so "123"
        // is passed as the employee id. A URL without the marker gives one piece and falls through
        // to the Realm lookup by urlCode.
        final String[] empIdSplit = data.getImageUrl().split("empId");
        if (empIdSplit.length > 1)
        {
            String empId = empIdSplit[1];
            fileData = FileAPI.getEmployeeImageFileData(activity, empId);
        }
        else
        {
            fileData = activity.realm.where(FileData.class).equalTo("urlCode", data.getImageUrl()).findFirst();
        }

        // With no cached file, the placeholder drawable is shown until the asynchronous load
        // below, if it succeeds, replaces it.
        if (fileData != null && fileData.getFile() != null)
        {
            Picasso.with(activity).load(fileData.getFile()).noFade().into(myHolder.newsImage);
        }
        else
        {
            Glide.with(activity).load(R.drawable.ic_no_image_news_background).into(myHolder.newsImage);
        }

        // data1 copies the cached entry into a final local so the anonymous listener can compare
        // hashes with it.
        FileAPI fap = new FileAPI(activity, activity);
        final FileData data1 = fileData;
        fap.loadFile(null, data.getImageUrl(), new AsyncResponseListener<FileData>()
        {
            @Override
            public void onAsyncResponse(FileData obj, boolean netResponse)
            {
                // Reload only when the server returned a file that differs from the cached one
                if (netResponse)
                {
                    if (obj.getFile() != null)
                    {
                        // Comparing hashes avoids reloading an image that already matches the
                        // cached one. With no cached entry, any returned file is loaded.
                        if (data1 == null || !data1.getHash().equals(obj.getHash()))
                        {
                            Glide.with(activity)
                                    .load(obj.getFile())
                                    .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image_news_background))
                                    .apply(RequestOptions.errorOf(R.drawable.ic_no_image_news_background))
                                    .into(myHolder.newsImage);
                        }
                    }
                }
            }
        });

        // addNewsItemLayout always passes false, so each row it builds shows its separator.
        if (!isLast)
        {
            myHolder.separator.setVisibility(View.VISIBLE);
        }
        return myHolder;
    }

    /**
     * Adds or refreshes one news row. The news id, parsed to an int, is the row's tag. A row with
     * the same tag is replaced at its index; otherwise the new row is appended. In both cases
     * newsLastItemId is updated so removeInvalidItems knows where valid rows end.
     */
    public void addNewsItemLayout(NewsData temp)
    {
        newsItemHolder newsItemHolder = setItemTemp(temp, false);
        final int newsId = Integer.valueOf(temp.getId());

        // Child count is read once. Any removal during the scan is followed at once by an insert
        // at the same index and a break, so the count stays correct.
        int count = newsLayout.getChildCount();
        boolean updated = false;
        int i = 0;
        for (; i < count; i++)
        {
            View oldNewsItem = newsLayout.getChildAt(i);
            if (oldNewsItem != null)
            {
                // Every row added here is tagged with a boxed Integer, so equals compares the
                // numeric ids. The id must parse as an int, otherwise Integer.valueOf above
                // throws.
                if (oldNewsItem.getTag().equals(newsId))
                {
                    updated = true;
                    newsLayout.removeView(oldNewsItem);
                    // Keeps the largest index seen, because a later item in the response may
                    // refresh a row that sits earlier in the layout.
                    if (i > newsLastItemId)
                    {
                        newsLastItemId = i;
                    }
                    // The replacement row is a fresh view, so it needs its own tag and click
                    // listener before it is inserted at the old index.
                    newsItemHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent newsDetail = new Intent(activity, NewsDetail.class);
                            newsDetail.putExtra("id", String.valueOf(newsId));
                            startActivity(newsDetail);
                        }
                    });
                    newsItemHolder.itemView.setTag(newsId);
                    newsLayout.addView(newsItemHolder.itemView, i);
                    break;
                }
            }
        }

        if (!updated)
        {
            newsItemHolder.itemView.setTag(newsId);

            newsItemHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent newsDetail = new Intent(activity, NewsDetail.class);
                    newsDetail.putExtra("id", String.valueOf(newsId));
                    startActivity(newsDetail);
                }
            });
            newsLayout.addView(newsItemHolder.itemView);
            // The scan ran to the end without a break, so i equals the old child count, which is
            // the index of the row just appended.
            newsLastItemId = i;
        }

        // Any placed row makes the news section visible. removeInvalidItems may hide it again
        // after the pass.
        newsContainer.setVisibility(View.VISIBLE);
    }

    // Removes news items beyond the last one updated or added
    private void removeInvalidItems()
    {
        // Example: with 5 rows and newsLastItemId 1, rows 4, 3 and 2 are removed, in that order.
        // Removing from the end keeps the lower indices stable during the loop.
        if (newsLayout.getChildCount() - 1 > newsLastItemId)
        {
            for (int i = newsLayout.getChildCount() - 1; i > newsLastItemId; i--)
            {
                newsLayout.removeView(newsLayout.getChildAt(i));
            }
        }

        // newsLastItemId is still -1 only when no row was placed in this pass, and then every row
        // has been removed, so the whole section is hidden.
        newsContainer.setVisibility(newsLastItemId < 0 ? View.GONE : View.VISIBLE);
    }
}
