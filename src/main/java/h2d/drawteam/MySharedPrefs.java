package h2d.drawteam;

import android.content.Context;

/** Reads the app's preferences, the file named after the package with "_preferences". */
public class MySharedPrefs {

    /** The region that StatCollecter stored: 1 unlocks through the web page, 0 when unset. */
    public static int getRegion(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getInt("region", 0);
    }
}
