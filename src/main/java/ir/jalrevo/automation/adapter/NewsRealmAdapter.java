/*
 * Binds news records from a live Realm collection to a RecyclerView that ends with a loading
 * footer row. For each news row it first shows the image already stored locally or a placeholder.
 * The local image is an employee image when the image URL contains the "empId" marker, and
 * otherwise the FileData stored under that URL. It then asks FileAPI for the file and swaps in the
 * loaded image when its hash differs from the local one. Tapping a row opens NewsDetail with the
 * item's id, and the row count and footer position come from RealmLoadMoreRecyclerAdapter.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.NewsDetail;

public class NewsRealmAdapter extends RealmLoadMoreRecyclerAdapter<NewsData, RecyclerView.ViewHolder> {
    private final Context context;
    private final CustomActivity activity;
    private LayoutInflater inflater;

    /**
     * The view type for the last position. News rows use 0.
     */
    private static final int FOOTER_VIEW = 1;


    public NewsRealmAdapter(OrderedRealmCollection<NewsData> data, CustomActivity activity, Context context) {
        // autoUpdate true lets the Realm adapter redraw when the collection changes.
        super(data, true);
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOTER_VIEW) {

            View v = activity.getLayoutInflater().inflate(R.layout.endless_recycler_last_item, parent, false);

            holder = new LoadingProgressViewHolder(v);

        } else {

            View view = inflater.inflate(R.layout.news_list_item, parent, false);
            activity.setViewGroupFonts((ViewGroup) view);

            holder = new NewsItemViewHolder(view);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are not bound here, so their progress bar keeps the GONE state set in its
        // constructor.
        if(holder instanceof NewsItemViewHolder) {
            final NewsItemViewHolder myHolder = (NewsItemViewHolder)holder;
            // Rows with no item from getItem are left as they are.
            final NewsData current = getItem(position);

            if(current != null) {
                myHolder.newsTitle.setText(current.getTitle());
                myHolder.newsTimeAgo.setText(Utilities.numbersToPersian(current.getDate()));

                final FileData fileData;
                // employee images are addressed by an "empId" marker in the image url
                String[] empIdSplit = current.getImageUrl().split("empId");
                // Splitting on the marker turns "a/empId42" into ["a/", "42"], so index 1 is the
                // text after the first marker.
                if(empIdSplit.length > 1) {
                    final String empId = empIdSplit[1];
                    fileData = FileAPI.getEmployeeImageFileData(activity, empId);
                } else {
                    // Queries the activity's Realm on the current thread. findFirst gives null
                    // when no record matches.
                    fileData = activity.realm.where(FileData.class).equalTo("urlCode", current.getImageUrl()).findFirst();
                }

                if(fileData == null || fileData.getFile() == null) {
                    Glide.with(context)
                            .load(R.drawable.ic_no_image_news_background)
                            .into(myHolder.newsImage);
                } else {
                    // noFade shows the local file at once, with no fade-in.
                    Picasso.with(context).load(fileData.getFile()).noFade().into(myHolder.newsImage);
                }


                FileAPI fap = new FileAPI(context, activity);
                final FileData data = fileData;
                final String boundImageUrl = current.getImageUrl();
                // Records on the holder which URL it is showing, so a late callback can detect
                // that the holder has since been rebound to another item.
                myHolder.boundImageUrl = boundImageUrl;
                fap.loadFile(null, current.getImageUrl(), new AsyncResponseListener<FileData>() {
                    @Override
                    public void onAsyncResponse(FileData obj, boolean netResponse) {
                        // Drops responses for a URL the holder no longer shows. Without this
                        // check, a slow load could paint its image onto a recycled row.
                        if(!boundImageUrl.equals(myHolder.boundImageUrl)) {
                            return;
                        }
                        // Only a response with netResponse true and a file can replace the image.
                        if(netResponse && obj.getFile() != null) {
                            // Redraws only when there was no local record or the hashes differ, so
                            // an unchanged file is not loaded twice.
                            if(data == null || (!data.getHash().equals(obj.getHash()))) {
                                Glide.with(context)
                                        .load(obj.getFile())
                                        .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image_news_background))
                                        .apply(RequestOptions.errorOf(R.drawable.ic_no_image_news_background))
                                        .into(myHolder.newsImage);
                            }
                        }

                    }

                });

                // The listener captures this bind's item, so each tap opens the item the row was
                // last bound to.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewsDetail.class);
                        intent.putExtra("id", current.getId());
                        activity.startActivity(intent);

                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With no news, the count is 1 and position 0 is
        // the footer.
        return position == getItemCount() -1 ? FOOTER_VIEW : 0;
    }

    private class NewsItemViewHolder extends RecyclerView.ViewHolder {

        ImageView newsImage;
        TextView newsTitle;
        TextView newsTimeAgo;
        String boundImageUrl;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            this.newsImage = itemView.findViewById(R.id.img_news_image);
            this.newsTitle = itemView.findViewById(R.id.txt_news_title);
            this.newsTimeAgo = itemView.findViewById(R.id.txt_news_timeAgo);

            activity.setViewGroupFonts((ViewGroup) itemView);
        }
    }

    private class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar prg;
        LoadingProgressViewHolder(View itemView) {
            super(itemView);
            prg = itemView.findViewById(R.id.prgEndlessListLoading);
            // The footer starts hidden.
            prg.setVisibility(View.GONE);
        }
    }
}
