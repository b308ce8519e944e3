package h2d.drawteam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import h2d.draw.R;
import h2d.drawteam.activities.H2DActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: H2DActivity as the launcher starts it, then prints the
 * rows of the lesson list and writes the screen to target/screen.png. Run by the README's start
 * command; surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        H2DActivity activity = Robolectric.buildActivity(H2DActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lessonsList);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.lesson_text_lesson_name) + " | "
                    + text(row, R.id.lesson_text_steps) + " | " + text(row, R.id.textDifficulty)
                    + " | lock " + (row.findViewById(R.id.locker).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
