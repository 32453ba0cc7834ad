/*
 * Tests of ExecutionHolder. The static getInstance returns one shared holder whose four fields
 * hold the battery charging, battery not low, network and storage not low trackers. The
 * four-argument constructor together with zza forwards the stored arguments to the client and
 * returns its result.
 */
package constraints;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import v5.me1;
import v5.zw1;

@RunWith(RobolectricTestRunner.class)
public class ExecutionHolderTest {
    @Test
    public void getInstanceGivesOneHolderOfTheFourTrackers() {
        Context context = RuntimeEnvironment.getApplication();
        ExecutionHolder holder = ExecutionHolder.getInstance(context, new WorkManagerTaskExecutor(Runnable::run));
        // A second call with a new executor still returns the first holder rather than building
        // another.
        assertSame(holder, ExecutionHolder.getInstance(context, new WorkManagerTaskExecutor(Runnable::run)));
        assertTrue(holder.client instanceof BatteryChargingTracker);
        assertTrue(holder.method instanceof BatteryNotLowTracker);
        assertTrue(holder.params instanceof NetworkStateTracker);
        assertTrue(holder.extras instanceof StorageNotLowTracker);
    }

    @Test
    public void zzaPassesTheCallToItsClient() {
        zw1 result = new zw1();
        List<Object> call = new ArrayList<>();
        me1 client = (method, params, extras, flag1, flag2) -> {
            call.addAll(Arrays.asList(method, params, extras, flag1, flag2));
            return result;
        };
        List<String> params = Arrays.asList("a");
        Bundle extras = new Bundle();
        assertSame(result, new ExecutionHolder(client, "load", params, extras).zza());
        // zza passes the stored name, list and bundle in that order, then true for both trailing
        // flags, and returns the client's result unchanged.
        assertEquals(Arrays.asList("load", params, extras, true, true), call);
    }
}
