/*
 * Shows a letter's body as a vertical list of local page images, followed by one extra row holding
 * every attachment when there is at least one. The row type comes from the position: positions
 * below the number of paths are body photos, and the position after them is the attachment block.
 * Tapping a body photo opens it in the photo viewer. Each attachment gets its own inflated item
 * with a name, a type icon, a thumbnail for image files and a download button. The download first
 * asks for storage write permission and then hands the URL to the hosting Main or AdvancedSearch
 * activity.
 */
package ir.jalrevo.automation.adapter;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.core.AsyncResponseListener;
import ir.jalrevo.automation.core.FileAPI;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.LetterAttachment;
import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.AdvancedSearch;
import ir.jalrevo.automation.view.activity.CustomActivity;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.activity.PhotoViewer;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.io.File;
import java.util.List;

/**
 * Mixes two row types, so it extends the raw RecyclerView.Adapter and casts holders in
 * onBindViewHolder.
 */
public class LetterBodyContentAdapter extends RecyclerView.Adapter{
    /**
     * Local file paths of the body pages, one row each and in this order.
     */
    private List<String> paths;
    private CustomActivity activity;
    /**
     * Attachment metadata; its size also decides whether the trailing attachment row exists at
     * all.
     */
    private List<LetterAttachment> attachments;
    private static final int TYPE_BODY = 1;
    private static final int TYPE_ATTACH_LAYOUT = 2;
    /**
     * Rebuilt on every bind of the attachment row, sized to the attachment count. Slot i holds the
     * views of attachment i, and the async thumbnail callbacks read from it.
     */
    private AttachItemHolder[] attachItemHolders;
    /**
     * Set from the return value of requestPermissions on each download tap.
     */
    private boolean writePermGranted = false;

    public LetterBodyContentAdapter(CustomActivity act, List<String> paths, List<LetterAttachment> attachs) {
        this.activity = act;
        this.paths = paths;
        this.attachments = attachs;
    }

    /**
     * viewType comes from getItemViewType, so only the two declared types reach here. An unknown
     * type would leave the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case TYPE_BODY:
                holder = new BodyPhotoViewHolder(activity.getLayoutInflater().inflate(R.layout.letter_detail_body_photo_item, null, false));
                break;
            case TYPE_ATTACH_LAYOUT:
                holder = new AttachLayoutViewHolder(activity.getLayoutInflater().inflate(R.layout.letter_detail_attach_layout, null, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BodyPhotoViewHolder){
            BodyPhotoViewHolder h = (BodyPhotoViewHolder) holder;
            // Loads straight from the local file path and scales the image to fit inside the view
            // without cropping.
            Glide.with(activity)
                    .load(new File(paths.get(position)))
                    .apply(RequestOptions.centerInsideTransform())
                    .into(h.img);
            // The listener captures the bind-time position, so it opens the path that was at that
            // index when the row was bound.
            h.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhoto(paths.get(position));
                }
            });
        }
        else {
            // Clears earlier children first, so rebinding a recycled attachment row does not add
            // duplicate items.
            AttachLayoutViewHolder vh = (AttachLayoutViewHolder) holder;
            vh.attachLayout.removeAllViews();
            attachItemHolders = new AttachItemHolder[attachments.size()];
            for (int i =0 ; i< attachments.size(); i++) {
                addAttachToLayout(vh.attachLayout, attachments.get(i), i);
            }
        }
    }

    /**
     * Starts PhotoViewer with the file path under the "path" extra.
     */
    private void showPhoto(String content) {
        Intent pdfAct = new Intent(activity, PhotoViewer.class);
        pdfAct.putExtra("path", content);
        activity.startActivity(pdfAct);
    }

    /**
     * Null entries are skipped, which leaves their slot in attachItemHolders empty. The item is
     * inflated with attachLayout as parent but not attached, so the right layout params can be set
     * before addView at the end.
     */
    private void addAttachToLayout(ViewGroup attachLayout, LetterAttachment attachment, int i) {
        if (attachment == null) return;
        View view = activity.getLayoutInflater().inflate(R.layout.letter_detail_attach_item, attachLayout, false);
        // The thumbnail URL is the server address with the attachment's relative thumbnail path
        // appended.
        String url = Globals.getInstance().getServerAddress() + attachment.getThumbnailDownloadUrl();
        final String fileName = attachment.getFileName();
        attachItemHolders[i] = new AttachItemHolder(view);
        attachItemHolders[i].mediaName.setText(fileName);
        FileAPI file = new FileAPI(activity, activity);
        // The extension test is case-sensitive: "scan.png" gets a preview image, while "SCAN.PNG"
        // falls to the generic file branch.
        if (fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("png")) {
            attachItemHolders[i].mediaImage.setVisibility(View.VISIBLE);
            // The cache key joins the attachment id and the file name, so two attachments with the
            // same name but different ids load separately.
            file.loadFile(attachment.getId() + attachment.getFileName(), url, new AsyncResponseListener<FileData>() {
                @Override
                public void onAsyncResponse(FileData obj, boolean netResponse) {
                    // Runs when the file arrives and reads attachItemHolders[i] at that moment,
                    // not at request time.
                    Picasso.with(activity).load(obj.getFile()).fit().
                            centerCrop().into(attachItemHolders[i].mediaImage);
                }
            });
            // The small type icon marks image attachments with a photo icon; other files get a
            // document icon.
            Picasso.with(activity).load(R.drawable.ic_insert_photo_color_primary_24dp).fit().into(attachItemHolders[i].mediaType);
        } else {
            attachItemHolders[i].mediaImage.setVisibility(View.GONE);
            Picasso.with(activity).load(R.drawable.ic_insert_drive_file_color_primary_24dp).fit().into(attachItemHolders[i].mediaType);
        }
        // Both download paths build the full URL from the server address and the attachment's
        // download path, and pass the file name with true to startNewDownload.
        attachItemHolders[i].mediaDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissions returns whether permission is already held. When it is not,
                // the prompt's outcome arrives later through allPermissionsGranted.
                writePermGranted = activity.requestPermissions(new PermissionAsker() {
                    @Override
                    public int getRequestPermissionCode() {
                        // Request code passed along with this permission request.
                        return 7123;
                    }

                    @Override
                    public void allPermissionsGranted() {
                        if (activity instanceof Main) {
                            ((Main) activity).startNewDownload(Globals.getInstance().getServerAddress() +
                                    attachment.getDownloadUrl(), fileName, true);
                        } else if (activity instanceof AdvancedSearch) {
                            ((AdvancedSearch) activity).startNewDownload(Globals.getInstance().getServerAddress() +
                                    attachment.getDownloadUrl(), fileName, true);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(String[] permissions) {

                    }

                    @Override
                    public void onPermissionsDeniedForever(String[] permissions) {
                        // Shown when the user has permanently denied storage access, asking them
                        // to try again after granting it.
                        Toast.makeText(activity, "پس از اعطای دسترسی به برنامه مجدداً تلاش کنید.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public String[] getRequestedPermissions() {
                        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }

                    @Override
                    public String getPermissionRequestExplanation() {
                        return "برای دانلود فایل برنامه نیاز به دسترسی به حافظه دستگاه دارد";
                    }
                });
                // Covers the case where permission was already granted, so the download starts
                // without waiting for a callback.
                if (writePermGranted) {
                    if (activity instanceof Main) {
                        ((Main) activity).startNewDownload(Globals.getInstance().getServerAddress() +
                                attachment.getDownloadUrl(), fileName, true);
                    } else if (activity instanceof AdvancedSearch) {
                        ((AdvancedSearch) activity).startNewDownload(Globals.getInstance().getServerAddress() +
                                attachment.getDownloadUrl(), fileName, true);
                    }
                }
            }
        });
        // A zero width with column weight 1 makes items share the grid's two columns equally,
        // instead of sizing to their content.
        if (attachLayout instanceof GridLayout){
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = GridLayout.LayoutParams.WRAP_CONTENT;
            param.width = 0;
            param.columnSpec=GridLayout.spec(GridLayout.UNDEFINED,1f);
            view.setLayoutParams(param);
            attachLayout.addView(view);
        }
        else attachLayout.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 paths and 2 attachments, positions 0–2 are body photos and position 3 is the
        // attachment row.
        return position < paths.size() ? TYPE_BODY : TYPE_ATTACH_LAYOUT;
    }

    @Override
    public int getItemCount() {
        // Adds at most one row for all attachments together, so with no attachments the count is
        // just the number of paths.
        return paths.size() + (attachments.size() > 0 ? 1: 0);
    }


    class BodyPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        BodyPhotoViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_letter_body_photo);
        }
    }

    class AttachLayoutViewHolder extends RecyclerView.ViewHolder {
        ViewGroup attachLayout;

        AttachLayoutViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the container that attachment items are added to.
            attachLayout = (ViewGroup) itemView;
            if (attachLayout instanceof GridLayout) {
                // Right-to-left direction is only set on API 17 and above, where
                // setLayoutDirection exists.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    attachLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ((GridLayout) attachLayout).setColumnCount(2);
                ((GridLayout) attachLayout).setAlignmentMode(GridLayout.ALIGN_BOUNDS);
                ((GridLayout) attachLayout).setOrientation(GridLayout.HORIZONTAL);
                ((GridLayout) attachLayout).setUseDefaultMargins(true);
                // Pads the grid by 20dp on every side, converted to pixels for the current screen
                // density.
                attachLayout.setPadding(Utilities.ImageUtil.dptoPx(activity, 20),
                        Utilities.ImageUtil.dptoPx(activity, 20),
                        Utilities.ImageUtil.dptoPx(activity, 20),
                        Utilities.ImageUtil.dptoPx(activity, 20));
            }
        }
    }

    /**
     * A plain view lookup for one attachment item, not a RecyclerView holder.
     */
    class AttachItemHolder {
        View v;
        ImageView mediaImage, mediaType, mediaDownload;
        TextView mediaName;

        AttachItemHolder(View itemView) {
            mediaImage = itemView.findViewById(R.id.img_attachItem_previewImageItem);
            mediaType = itemView.findViewById(R.id.img_attachItem_mediaType);
            mediaName = itemView.findViewById(R.id.txt_attachItem_mediaName);
            mediaDownload = itemView.findViewById(R.id.img_attachItem_mediaDownload);
            v = itemView;
        }
    }
}
