package h2d.drawteam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

import h2d.draw.R;

/** The first-start sequence: collects this install's stats and its region, once. */
public class StatCollecter {

    /**
     * Logs the stats and stores them, with the region, in the app's preferences; then sets
     * STATS_COLLECTED in the preferences of the activity handed in, so that it runs once.
     */
    public static void StartCollectSequence(String packageName, Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String country = context.getResources().getConfiguration().locale.getCountry();
        // Region 1 unlocks lessons through the web page, any other through ads.
        int region = Arrays.asList(context.getResources().getStringArray(R.array.web_regions))
                .contains(country) ? 1 : 0;
        Log.i("stats", packageName + " " + version + ", " + Build.MODEL + ", Android "
                + Build.VERSION.RELEASE + ", " + country + ", region " + region);

        SharedPreferences appPrefs = context.getSharedPreferences(packageName + "_preferences",
                Context.MODE_PRIVATE);
        appPrefs.edit()
                .putString("package", packageName)
                .putString("version", version)
                .putString("model", Build.MODEL)
                .putString("android", Build.VERSION.RELEASE)
                .putString("country", country)
                .putInt("region", region)
                .apply();

        ((Activity) context).getPreferences(Context.MODE_PRIVATE).edit()
                .putBoolean("STATS_COLLECTED", true).apply();
    }
}
