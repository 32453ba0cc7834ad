package constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Base for trackers that hold one value of type T and push changes to registered listeners.
 * Subclasses supply getState and the startTracking and stopTracking hooks.
 */
public abstract class ConstraintTracker<T> {

    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    public T mCurrentState;
    public final Context mAppContext;
    /**
     * Guards both mListeners and mCurrentState. Every read or change of either below holds it.
     */
    public final Object mLock = new Object();
    public final Set<ConstraintListener<T>> mListeners = new LinkedHashSet<ConstraintListener<T>>();

    public final TaskExecutor mTaskExecutor;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        mAppContext = context.getApplicationContext();
        mTaskExecutor = taskExecutor;
    }

    /**
     * Returns the current state of the system.
     *
     * @return the current state
     */
    public abstract T getState();

    public abstract void startTracking();

    public abstract void stopTracking();

    /**
     * Adds a callback that listens for state change events. The first listener reads the current
     * state and starts tracking; the new listener hears the current state at once.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (mLock) {
            if (mListeners.add(listener)) {
                if (mListeners.size() == 1) {
                    mCurrentState = getState();
                    startTracking();
                }
                listener.onConstraintChanged(mCurrentState);
            }
        }
    }

    /**
     * Removes a callback that was listening for state change events.
     * Tracking stops once the last listener is removed.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (mLock) {
            // Tracking stops only when this call removed the listener and left the set empty.
            // Removing a listener that was never added never stops tracking.
            if (mListeners.remove(listener) && mListeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /**
     * Sets the state and notifies all the listeners.
     *
     * @param newState The new state.
     */
    public void setState(final T newState) {
        synchronized (mLock) {
            // An equal state is ignored, so listeners hear only real changes. The == test also
            // covers two nulls.
            if (mCurrentState == newState || (mCurrentState != null && mCurrentState.equals(newState))) {
                return;
            }

            mCurrentState = newState;

            // A copy of the listeners is taken under the lock, so later adds or removes don't
            // change this delivery and the executor never walks the live set.
            final List<ConstraintListener<T>> listenersList = new ArrayList<ConstraintListener<T>>(mListeners);

            mTaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : listenersList) {
                        listener.onConstraintChanged(newState);
                    }
                }
            });
        }
    }
}
