package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK, a crash reporting and analytics service this closed network can't
 * reach. It only logs the kits it is started with.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "stand-in started " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
