package ir.jalrevo.automation.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Transformation;

import io.realm.Realm;
import io.realm.RealmModel;

import ir.jalrevo.automation.model.CartableSummery;
import ir.jalrevo.automation.model.DeviceCalendar;
import ir.jalrevo.automation.model.FastArchiveFolder;
import ir.jalrevo.automation.model.FastSignature;
import ir.jalrevo.automation.model.FileData;
import ir.jalrevo.automation.model.ImageData;
import ir.jalrevo.automation.model.LetterAttachment;
import ir.jalrevo.automation.model.LetterBody;
import ir.jalrevo.automation.model.LetterData;
import ir.jalrevo.automation.model.LetterFastRefersContact;
import ir.jalrevo.automation.model.LetterFirstReceiver;
import ir.jalrevo.automation.model.LetterRefer;
import ir.jalrevo.automation.model.NewsData;
import ir.jalrevo.automation.model.NoteData;
import ir.jalrevo.automation.model.ReceiverContact;
import ir.jalrevo.automation.model.ReservedReferText;
import ir.jalrevo.automation.model.SecretariatData;
import ir.jalrevo.automation.model.Signature;
import ir.jalrevo.automation.model.SummeryData;
import ir.jalrevo.automation.utility.calendar.PersianCalendar;
import ir.jalrevo.automation.view.activity.Main;
import ir.jalrevo.automation.view.listener.AlertResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the whole app.
 */
public class Utilities {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The app's key for the stored ticket (AES-128).
     */
    private static final byte[] TICKET_KEY = "ir.jalrevo.auto!".getBytes(UTF_8);
    private static final String TICKET_CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static final Random random = new Random();

    /**
     * Folder (under getFilesDir()) that FileAPI downloads into.
     */
    private static final String DOWNLOAD_FOLDER = ".Automation";

    // ------------------------------------------------------------------------ text

    /**
     * ASCII digits become Persian digits; everything else is kept. Null gives null.
     */
    public static String numbersToPersian(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
        }
        return new String(chars);
    }

    /**
     * Persian and Arabic-Indic digits become ASCII digits; everything else is kept. Null gives
     * null.
     */
    public static String numbersToEnglish(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u06F0' && chars[i] <= '\u06F9')
                chars[i] = (char) ('0' + (chars[i] - '\u06F0'));
            else if (chars[i] >= '\u0660' && chars[i] <= '\u0669')
                chars[i] = (char) ('0' + (chars[i] - '\u0660'));
        }
        return new String(chars);
    }

    /**
     * True for null and "".
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Splits s on the literal separator and parses every part as an int, e.g. "1396/05/12" with
     * "/" gives {1396, 5, 12}. Null when s is null or any part is not a number.
     */
    public static int[] stringSplitter(String s, String separator) {
        if (s == null)
            return null;
        String[] parts = s.split(Pattern.quote(separator));
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++)
                numbers[i] = Integer.parseInt(numbersToEnglish(parts[i]).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    // ------------------------------------------------------------------------ ticket

    /**
     * Encrypts text with the app's key: Base64 of IV followed by the AES/CBC cipher text. Null
     * gives null.
     */
    public static String encryptText(String text) {
        if (text == null)
            return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TICKET_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TICKET_KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * Inverse of encryptText. Null, or text that was not made by encryptText, gives null.
     */
    public static String decryptText(String text) {
        if (text == null)
            return null;
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH)
                return null;
            Cipher cipher = Cipher.getInstance(TICKET_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TICKET_KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------------ preferences

    /**
     * Null when the key is absent.
     */
    public static String readFromPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void addToPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * False when the key is absent.
     */
    public static boolean readBooleanFromPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void addBooleanToPreferences(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    // ------------------------------------------------------------------------ dialogs

    /**
     * Shows and returns a progress dialog, as ProgressDialog.show does; the caller dismisses it.
     */
    public static ProgressDialog showIndefiniteProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /**
     * Yes/no question: yes calls alertConfirmed, no calls alertNotConfirmed (both with code 0).
     */
    public static void confirmAlert(Context context, String title, String message, final AlertResultListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.alertConfirmed(0);
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.alertNotConfirmed(0);
                    }
                })
                .show();
    }

    /**
     * A message with a single OK button.
     */
    public static void infoAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("تایید", null)
                .show();
    }

    /**
     * Long-pressing an action item of this toolbar shows its title as a toast, like the app's
     * other toasts (the activity's font, right-to-left text), in place of the platform's hint.
     * The items' views are reached once the toolbar has built its menu.
     */
    public static void fixToolbarToastMessages(final Activity activity, final Toolbar toolbar, Fragment fragment) {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Menu menu = toolbar.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    final MenuItem item = menu.getItem(i);
                    // Items in the overflow menu have no view of their own.
                    View view = toolbar.findViewById(item.getItemId());
                    if (view != null)
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Toast.makeText(activity, item.getTitle(), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });
                }
            }
        });
    }

    /**
     * As above, for the host activity's own toolbar (Main's).
     */
    public static void fixToolbarToastMessages(Activity activity, Fragment fragment) {
        if (activity instanceof Main)
            fixToolbarToastMessages(activity, ((Main) activity).toolbar, fragment);
    }

    // ------------------------------------------------------------------------ dates

    /**
     * The Persian date as "yyyy/MM/dd" with ASCII digits, e.g. "1403/01/01".
     */
    public static String getPersianDateString(PersianCalendar calendar) {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", calendar.getIranianYear(), calendar.getIranianMonth(), calendar.getIranianDay());
    }

    /**
     * Today as getPersianDateString gives it.
     */
    public static String getTodayPersianDate() {
        return getPersianDateString(new PersianCalendar());
    }

    // ------------------------------------------------------------------------ device

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies src into dst, replacing dst.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            copy(in, dst);
        } finally {
            in.close();
        }
    }

    /**
     * Writes what is left of in into dst, replacing dst; dst is closed even when writing fails.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            out.close();
        }
    }

    /**
     * Plays the default notification sound.
     */
    public static void playNotificationSound(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null)
            ringtone.play();
    }

    /**
     * A random positive id (never 0, which callers use for "none yet").
     */
    public static int generateNotificationId() {
        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * A file system path for a picked Uri: file Uris give their path, content Uris their _data
     * column when the provider has one; otherwise the content is copied into the cache folder and
     * that copy's path is returned. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (dataIndex >= 0) {
                            String path = cursor.getString(dataIndex);
                            if (!isNullOrEmpty(path) && new File(path).canRead())
                                return path;
                        }
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0)
                            name = cursor.getString(nameIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Some providers refuse plain queries; the content is still readable below.
        }
        if (isNullOrEmpty(name))
            name = uri.getLastPathSegment();
        if (isNullOrEmpty(name))
            name = "attachment";
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File copy = new File(dir, name);
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null)
                return null;
            try {
                copy(in, copy);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * The device's calendars (id, display name, colour); needs READ_CALENDAR.
     */
    public static DeviceCalendar[] getDeviceCalendarList(Context context) {
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.CALENDAR_COLOR};
        ArrayList<DeviceCalendar> calendars = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext())
                    calendars.add(new DeviceCalendar(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            } finally {
                cursor.close();
            }
        }
        return calendars.toArray(new DeviceCalendar[calendars.size()]);
    }

    /**
     * What Realm keeps of the server's replies; they are all fetched again when needed. The rest
     * (follow-ups, reminders with their scheduled alarms, calendar events) lives only here.
     */
    private static final List<Class<? extends RealmModel>> SERVER_CACHE = Arrays.<Class<? extends RealmModel>>asList(
            LetterData.class, LetterBody.class, LetterAttachment.class, LetterRefer.class, LetterFirstReceiver.class,
            NoteData.class, ReceiverContact.class, LetterFastRefersContact.class, FastArchiveFolder.class,
            FastSignature.class, Signature.class, SecretariatData.class, ReservedReferText.class, NewsData.class,
            CartableSummery.class, SummeryData.class, FileData.class, ImageData.class);

    /**
     * Deletes the server data cached in Realm and the downloaded files, so they are fetched from
     * the server again. The login preferences and the app's own local data are kept.
     */
    public static void clearCache(Context context) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (Class<? extends RealmModel> cached : SERVER_CACHE)
                        realm.where(cached).findAll().deleteAllFromRealm();
                }
            });
        } finally {
            realm.close();
        }
        deleteRecursively(new File(context.getFilesDir(), DOWNLOAD_FOLDER));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    /**
     * Image helpers.
     */
    public static class ImageUtil {

        /**
         * dp to pixels for the context's screen density, rounded.
         */
        public static int dptoPx(Context context, int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Picasso transformation that crops the image to a centred circle.
         */
        public static Transformation picassoCircularTransform() {
            return new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    int size = Math.min(source.getWidth(), source.getHeight());
                    int x = (source.getWidth() - size) / 2;
                    int y = (source.getHeight() - size) / 2;
                    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
                    if (squared != source)
                        source.recycle();
                    Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
                    Bitmap circle = Bitmap.createBitmap(size, size, config);
                    Canvas canvas = new Canvas(circle);
                    Paint paint = new Paint();
                    paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                    paint.setAntiAlias(true);
                    float radius = size / 2f;
                    canvas.drawCircle(radius, radius, radius, paint);
                    squared.recycle();
                    return circle;
                }

                @Override
                public String key() {
                    return "circle";
                }
            };
        }
    }
}
