/*
 * Opens Flutter pages. Every public method ends in launchFlutterPage, which registers the receiver
 * with Flutter2HostApi, picks FlutterBaseActivity or FlutterTransparentActivity by the opaque
 * flag, fills a FlutterIntentBuilder and starts the activity. The shortcut methods pass a null
 * Dart entrypoint when given only a route. Apart from launchFlutterRouteWithAnim, they fix the
 * animations to act_start_in_from_right and act_start_out_to_left.
 */
package flutter.bridge;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.FlutterTransparentActivity;
import com.baidu.hi.ui.swipe.SwipeBackLayout;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * New Flutter page helper.
 */
public class FlutterNavigator {

    public static void launchFlutterPage(Context context,
                                         String dartEntrypoint,
                                         String router,
                                         @Nullable Map<String, Object> args,
                                         boolean opaque,
                                         @AnimRes int enterAnim,
                                         @AnimRes int exitAnim,
                                         FlutterReceiver receiver) {
        // Done before the intent is built. The receiver's expected keys and hashCode also travel
        // in the intent through the builder.
        Flutter2HostApi.getInstance().registerReceiver(receiver);

        Class<? extends FlutterBaseActivity> activity = opaque ? FlutterBaseActivity.class :
                FlutterTransparentActivity.class;
        // A null args becomes an empty HashMap, because setRouterParams would throw on null when
        // copying.
        Map<String, Object> argsMap = args == null ? new HashMap<>() : args;
        // A null receiver yields no expected keys and a hash code of 0, so build adds neither
        // receiver extra; exitAnim is stored as the finish exit animation extra in both branches.
        Intent intent = new FlutterIntentBuilder(activity)
                .setDartEntrypoint(dartEntrypoint)
                .setRouter(router)
                .setBackgroundMode(opaque ? FlutterActivityLaunchConfigs.BackgroundMode.opaque :
                        FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .setFinishExitAnim(exitAnim)
                .setRouterParams(argsMap)
                .setExpectedEventKeys(receiver == null ? null : receiver.getExpectedEventKeys())
                .setReceiverHashCode(receiver == null ? 0 : receiver.hashCode())
                .build(context);
        // The opaque branch starts with the default transition, so enterAnim is unused there and
        // exitAnim reaches only the intent extra.
        if (opaque) {
            context.startActivity(intent);
        } else {
            intent.putExtra("INTENT_KEY_DISABLE_SWIPE_BACK", true);
            // Only on this transparent branch do enterAnim and exitAnim both take effect, as the
            // custom transition of this start.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim);
            SwipeBackLayout.makeSwipeBackground(intent, false);
            context.startActivity(intent, options.toBundle());
        }
    }

    public static void launchFlutterRoute(Context context,
                                          String target,
                                          Map<String, Object> args,
                                          @Nullable FlutterReceiver receiver) {
        // Example: launchFlutterRoute(ctx, "x", args, r) ends as launchFlutterPage(ctx, null, "x",
        // args, true, act_start_in_from_right, act_start_out_to_left, r).
        launchFlutterPageSlideIn(context, null, target, args, true, receiver);
    }
    /**
     * 以指定的进出场动画打开 Flutter 页面.
     *
     * @param context  上下文
     * @param target   路由
     * @param args     路由参数
     * @param isOpaque 是否不透明，透明时以自定义动画启动
     * @param anim     进场动画
     * @param exitAnim 退场动画
     * @param receiver 事件接收者
     */
    public static void launchFlutterRouteWithAnim(Context context,
                                                  String target,
                                                  Map<String, Object> args,
                                                  boolean isOpaque,
                                                  @AnimRes int anim,
                                                  @AnimRes int exitAnim,
                                                  @Nullable FlutterReceiver receiver) {
        // Passes the animations straight through; with isOpaque true they only set the finish exit
        // animation, since the opaque branch ignores enterAnim.
        launchFlutterPage(context, null, target, args, isOpaque, anim, exitAnim, receiver);
    }

    /** 以从右侧滑入的动画打开 Flutter 路由. */
    public static void launchFlutterRouteSlideIn(Context context,
                                                 String target,
                                                 Map<String, Object> args,
                                                 boolean opaque,
                                                 @Nullable FlutterReceiver receiver) {
        launchFlutterPageWithExitAnim(context, null, target, args, opaque, R.anim.act_start_in_from_right,
                receiver);
    }

    /** 打开不透明的 Flutter 页面 */
    public static void launchOpaqueFlutterPage(
            Context context, String dartEntrypoint, String target, Map<String, Object> args,
            @Nullable FlutterReceiver receiver) {
        launchFlutterPageSlideIn(context, dartEntrypoint, target, args, true, receiver);
    }

    /** 以从右侧滑入的动画打开 Flutter 页面. */
    public static void launchFlutterPageSlideIn(Context context,
                                                String dartEntrypoint,
                                                String target,
                                                Map<String, Object> args,
                                                boolean opaque,
                                                @Nullable FlutterReceiver receiver) {
        launchFlutterPageWithExitAnim(context, dartEntrypoint, target, args, opaque,
                R.anim.act_start_in_from_right, receiver);
    }

    /** 以指定的进场动画打开 Flutter 页面. */
    public static void launchFlutterPageWithExitAnim(Context context,
                                                     String dartEntrypoint,
                                                     String target,
                                                     Map<String, Object> args,
                                                     boolean opaque,
                                                     @AnimRes int exitAnim,
                                                     FlutterReceiver receiver) {
        // The exitAnim parameter is forwarded as launchFlutterPage's enterAnim, and
        // act_start_out_to_left fills the exit slot, so callers passing act_start_in_from_right
        // get it as the opening animation.
        launchFlutterPage(context, dartEntrypoint, target, args, opaque, exitAnim,
                R.anim.act_start_out_to_left, receiver);
    }
}
