package norretix.otv.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the app-wide state: the analytics trackers, whether the overlay ad is still to be shown in
 * this launch, the language from the "Config" preference "local", and the device token.
 */
public class MainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static boolean isAdShow;
    private static String language;
    private static String token;

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        isAdShow = true;

        SharedPreferences sp = getSharedPreferences("Config", MODE_PRIVATE);
        language = sp.getString("local", "th");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // No push service is named, so the device token is made once per install and kept.
        token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            mTrackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
        }
        return mTrackers.get(trackerName);
    }

    public static boolean getIsAdShow() {
        return isAdShow;
    }

    public static void setIsAdShow(boolean isAdShow) {
        MainApplication.isAdShow = isAdShow;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        MainApplication.language = language;
    }

    public static String getToken() {
        return token;
    }
}
