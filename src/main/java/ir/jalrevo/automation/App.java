package ir.jalrevo.automation;

import android.app.Application;

import io.realm.Realm;
import ir.jalrevo.automation.utility.Globals;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets up what every screen, service and receiver uses: the local store, the settings behind
 * Globals and the app's Persian font.
 */
public class App extends Application {

    /**
     * The app's font in assets; Calligraphy applies it to every inflated text view.
     */
    public static final String FONT_PATH = "fonts/IS0R.ttf";

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Globals.getInstance().init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FONT_PATH)
                .build());
    }
}
