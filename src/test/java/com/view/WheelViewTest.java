/*
 * Feeds a four-item WheelView synthetic touch drags and setCurrentItem calls and checks the exact
 * order of old>new changes its listener reports. One test uses a wheel that stops at its ends and
 * the other a cyclic one.
 */
package com.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wheel's selection changes, told to its listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private final List<String> changes = new ArrayList<>();

    private WheelView wheel(boolean cyclic) {
        Application app = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(app, null);
        new FrameLayout(app).addView(wheel);
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {"a", "b", "c", "d"}));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        return wheel;
    }

    /** Drags the wheel by rows item heights (positive: down, bringing earlier items up). */
    private void drag(WheelView wheel, float rows) {
        // A row is taken as 36 dp cut to whole pixels, so at density 1 a drag of -2.5 rows gives
        // dy = -90, which moves upward.
        float dy = rows * (int) (36 * wheel.getResources().getDisplayMetrics().density);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 200, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 200 + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 200 + dy, 0));
    }

    @Test
    public void dragMovesOneItemPerRowAndStopsAtTheEnds() {
        WheelView wheel = wheel(false);
        // Both 0>1 and 1>2 come from this drag: the listener hears one change per item passed, not
        // a single 0>2 jump.
        drag(wheel, -2.5f);
        drag(wheel, 0.5f);
        wheel.setCurrentItem(1);
        // Index 4 is past the last item and gets no entry in the list, because the wheel is still
        // on 1 when the next drag gives 1>0.
        wheel.setCurrentItem(4);
        drag(wheel, 3);
        assertEquals(Arrays.asList("0>1", "1>2", "2>1", "1>0"), changes);
    }

    @Test
    public void cyclicWheelGoesRoundFromTheFirstItemToTheLast() {
        WheelView wheel = wheel(true);
        // Dragging down from the first item wraps round to the last one, d at index 3.
        drag(wheel, 1);
        // Five on a four-item cyclic wheel lands on item 1, since 5 mod 4 = 1, which gives 3>1.
        wheel.setCurrentItem(5);
        assertEquals(Arrays.asList("0>3", "3>1"), changes);
    }
}
