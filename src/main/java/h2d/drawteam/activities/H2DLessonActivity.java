/*
 * Shows one lesson's step images one at a time, using the id, step count and name passed in the
 * launching intent. onCreate sizes the views, builds the zero-padded id string and loads step 0;
 * ButtonOnClick moves currentStep between 0 and maxSteps and reloads the image from
 * lessons/lessonNN/step_MM.png in assets. A banner ad is loaded at start and made visible once the
 * user steps forward.
 */
package h2d.drawteam.activities;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import h2d.draw.R;

import java.io.IOException;
import java.io.InputStream;

public class H2DLessonActivity extends AppCompatActivity {

    private int currentLessonID = -1;
    /**
     * Ranges from 0 to maxSteps; step 0 shows the opening image with an empty counter.
     */
    private int currentStep = -1;
    private int maxSteps = -1;
    private ImageView lessonStep;
    private String currentLessonIDStr = "";
    private TextView stepsNumber;
    private Typeface seguisb;
    private int adjustHeight;
    private AdView adView;
    private boolean asked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View titleView = this.getWindow().findViewById( android.R.id.title );
        if (titleView != null) {
            ViewParent parent = titleView.getParent();
            if( parent != null && parent instanceof View ) {
                ((View) parent).setVisibility(View.VISIBLE);
            }
        }
        setContentView(R.layout.lesson_layout);

        adView = this.findViewById(R.id.lessonActivity_adView);
        seguisb = Typeface.createFromAsset(getAssets(), "fonts/seguisb.ttf");

        adView.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shows the banner on load only if the user is already past step 1; earlier, a
                // Next press makes it visible.
                if(currentStep>1) {
                    adView.setVisibility(View.VISIBLE);}

            }

        });

        adView.loadAd(new AdRequest.Builder().build());

        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // Screen height in dp
        int dpHeight = (int) (height / getResources().getDisplayMetrics().density + 0.5);
        if (dpHeight <= 400) adjustHeight = (int) (32 * getResources().getDisplayMetrics().density + 0.5);
        else if (dpHeight > 720) adjustHeight =(int) (90 * getResources().getDisplayMetrics().density + 0.5);
        else adjustHeight =(int) (50 * getResources().getDisplayMetrics().density + 0.5);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no lesson to show, so the activity fails fast.
        if (bundle == null) {
            throw new RuntimeException("Nothing to load");
        }

        // getInt returns 0 for a missing key, so the -1 check below only catches an explicit -1.
        currentLessonID = bundle.getInt("id");
        Log.i("debug", "currentLessonID: " + currentLessonID);

        maxSteps = bundle.getInt("steps");
        String lessonName=bundle.getString("name");

        this.setTitle(lessonName);
        Log.d("MY", "steps: " + maxSteps);

        if (currentLessonID == -1) {
            throw new RuntimeException("Wrong lesson ID: " + currentLessonID);
        }

        lessonStep=this.findViewById(R.id.lesson_step);

        final DisplayMetrics outMetrics = new DisplayMetrics ();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        FrameLayout fl=this.findViewById(R.id.lesson_step_container);
        // Step image area takes 80 percent of screen height, e.g. 1920 px gives 1536 px.
        fl.getLayoutParams().height=(int) (height * 0.80f);

        currentStep = 0;

        this.stepsNumber=findViewById(R.id.stepsNumber);
        stepsNumber.setText("");
        stepsNumber.setTypeface(seguisb);

        // Same padding as the icon path in H2DActivity, so both read the same lesson folder.
        if (currentLessonID < 10) {
            currentLessonIDStr = "0" + String.valueOf(currentLessonID);
        } else {
            currentLessonIDStr = String.valueOf(currentLessonID);
        }

        LoadCurrentStep();

    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds the path from the padded id and step, e.g. lesson 7 step 3 reads
     * lessons/lesson07/step_03.png; a missing or unreadable image throws RuntimeException.
     */
    private void LoadCurrentStep() {
        Drawable drawable = null;
        try {
            String str = "";
            if (currentStep < 10) str = "0" + String.valueOf(currentStep);
            else str = String.valueOf(currentStep);
            InputStream is = getAssets().open("lessons/lesson" + currentLessonIDStr + "/step_" + str + ".png");
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (drawable != null) lessonStep.setImageDrawable(drawable);
        else
            throw new RuntimeException("Failed to load step " + currentStep + " of lesson with ID: " + currentLessonIDStr);
    }

    public void ButtonOnClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:

                // Next advances until maxSteps and hides itself on the last step; the counter
                // shows e.g. 3 / 10.
                if (currentStep < maxSteps) {
                    currentStep++;
                    LoadCurrentStep();
                    if (currentStep == maxSteps) {
                        Button b = findViewById(R.id.btn_next);
                        b.setEnabled(false);
                        b.setVisibility(View.GONE);
                    }

                    stepsNumber.setText(currentStep + " / " + maxSteps);
                    // Shows the banner unless a load is still in progress.
                    if(!adView.isLoading()) adView.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.btn_prev:
                // Prev steps back and restores Next when leaving the last step; at step 0 the
                // counter is cleared, and a Prev press at step 0 acts as Back.
                if (currentStep > 0) {
                    currentStep--;
                    LoadCurrentStep();
                    if (currentStep == maxSteps - 1) {
                        Button b = findViewById(R.id.btn_next);
                        b.setEnabled(true);
                        b.setVisibility(View.VISIBLE);
                    }

                    if(currentStep!=0) {

                        stepsNumber.setText(currentStep + " / " + maxSteps);
                    }
                    else
                    {

                        stepsNumber.setText("");
                    }
                }
            else
                {
                    onBackPressed();
                }


                break;
            default:
                // Any other view wired to this handler is rejected.
                throw new RuntimeException("Unknow or unhandled button ID");

        }


    }
}
