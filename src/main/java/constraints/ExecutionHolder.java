/*
 * Stores four values in untyped slots whose contents depend on the constructor used, and
 * implements dw1 through zza, which forwards the slots to a call on the first one. The Context
 * constructor fills the slots with battery-charging, battery-not-low, network-state and
 * storage-not-low trackers built on the application context, and getInstance keeps one such holder
 * for the process.
 */
package constraints;

import android.content.Context;
import android.os.Bundle;

import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.List;

import v5.c70;
import v5.dw1;
import v5.me1;
import v5.zw1;

public class ExecutionHolder implements dw1 {
    public Object client;
    public Object method;
    public Object params;
    public Object extras;
    public static ExecutionHolder instance;

    public ExecutionHolder(me1 client, String method, List params, Bundle extras) {
        this.client = client;
        this.method = method;
        this.params = params;
        this.extras = extras;
    }

    public ExecutionHolder(c70 bitField, boolean[] flags) {
        client = bitField;
        method = flags;
        params = new boolean[bitField.a];
        extras = new boolean[bitField.a];
    }

    public ExecutionHolder(Context context, TaskExecutor taskExecutor) {
        final Context appContext = context.getApplicationContext();
        client = new BatteryChargingTracker(appContext, taskExecutor);
        method = new BatteryNotLowTracker(appContext, taskExecutor);
        params = new NetworkStateTracker(appContext, taskExecutor);
        extras = new StorageNotLowTracker(appContext, taskExecutor);
    }

    public static synchronized ExecutionHolder getInstance(Context context, TaskExecutor taskExecutor) {
        if (instance == null) {
            // Later calls ignore their arguments and return this first holder.
            instance = new ExecutionHolder(context, taskExecutor);
        }
        return instance;
    }

    @Override
    public zw1 zza() {
        // Casts every slot back to the first constructor's argument types and passes true for both
        // trailing flags, so it needs a holder built by that constructor.
        return ((me1) client).a((String) method, (List) params, (Bundle) extras, true, true);
    }
}
