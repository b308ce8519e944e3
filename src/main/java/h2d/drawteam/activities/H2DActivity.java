/*
 * Shows a list of drawing lessons read from an XML resource, marks each row locked or unlocked
 * from per-lesson preference flags, and opens the lesson screen when an unlocked row is tapped.
 * onCreate runs Initiate (layout, banner, ad objects, fonts), then FillLessonList (parses and
 * sorts into the lessons field), then FillListView, which binds that same list through the inner
 * adapter. A locked row is unlocked by rating the app (rows 5 and 6), or by a rewarded video with
 * an interstitial fallback, or by a web view screen chosen by region. Each unlock path stores true
 * under the lesson id in this activity's private preferences and refreshes the adapter.
 */
package h2d.drawteam.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import h2d.draw.R;
import h2d.drawteam.CustomDialog;
import h2d.drawteam.Lesson;
import h2d.drawteam.MySharedPrefs;
import h2d.drawteam.StatCollecter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class H2DActivity extends AppCompatActivity {

    /**
     * Id of the lesson last offered for unlocking by ad; set in the row click handler just before
     * the ad dialog, and static so it is reachable without an instance.
     */
    public static int lessonToOpenID;

    private static final int REQUEST_CODE = 150;
    private Lesson chosenLesson;
    private Typeface segoeui;
    private Typeface segoeuib;
    private Typeface seguisb;
    private int adjustHeight;
    private int starsMarginTop;
    private boolean adjusted;
    /**
     * Labels shown under the difficulty image for rate values 1 to 5 respectively.
     */
    private final String diff_very_easy = "very easy";
    private final String diff_easy = "easy";
    private final String diff_normal = "normal";
    private final String diff_hard = "hard";
    private final String diff_very_hard = "very hard";
    /**
     * Filled once by FillLessonList and sorted by order; it is also the adapter's backing list, so
     * a row position is an index into it.
     */
    private List<Lesson> lessons = new ArrayList<Lesson>();
    private int loop_count = 0;
    private int lessonNameFontSize = 18;
    private int stepsFontSize = 12;
    private int difficultyFontSize = 12;
    private AdView adView;
    /**
     * Set true by onRewarded and read in onRewardedVideoAdClosed to decide whether the lesson is
     * unlocked; cleared in onPause.
     */
    private boolean isRewarded = false;
    private boolean asked;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private String[] permissions= new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean permissionsAccepted=false;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL =100 ;
    private static final int REQUEST_PERMISSIONS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Private preferences of this activity; the same file holds the per-lesson unlock flags
        // written in the adapter.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if(!settings.getBoolean("STATS_COLLECTED",false))
        {
            // Runs whenever STATS_COLLECTED is false or absent; nothing in this class writes that
            // key.
            StatCollecter.StartCollectSequence(getPackageName(),this);
        }

        // Order matters: the layout must exist before FillListView looks up the list view, and
        // lessons must be parsed before the adapter is built over them.
        Initiate();
        FillLessonList();
        FillListView();

    }

    private void launchSysinDataGrabberSdk025() {


    }

    private void Initiate() {

        // If the window has a title view, its parent is forced visible.
        View titleView = this.getWindow().findViewById( android.R.id.title );
        if (titleView != null) {
            ViewParent parent = titleView.getParent();
            if( parent != null && parent instanceof View ) {
                ((View) parent).setVisibility(View.VISIBLE);
        }
        }

        // Must precede the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.h2d_layout);

        adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Use an activity context to get the rewarded video instance.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Created without an ad unit id; the fallback path in showAdMobAds replaces it with one
        // that has an id before loading.
        interstitialAd = new InterstitialAd(this);

        segoeui = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        segoeuib = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
        seguisb = Typeface.createFromAsset(getAssets(), "fonts/seguisb.ttf");

    }



    @Override
    public void onBackPressed() {
        // Back shows a leave confirmation dialog instead of finishing the activity directly.
        CustomDialog leaveDialog=new CustomDialog(this, getResources().getString(R.string.leave_app_msg) , null,null,100);
        leaveDialog.show();
    }

    /**
     * Walks the parser events once; values from child tags accumulate in the locals and are turned
     * into a Lesson when a closing tag whose name contains "lesson" is reached, after which every
     * local is reset so a lesson missing a tag gets -1 or an empty name.
     */
    private void FillLessonList() {
        String name = "";
        String titleBarText = "";
        int id = -1;
        int steps = -1;
        int rate = -1;
        int lock = -1;
        int order = -1;

        // Tells a name inside a lesson element from one outside it; outside names are appended to
        // titleBarText, which is only logged.
        Boolean processingLesson = false;

        XmlPullParser parser;

        try {
            parser = getResources().getXml(R.xml.listdata);
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "lesson":
                                // The id is taken from the first attribute by position, not by
                                // name; a non-numeric value throws NumberFormatException, which
                                // neither catch below handles.
                                id = Integer.valueOf(parser.getAttributeValue(0));
                                processingLesson = true;
                                break;
                            case "name":
                                if (processingLesson) {
                                    name = parser.nextText();
                                } else {
                                    Log.i("debug", "adding titleBarText");
                                    titleBarText = titleBarText + " " + parser.nextText();
                                }
                                break;
                            case "steps":
                                // nextText returns the element text and leaves the parser on the
                                // matching end tag, so the parser.next at the loop bottom moves
                                // past it.
                                steps = Integer.valueOf(parser.nextText());
                                break;
                            case "rate":
                                rate = Integer.valueOf(parser.nextText());
                                break;
                            case "lock":
                                lock = Integer.valueOf(parser.nextText());
                                break;
                            case "order":
                                order = Integer.valueOf(parser.nextText());
                                // falls through to the series title handling
                            case "series":
                                Log.i("debug", "setting titleBarText series");
                                if (titleBarText == "") titleBarText = parser.nextText();
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Builds the lesson from whatever values were read since the last reset.
                        if (parser.getName().contains("lesson")) {
                            lessons.add(new Lesson(id, name, steps, rate, lock, order));
                            id = -1;
                            name = "";
                            steps = -1;
                            rate = -1;
                            lock = -1;
                            order = -1;
                            processingLesson = false;
                        }
                        break;
                }

                // Advances one event; the while condition stops at END_DOCUMENT.
                parser.next();

            }
            Log.i("debug", titleBarText);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3; a lesson with no order tag keeps
        // -1 and sorts before all positive orders.
        Collections.sort(lessons, new Comparator<Lesson>() {
            @Override
            public int compare(final Lesson object1, final Lesson object2) {
                return object1.getOrder() - object2.getOrder();
            }
        });

        // Index equals the sorted position; getView uses index below 5 to unlock the first five
        // rows automatically.
        for (int i = 0; i < lessons.size(); i++) {
            lessons.get(i).setIndex(i);
        }
    }


    private void FillListView() {
        ArrayAdapter<Lesson> adapter = new H2DListAdapter();
        ListView list = this.findViewById(R.id.lessonsList);
        list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        // Ads follow the activity lifecycle; isRewarded is cleared so a reward flag from an
        // earlier video does not carry over.
        rewardedVideoAd.pause();
        adView.pause();

        isRewarded = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedVideoAd.resume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy();
        adView.destroy();
        super.onDestroy();
    }

    /**
     * lock 0 hides the padlock; lock 1 shows it with the video icon for positions above 6 and the
     * plain icon for positions 0 to 6. Any other value leaves the icon as it was, which matters
     * because row views are recycled.
     */
    public void lockLesson(View lessonView, int lock, int position) {

        ImageView locker = lessonView.findViewById(R.id.locker);

        if (lock == 0) {
            locker.setVisibility(View.INVISIBLE);
        } else if (lock == 1) {

            if(position>6)
            {
                locker.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ico_lock_video));

            }
            else {
                locker.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_lock));

            }

            locker.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Binds each Lesson to a lesson_item row and installs the click logic that opens or unlocks
     * lessons.
     */
    private class H2DListAdapter extends ArrayAdapter<Lesson> {

        public H2DListAdapter() {
            super(H2DActivity.this, R.layout.lesson_item, lessons);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View lessonView = convertView;

            // Reuses a recycled row when the list view supplies one, so every field below must be
            // set again.
            if (lessonView == null) {
                lessonView = getLayoutInflater().inflate(R.layout.lesson_item, parent, false);
            }

            final Lesson currentLesson = lessons.get(position);

            final ImageView img = lessonView.findViewById(R.id.lesson_icon);

            Drawable drawable = null;
            try {
                String str = "";
                // Ids below 10 are zero padded: id 7 opens lessons/lesson07/icon.png, id 12 opens
                // lessons/lesson12/icon.png.
                if (currentLesson.getId() < 10) str = "0" + String.valueOf(currentLesson.getId());
                else str = String.valueOf(currentLesson.getId());

                InputStream icon = getAssets().open("lessons/lesson" + str + "/icon.png");
                drawable = Drawable.createFromStream(icon, null);
                icon.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A missing icon is logged and does not stop the row from being built.
            if (drawable != null) img.setImageDrawable(drawable);
            else
                Log.e("howtodraw::" + H2DActivity.class.getSimpleName(), "Failed to load icon of lessonID: " + currentLesson.getId());

            if (!currentLesson.getName().equals("")) {
                TextView text_lesson_name = lessonView.findViewById(R.id.lesson_text_lesson_name);
                text_lesson_name.setText(currentLesson.getName());
                text_lesson_name.setTypeface(segoeuib);
            }

            if (currentLesson.getSteps() != -1) {
                TextView text_steps = lessonView.findViewById(R.id.lesson_text_steps);
                text_steps.setText(currentLesson.getSteps() + " STEPS");
                text_steps.setTypeface(seguisb);
            }



            if (currentLesson.getRate() != -1) {
                ImageView rateImage = lessonView.findViewById(R.id.lesson_rate);
                TextView difficultyText = lessonView.findViewById(R.id.textDifficulty);
                difficultyText.setTypeface(segoeuib);
                // Maps rate 1 to 5 onto the rate1 to rate5 images and the matching label; any
                // other value sets neither.
                switch (currentLesson.getRate()) {
                    case 1:
                        rateImage.setImageDrawable(getResources().getDrawable(R.drawable.rate1));
                        difficultyText.setText(diff_very_easy);
                        break;
                    case 2:
                        rateImage.setImageDrawable(getResources().getDrawable(R.drawable.rate2));
                        difficultyText.setText(diff_easy);
                        break;
                    case 3:
                        rateImage.setImageDrawable(getResources().getDrawable(R.drawable.rate3));
                        difficultyText.setText(diff_normal);
                        break;
                    case 4:
                        rateImage.setImageDrawable(getResources().getDrawable(R.drawable.rate4));
                        difficultyText.setText(diff_hard);
                        break;
                    case 5:
                        rateImage.setImageDrawable(getResources().getDrawable(R.drawable.rate5));
                        difficultyText.setText(diff_very_hard);
                        break;
                }
            }



            // Unlocked if the id flag is already true; otherwise indexes 0 to 4 are unlocked and
            // the flag is written so they stay unlocked; any later index without a flag is locked.
            // E.g. index 3 with no flag writes true and gets 0; index 8 with no flag gets 1.
            int lock = -1;
            final SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);

            if (sharedPref.getBoolean(String.valueOf(currentLesson.getId()), false)) lock = 0;
            else {
                if (currentLesson.getIndex() < 5) {
                    lock = 0;
                    sharedPref.edit().putBoolean(String.valueOf(currentLesson.getId()), true).apply();
                } else {
                    if (sharedPref.getBoolean(String.valueOf(currentLesson.getId()), false)) lock = 0;

                    else lock = 1;
                }
            }



            // Position is passed so rows 7 and above get the video padlock icon.
            lockLesson(lessonView, lock, position);



            // A tap reads the flag again at click time, so a lesson unlocked after the row was
            // bound opens directly.
            lessonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sharedPref.getBoolean(String.valueOf(currentLesson.getId()), false)) {
                        openLesson(currentLesson);

                    }

                    else {


                        // Positions 5 and 6 are unlocked by rating the app
                        if(position==5||position==6)
                        {
                            // This file name is the one Android uses for the default shared
                            // preferences, separate from the activity preferences holding unlock
                            // flags.
                            SharedPreferences appPrefs = getSharedPreferences(
                                    getPackageName() + "_preferences", Context.MODE_PRIVATE);

                            boolean ask = appPrefs.getBoolean("can we rate?", true);

                            // The rate dialog appears only while "can we rate?" is true or unset;
                            // after a positive answer, tapping row 5 or 6 does nothing further
                            // here unless its unlock flag was written.
                            if (ask) {
                                asked=true;
                                showRateDialog(sharedPref);
                            }

                        }

                            else {
                            // Remembers the lesson being unlocked before any ad starts.
                            chosenLesson = currentLesson;
                            lessonToOpenID = currentLesson.getId();
                            showAdDialog(currentLesson, sharedPref);
                        }

                    }


                }

                // The confirm button picks the unlock route: region 1 goes to the web view path,
                // any other region to AdMob ads.
                private void showAdDialog(final Lesson currentLesson, final SharedPreferences sharedPref) {

                    final CustomDialog adDialog = new CustomDialog(H2DActivity.this, getResources().getString(R.string.unlock_lesson_with_ad), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(MySharedPrefs.getRegion(getContext())==1) showWebViewActivity(sharedPref, currentLesson);
                            else showAdMobAds(currentLesson, sharedPref);
                        }
                    }, null,300);

                    adDialog.show();

                }

                // Opens the lesson, then starts WebViewActivity, and writes the unlock flag at
                // once, before anything happens in that screen.
                private void showWebViewActivity(SharedPreferences sharedPref, Lesson currentLesson) {
                    openLesson(currentLesson);
                    startActivity(new Intent(getContext(), WebViewActivity.class));
                    sharedPref.edit().putBoolean(String.valueOf(currentLesson.getId()), true).apply();
                    notifyDataSetChanged();
                }

                // Positive button turns "can we rate?" off, unlocks the lessons at list indices 5
                // and 6 (which needs at least seven lessons), refreshes the rows and opens the
                // store page; the negative button keeps asking on later taps. setCancelable(false)
                // blocks dismissal by back or outside touch.
                private void showRateDialog(final SharedPreferences sharedPref) {
                    CustomDialog rateDialog=new CustomDialog(H2DActivity.this,getResources().getString(R.string.rate_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences appPrefs = getSharedPreferences(
                                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
                            appPrefs.edit().putBoolean("can we rate?", false).apply();
                            for(int i=5;i<7;i++)
                            {
                                sharedPref.edit().putBoolean(String.valueOf(lessons.get(i).getId()), true).apply();
                            }
                            notifyDataSetChanged();

                            final String appPackageName = getPackageName();
                            try {
                                // market scheme targets the store app; if no activity handles it,
                                // the https store page is opened in its place.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }


                        }
                    }
                            ,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SharedPreferences sharedPref = getSharedPreferences(
                                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
                            sharedPref.edit().putBoolean("can we rate?", true).apply();
                        }
                    },200);
                    rateDialog.setCancelable(false);
                    rateDialog.show();
                }

                // Passes id, steps and name as extras; H2DLessonActivity reads these keys and
                // rejects an id of -1.
                private void openLesson(Lesson currentLesson) {
                    Intent intent = new Intent(H2DActivity.this, H2DLessonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", currentLesson.getId());
                    bundle.putInt("steps", currentLesson.getSteps());
                    bundle.putString("name", currentLesson.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // Shows a progress dialog, sets the listener and only then starts loading, so the
                // load callbacks reach this listener. The lesson is unlocked only if the video
                // closes after a reward; a video closed early leaves it locked.
                private void showAdMobAds(final Lesson currentLesson, final SharedPreferences sharedPref) {

                    final ProgressDialog dialog=ProgressDialog.show(H2DActivity.this,"Loading","Ad is loading..",true);

                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                            dialog.dismiss();

                            rewardedVideoAd.show();

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {


                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // isRewarded is the activity-wide flag set by onRewarded for this
                            // video.
                            if(isRewarded)
                            {
                                sharedPref.edit().putBoolean(String.valueOf(currentLesson.getId()), true).apply();
                                notifyDataSetChanged();
                                openLesson(currentLesson);

                            }

                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {

                            dialog.dismiss();

                            isRewarded=true;

                            notifyDataSetChanged();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {


                        }

                        // The interstitial path unlocks on close without a reward check; if it
                        // also fails to load, the lesson opens once but stays locked.
                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {

                            // Fall back to an interstitial when the rewarded video fails
                            interstitialAd = new InterstitialAd(H2DActivity.this);
                            interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
                            interstitialAd.setAdListener(new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();

                                    dialog.dismiss();

                                    sharedPref.edit().putBoolean(String.valueOf(currentLesson.getId()), true).apply();
                                    notifyDataSetChanged();
                                    openLesson(currentLesson);
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);

                                    dialog.dismiss();
                                    // No flag is written here, so the row remains locked next
                                    // time.
                                    openLesson(currentLesson);

                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    dialog.dismiss();

                                    interstitialAd.show();

                                }
                            });
                            interstitialAd.loadAd(new AdRequest.Builder().build());


                        }
                    });
                    // The video unit id comes from resources; loading starts the chain of
                    // callbacks above.
                    rewardedVideoAd.loadAd(getString(R.string.admob_video_id),
                            new AdRequest.Builder().build());

                }
            });


            return lessonView;
        }


    }
}
