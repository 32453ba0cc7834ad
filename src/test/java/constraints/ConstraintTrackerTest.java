/*
 * Robolectric tests of a ConstraintTracker subclass whose state is always true and whose start and
 * stop only flip the test's tracking flag. The task executor runs work inline, but setState
 * delivers to listeners through the main looper, so the tests idle it before reading what the
 * listeners got.
 */
package constraints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {
    private boolean tracking = true;

    /**
     * Runnable::run makes the task executor run each task at once on the calling thread.
     */
    private final ConstraintTracker<Boolean> tracker = new ConstraintTracker<Boolean>(
            RuntimeEnvironment.getApplication(), new WorkManagerTaskExecutor(Runnable::run)) {
        @Override
        public Boolean getState() {
            return true;
        }

        @Override
        public void startTracking() {
            tracking = true;
        }

        @Override
        public void stopTracking() {
            tracking = false;
        }
    };

    @Test
    public void changedStateReachesEveryListenerOnTheMainThread() {
        List<Boolean> first = new ArrayList<>();
        List<Boolean> second = new ArrayList<>();
        tracker.mListeners.add(first::add);
        tracker.mListeners.add(second::add);
        tracker.setState(true);
        // Setting the same value a second time notifies nobody again, so each listener gets true
        // only once.
        tracker.setState(true);
        // Nothing has arrived before the main looper runs, so delivery is posted rather than
        // direct.
        assertTrue(first.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), first);
        assertEquals(Arrays.asList(true), second);
    }

    @Test
    public void firstAddedListenerStartsTrackingAndEachNewListenerHearsTheState() {
        List<Boolean> first = new ArrayList<>();
        List<Boolean> second = new ArrayList<>();
        tracking = false;
        // The first listener starts tracking and at once hears the current state, true as getState
        // returns.
        tracker.addListener(first::add);
        assertTrue(tracking);
        assertEquals(Arrays.asList(true), first);
        tracking = false;
        tracker.setState(false);
        // A later listener does not restart tracking, but it is told the current state, false as
        // just set.
        tracker.addListener(second::add);
        assertFalse(tracking);
        assertEquals(Arrays.asList(false), second);
    }

    @Test
    public void removingTheLastListenerStopsTracking() {
        ConstraintListener<Boolean> first = state -> { };
        ConstraintListener<Boolean> second = state -> { };
        tracker.mListeners.add(first);
        tracker.mListeners.add(second);
        // Tracking stops only when the last listener is removed and the set becomes empty.
        tracker.removeListener(first);
        assertTrue(tracking);
        tracker.removeListener(second);
        assertFalse(tracking);
    }
}
