/*
 * Shows news items stored in Realm, sorted by id, and asks NewsAPI for news when the screen opens
 * and on each swipe-to-refresh. onCreate wires the views, toolbar, adapter and scroll listener,
 * then shows a full-screen progress holder and calls getNews. The adapter reads straight from the
 * Realm query, so the response callback never touches the list; it only hides the progress holder
 * and stops the refresh spinner. newsAPI is created in onCreate just before the first getNews
 * call, and getNews needs it to exist.
 */
package ir.jalrevo.automation.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import io.realm.RealmResults;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.NewsRealmAdapter;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.NewsAPI;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.listener.EndlessScrollListener;

import java.util.List;

public class NewsList extends JSONActivity {
    NewsAPI newsAPI;
    private Toolbar toolbar;
    private RecyclerView newsList;
    /**
     * Built when the field is initialised, with the activity as context; scrollListener below uses
     * it, so it must stay declared above that field.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    private RelativeLayout contentProgressBarHolder;

    private NewsRealmAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        /*********************** findViews*********************/
        newsList = (RecyclerView) findViewById(R.id.listNewsItems);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swp_news_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNews();
                // Clears the spinner right after the request starts; the response callback in
                // getNews clears it again, which does no harm.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        contentProgressBarHolder = (RelativeLayout) findViewById(R.id.contentListProgressBarHolder);

        AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.layAppbarNews);
        if (Build.VERSION.SDK_INT >= 21) {
            // Adds 18dp of top padding to the app bar only on API 21 and above, converted to
            // pixels for this device's density.
            appbarLayout.setPadding(0, Utilities.ImageUtil.dptoPx(NewsList.this, 18), 0, 0);
        }

        /*************************ToolbarArea**********************/
        toolbar = (Toolbar) findViewById(R.id.toolbarNews);
        setSupportActionBar(toolbar);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_24dp);
        } catch (Exception e) {
        }

        toolbar.setTitle("اخبار");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A navigation tap ends the screen with RESULT_CANCELED, so a caller waiting for a
                // result sees it as cancelled.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setSupportActionBar(toolbar);
        setViewFonts();

        /*****************************************************/
        RealmResults<NewsData> news = realm.where(NewsData.class).findAllSorted("id");
        mAdapter = new NewsRealmAdapter(news, this, this);
        newsList.setAdapter(mAdapter);
        newsList.addOnScrollListener(scrollListener);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_padding_right_divider));
        newsList.addItemDecoration(dividerItemDecoration);
        newsList.setLayoutManager(layoutManager);

        // getnews
        newsAPI = new NewsAPI(this, this);

        // The progress holder covers the list before the first request; hideContentProgressBar
        // undoes this when the response arrives.
        showContentProgressBar();

        getNews();

    }


    public void hideContentProgressBar(){
        // Acts only while the holder is visible, so later responses, such as from swipe refresh,
        // leave the list's visibility alone.
        if (contentProgressBarHolder.getVisibility() == View.VISIBLE) {
            contentProgressBarHolder.setVisibility(View.GONE);
            newsList.setVisibility(View.VISIBLE);
        }

    }

    public void showContentProgressBar(){
        // INVISIBLE rather than GONE keeps the list's place in the layout while the holder covers
        // it.
        newsList.setVisibility(View.INVISIBLE);
        contentProgressBarHolder.setVisibility(View.VISIBLE);
    }

    private void getNews() {

        // Ignores both the returned list and the netResponse flag; each response only ends the
        // loading UI.
        AsyncResponseListener<List<NewsData>> asyncResponseListener
                = new AsyncResponseListener<List<NewsData>>() {
            @Override
            public void onAsyncResponse(List<NewsData> obj, boolean netResponse) {
                hideContentProgressBar();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };

        newsAPI.getNews(asyncResponseListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Relies on layoutManager being set already, which holds because field initialisers run in
     * declaration order. onLoadMore only clears the adapter's loading state.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
        @Override
        public void onLoadMore(LoadingListener loadingListener) {
            mAdapter.setLoading(false);
        }
    };
}
