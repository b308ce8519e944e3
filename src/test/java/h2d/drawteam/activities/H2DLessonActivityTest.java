/*
 * Opens H2DLessonActivity with the id, steps and name extras that the list puts in its intents,
 * and checks step paging, the step counter, and the errors for a missing step image or missing
 * extras. Each test builds its own activity through open().
 */
package h2d.drawteam.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h2d.draw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H2DLessonActivityTest {

    private static H2DLessonActivity open(int id, int steps, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H2DLessonActivity.class)
                .putExtra("id", id).putExtra("steps", steps).putExtra("name", name);
        return Robolectric.buildActivity(H2DLessonActivity.class, intent).setup().get();
    }

    private static String counter(H2DLessonActivity lesson) {
        return ((TextView) lesson.findViewById(R.id.stepsNumber)).getText().toString();
    }

    private static Drawable step(H2DLessonActivity lesson) {
        return ((ImageView) lesson.findViewById(R.id.lesson_step)).getDrawable();
    }

    @Test
    public void nextAndPrevPageThroughTheSteps() {
        H2DLessonActivity lesson = open(2, 3, "House");
        View next = lesson.findViewById(R.id.btn_next);
        View prev = lesson.findViewById(R.id.btn_prev);
        assertEquals("House", lesson.getTitle().toString());
        // The counter starts empty because the first image is an intro shown before step 1, so
        // three steps take three next clicks to reach 3 / 3, where next is hidden.
        assertEquals("", counter(lesson));

        Drawable first = step(lesson);
        next.performClick();
        assertEquals("1 / 3", counter(lesson));
        assertNotSame(first, step(lesson));
        next.performClick();
        next.performClick();
        assertEquals("3 / 3", counter(lesson));
        assertEquals(View.GONE, next.getVisibility());

        prev.performClick();
        assertEquals("2 / 3", counter(lesson));
        assertEquals(View.VISIBLE, next.getVisibility());
        prev.performClick();
        prev.performClick();
        assertEquals("", counter(lesson));
        // Prev on the intro screen finishes the activity.
        prev.performClick();
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void twoDigitStepsLoadAndAMissingStepThrows() {
        // The list gives Dragon 10 steps; passing 11 lets paging reach a step with no image, and
        // the error message pads the id to two digits, 07.
        H2DLessonActivity lesson = open(7, 11, "Dragon");
        View next = lesson.findViewById(R.id.btn_next);
        for (int i = 0; i < 10; i++) next.performClick();
        assertEquals("10 / 11", counter(lesson));
        RuntimeException e = assertThrows(RuntimeException.class, () -> lesson.ButtonOnClick(next));
        assertTrue(e.getMessage(), e.getMessage().contains("Failed to load step 11 of lesson with ID: 07"));
    }

    @Test
    public void aLessonWithoutItsExtrasThrows() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(H2DLessonActivity.class).setup());
        assertEquals("Nothing to load", e.getMessage());
    }
}
