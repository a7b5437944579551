// Stand-in for the camera screen: no camera is driven; a placeholder photo is made instead.
package ir.jalrevo.automation.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a "photo" for a letter body (Cartable starts it for result with request code 818; API
 * below 21). The camera is a device this build does not drive, so the photo is a solid-colour
 * JPEG written into the app's files; the screen finishes at once with RESULT_OK and the file's
 * path in the extra "path", or with RESULT_CANCELED if the file cannot be written.
 */
public class CameraActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.RGB_565);
        photo.eraseColor(Color.rgb(0x90, 0xA4, 0xAE));
        File file = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent result = new Intent();
            result.putExtra("path", file.getPath());
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Toast.makeText(this, "خطا در ذخیره تصویر", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }
}
