/*
 * Collects launch settings for a FlutterBaseActivity subclass in public fields, set directly or
 * through chained setters. build turns them into an Intent whose extras use FlutterIntentKeys
 * names. Background mode starts as opaque, and the receiver extras are added only when at least
 * one expected key was set.
 */
package flutter.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.AnimRes;

import com.baidu.hi.flutter.base.FlutterBaseActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for a {@link FlutterBaseActivity} {@link Intent}.
 */
public class FlutterIntentBuilder {

    public final Class<? extends FlutterBaseActivity> activityClass;
    public String dartEntrypoint;
    public String router;
    public String backgroundMode;
    public HashMap<String, Object> routerParams;
    public @AnimRes int finishExitAnim;
    /**
     * Null means no receiver keys; setExpectedEventKeys leaves it unchanged when given a null or
     * empty list.
     */
    public String[] expectedEventKeys = null;
    /**
     * Written into the intent only together with a non-empty expectedEventKeys; FlutterNavigator
     * passes 0 when it has no receiver.
     */
    public int receiverHashCode = 0;

    public FlutterIntentBuilder(Class<? extends FlutterBaseActivity> clazz) {
        activityClass = clazz;
        backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque.name();
    }

    public Intent build(Context context) {
        Intent intent = new Intent(context, activityClass)
                .setAction(FlutterIntentKeys.ACTION_START)
                .putExtra(FlutterIntentKeys.EXTRA_BACKGROUND_MODE, backgroundMode)
                .putExtra(FlutterIntentKeys.EXTRA_DART_ENTRYPOINT, dartEntrypoint)
                .putExtra(FlutterIntentKeys.EXTRA_ROUTER, router)
                .putExtra(FlutterIntentKeys.EXTRA_ROUTER_PARAM, routerParams)
                .putExtra(FlutterIntentKeys.EXTRA_FINISH_EXIT_ANIM, finishExitAnim);
        // Reads the field once into a local so the null check, the length check and the put all
        // use the same array.
        String[] _expectedEventKeys = this.expectedEventKeys;
        if (_expectedEventKeys != null && _expectedEventKeys.length > 0) {
            intent.putExtra(FlutterIntentKeys.EXTRA_RECEIVER_EXPECTED_EVENT_KEYS, _expectedEventKeys);
            intent.putExtra(FlutterIntentKeys.EXTRA_RECEIVER_HASHCODE, receiverHashCode);
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public FlutterIntentBuilder setExpectedEventKeys(List<String> expectedEventKeys) {
        if (expectedEventKeys != null && !expectedEventKeys.isEmpty()) {
            this.expectedEventKeys = expectedEventKeys.toArray(new String[0]);
        }
        return this;
    }

    public FlutterIntentBuilder setBackgroundMode(FlutterActivityLaunchConfigs.BackgroundMode mode) {
        backgroundMode = mode.name();
        return this;
    }

    public FlutterIntentBuilder setRouter(String router) {
        this.router = router;
        return this;
    }

    public FlutterIntentBuilder setRouterParams(Map<String, Object> routerParams) {
        // Kept as a HashMap so the intent can store it through the Serializable putExtra overload.
        // A HashMap argument is stored as is, so later changes to the caller's map show up here.
        // Any other map is copied, and a null map throws NullPointerException in the HashMap copy
        // constructor.
        if (routerParams instanceof HashMap) {
            this.routerParams = (HashMap<String, Object>) routerParams;
        } else {
            this.routerParams = new HashMap<>(routerParams);
        }
        return this;
    }

    public FlutterIntentBuilder setDartEntrypoint(String entrypoint) {
        dartEntrypoint = entrypoint;
        return this;
    }

    public FlutterIntentBuilder setFinishExitAnim(@AnimRes int finishExitAnim) {
        this.finishExitAnim = finishExitAnim;
        return this;
    }

    public FlutterIntentBuilder setReceiverHashCode(int receiverHashCode) {
        this.receiverHashCode = receiverHashCode;
        return this;
    }
}
