/*
 * Runs one Realm query for the news row, fills the text views, then sets the picture twice on the
 * same ImageView. The first load happens at once from the FileData cache row keyed by the image
 * URL, or from a placeholder. The second comes when FileAPI's callback reports a network result,
 * and it replaces the first. The realm field is inherited from CustomActivity.
 */
package ir.jalrevo.automation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.utility.Utilities;

/**
 * One announcement: the NewsData row whose id comes in the extra "id" (a String), with its title,
 * date, text and picture. The picture is shown from the file cache and fetched again through
 * FileAPI, as the news list does. An unknown id closes the screen.
 */
public class NewsDetail extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarNewsDetail);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setTitle("اخبار");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String id = getIntent().getStringExtra("id");
        // A null id skips the query, so equalTo never gets null. findFirst returns null when no
        // row matches, for example a news id that is no longer stored.
        NewsData news = id == null ? null : realm.where(NewsData.class).equalTo("id", id).findFirst();
        if (news == null) {
            // finish() does not end onCreate, so the return is needed; without it the code below
            // would call getTitle on null.
            finish();
            return;
        }

        ((TextView) findViewById(R.id.txt_newsDetail_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.txt_newsDetail_date)).setText(Utilities.numbersToPersian(news.getDate()));
        ((TextView) findViewById(R.id.txt_newsDetail_text)).setText(news.getText());
        setViewFonts();

        final ImageView image = (ImageView) findViewById(R.id.img_newsDetail_image);
        FileData cached = realm.where(FileData.class).equalTo("urlCode", news.getImageUrl()).findFirst();
        // Two cases fall back to the placeholder: no cache row for this URL, or a row whose file
        // is null.
        if (cached == null || cached.getFile() == null) {
            Glide.with(this).load(R.drawable.ic_no_image_news_background).into(image);
        } else {
            Glide.with(this).load(cached.getFile()).into(image);
        }
        // The fetch runs even when a cached picture is already shown, so a newer copy can replace
        // it later.
        new FileAPI(this, this).loadFile(null, news.getImageUrl(), new AsyncResponseListener<FileData>() {
            @Override
            public void onAsyncResponse(FileData obj, boolean netResponse) {
                // Only network answers redraw the image, since the cached copy was already handled
                // above. Skipping the load while finishing keeps Glide from loading into a closing
                // activity.
                if (netResponse && obj.getFile() != null && !isFinishing()) {
                    Glide.with(NewsDetail.this)
                            .load(obj.getFile())
                            .apply(RequestOptions.errorOf(R.drawable.ic_no_image_news_background))
                            .into(image);
                }
            }
        });
    }
}
