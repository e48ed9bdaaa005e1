// Stand-in for the Fabric SDK (not served by Maven Central here): keeps the context and the kits it is given in memory.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final Map<Class<? extends Kit>, Kit> mKits = new LinkedHashMap<>();

    private Fabric(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(context);
        }
        // Kits are only stored, never started, and later calls add more; real Fabric ignores kits
        // after the first call.
        for (Kit kit : kits) {
            sInstance.mKits.put(kit.getClass(), kit);
        }
        return sInstance;
    }

    /**
     * The kit of the given class handed to {@link #with}, or null before that.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        return sInstance == null ? null : kitClass.cast(sInstance.mKits.get(kitClass));
    }

}
