/*
 * Shows a full-screen pager of images, starting from one file path passed in the intent extra
 * "path", plus any numbered sibling files found next to it. The list of paths is built once in
 * onCreate, reversed, and then shared by the pager adapter, the toolbar page counter and
 * downloadFile. toggleToolbar fades the toolbar in and out. The toolbar menu copies every image
 * into the Pictures folder of external storage once the write-storage permission is obtained.
 */
package ir.jalrevo.automation.view.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.adapter.FullScreenImageAdapter;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.HackyViewPager;
import ir.jalrevo.automation.view.listener.PermissionAsker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PhotoViewer extends CustomActivity {
    private Toolbar toolbar;
    private ArrayList<String> imagePath;
    /**
     * Holds the value returned by requestPermissions in downloadFile and decides whether the copy
     * block after that call runs.
     */
    private boolean writePermGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        // A missing "path" entry yields an empty string, which the Utilities.isNullOrEmpty check
        // below catches.
        String path = getIntent().getExtras().getString("path", "");
        if (Utilities.isNullOrEmpty(path)) {
            finish();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbarPhoto);

        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.inflateMenu(R.menu.menu_photo_view);
        // The listener does not check which item was tapped, so any item in menu_photo_view starts
        // downloadFile.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                downloadFile();
                return true;
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        imagePath = new ArrayList<>();
        imagePath.add(path);
        // The loop probes numbered files in order and stops at the first one that is missing. For
        // "/d/a.png" it checks "/d/a_1.png", then "/d/a_2.png", and so on, so a gap ends the list.
        // split takes a regex, so the dot in ".png" is escaped to match only a literal dot.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            // If the path has no ".png", split returns the whole path, so "/d/a.jpg" leads to
            // probing "/d/a.jpg_1.png".
            String tempPath = path.split("\\.png")[0] + "_" + i + ".png";
            File fileTemp = new File(tempPath);
            if (fileTemp.exists()) {
                imagePath.add(tempPath);
            } else {
                break;
            }
        }

        // After reversing, the intent's own file is last: for a.png, a_1.png and a_2.png the order
        // becomes a_2, a_1, a.
        Collections.reverse(imagePath);

        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.pager);
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(PhotoViewer.this, imagePath, false);
        viewPager.setAdapter(adapter);
        // Opens on the last index, which after the reverse is the file named in the intent.
        viewPager.setCurrentItem(imagePath.size() - 1);
        // imagePath always holds at least the intent path, so both branches pass 1 here; with
        // three images the title starts as 3/1.
        if (imagePath.size() > 1) {
            setToolbarTitle(1);
        } else {
            setToolbarTitle(imagePath.size());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the pager position into a count from the intent's file: with three images,
                // position 2 shows 1 and position 0 shows 3.
                setToolbarTitle(imagePath.size() - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    public void toggleToolbar() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            // Fades to transparent first and sets INVISIBLE only in the end action, so the fade
            // can be seen; showing does the steps in reverse order.
            toolbar.animate().alpha(0.0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.INVISIBLE);
                }
            });

        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().alpha(1.0f);
        }
    }

    public void setToolbarTitle(int pageCount) {
        // Builds the text as total/current, so with three images on the second page it reads 3/2,
        // then passes it through Utilities.numbersToPersian.
        toolbar.setTitle(Utilities.numbersToPersian(imagePath.size() + "/" + pageCount));
    }

    public void downloadFile() {

        // Images are copied either from allPermissionsGranted or, when requestPermissions returns
        // true, by the block after this call.
        writePermGranted = requestPermissions(new PermissionAsker() {
            @Override
            public int getRequestPermissionCode() {
                return 7123;
            }

            @Override
            public void allPermissionsGranted() {
                try {
                    // Copies each image under its own file name into Pictures on external storage,
                    // creating the folder first if it is absent; the first IOException stops the
                    // loop, so later images are skipped and the failure toast shows.
                    for (int i = 0; i < imagePath.size(); i++) {
                        File originFile = new File(imagePath.get(i));

                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Pictures");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        File newFile = new File(myDir, originFile.getName());
                        Utilities.copy(originFile, newFile);
                    }
                    Toast.makeText(PhotoViewer.this, "نامه با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PhotoViewer.this, "ذخیره نامه با خطا مواجه شد", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onPermissionsGranted(String[] persmission) {

            }

            @Override
            public void onPermissionsDeniedForever(String[] permission) {
                // Shown when the permission has been denied for good; nothing is copied in that
                // case.
                Toast.makeText(PhotoViewer.this, "پس از اعطای دسترسی به برنامه مجدداً تلاش کنید.", Toast.LENGTH_LONG).show();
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

        if (writePermGranted) {
            try {
                // Same copy steps as in allPermissionsGranted, run here when requestPermissions
                // reported the permission as already granted.
                for (int i = 0; i < imagePath.size(); i++) {
                    File originFile = new File(imagePath.get(i));

                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/Pictures");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    File newFile = new File(myDir, originFile.getName());
                    Utilities.copy(originFile, newFile);
                }
                Toast.makeText(PhotoViewer.this, "نامه با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(PhotoViewer.this, "ذخیره نامه با خطا مواجه شد", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity get its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
