/*
 * Bridges a Flutter method channel to the NormalManager SDK in both directions. onAttachedToEngine
 * creates the channel, routes incoming calls to onMethodCall and registers the plugin as the
 * ConfigManager debug sink. onMethodCall picks a branch by method name, calls the SDK and replies
 * through the Result. SDK state callbacks and debug log lines travel back to Dart through post,
 * which invokes channel methods on the main thread. The ActivityAware callbacks keep the activity
 * field current, and startScreen and init read it.
 */
package app.wireless

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.baidu.meetkitlib.NormalManager
import com.baidu.meetkitlib.NormalManagerImpl
import com.baidu.meetkitlib.bean.ScreenStateBean
import com.baidu.meetkitlib.bean.SearchResultBean
import converter.AudioItemDelegate
import converter.BaseBeanConverter
import converter.ScreenStateConverter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import logging.ConfigManager

/** WirelessPlugin */
class WirelessPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, ConfigManager.DebugSink {
    /**
     * The tag is used for every ConfigManager log line this plugin writes.
     */
    private val tag = "BDWireless-WirelessPlugin-NA"

    private val channelName = "lebo_method_call"
    /**
     * This is assigned only in onAttachedToEngine, so onDetachedFromEngine or any queued post that
     * runs before attachment would throw UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel

    /**
     * The handler is bound to the main looper, so post can be called from any thread and the
     * channel is still invoked on the main thread, as Flutter method channels require.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The activity is set by onAttachedToActivity and onReattachedToActivityForConfigChanges, and
     * cleared by both detach callbacks.
     */
    private var activity: Activity? = null

    /**
     * Each branch wraps its SDK call in try/catch and turns an exception into result.error. The
     * error code is the branch's method constant and the message is the exception message, so Dart
     * can tell which call failed.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // The init arguments carry the app key and are kept out of the log.
        ConfigManager.d(tag, "onMethodCall::${call.method},${if (call.method == METHOD_INIT) "***" else call.arguments}")
        when (call.method) {
            METHOD_SET_USER_NAME -> {
                try {
                    call.argument<Any>("userName").let {
                        if (it is String) {
                            val setUserNameResult = NormalManager.getDefault().setUsername(it)
                            ConfigManager.d(tag, "setUserNameResult=${setUserNameResult}")
                            // The SDK return value goes through BaseBeanConverter before the reply
                            // rather than being sent as is.
                            result.success(BaseBeanConverter.convert(setUserNameResult))
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_SET_USER_NAME", e)
                    result.error("METHOD_SET_USER_NAME", e.message, null)
                }
            }
            METHOD_START_SCREEN -> {
                try {
                    // The activity is null before attachment and between a configuration-change
                    // detach and reattach; the call then replies with an error.
                    if (activity == null) {
                        result.error("NO_ACTIVITY", "Plugin is not attached to an activity", null)
                        return
                    }
                    call.argument<Any>("code").let {
                        if (it is String) {
                            // The non-null assertion relies on the check above. Both that check
                            // and this line run in the same call on the main thread, where the
                            // activity callbacks also run.
                            NormalManager.getDefault().startScreen(activity!!, it)
                            result.success(null)
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_START_SCREEN", e)
                    result.error("METHOD_START_SCREEN", e.message, null)
                }
            }

            METHOD_STOP_SCREEN -> {
                try {
                    NormalManager.getDefault().stopScreen()
                    result.success(null)
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_STOP_SCREEN", e)
                    result.error("METHOD_STOP_SCREEN", e.message, null)
                }
            }

            METHOD_IS_INIT -> {
                try {
                    val init: Boolean = NormalManager.isInit()
                    ConfigManager.d(tag, "curInitState=${init}")
                    result.success(init)
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_IS_INIT", e)
                    result.error("METHOD_IS_INIT", e.message, null)
                }
            }
            METHOD_SET_ON_STATE_LISTENER -> {
                try {
                    // This registers the single stateListener instance held by this plugin. From
                    // then on, SDK state changes reach Dart as getCurrState, getChildCurrState and
                    // getFloatPermissionState calls.
                    NormalManager.getDefault().setOnStateListener(stateListener)
                    result.success(null)
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_SET_ON_STATE_LISTENER", e)
                    result.error("METHOD_SET_ON_STATE_LISTENER", e.message, null)
                }
            }

            METHOD_APPEND_SCREEN -> {
                try {
                    call.argument<Any>("code").let {
                        if (it is String) {
                            NormalManager.getDefault().appendScreen(it)
                            result.success(null)
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_APPEND_SCREEN", e)
                    result.error("METHOD_APPEND_SCREEN", e.message, null)
                }
            }
            METHOD_APPEND_SCREENS -> {
                try {
                    call.argument<Any>("codes").let {
                        if (it is String) {
                            // The codes argument is a JSON array string. Each element is turned
                            // into its string form, so "[\"a\",1]" becomes the array ["a", "1"]. A
                            // malformed string throws inside the try and is reported as a
                            // METHOD_APPEND_SCREENS error.
                            NormalManager.getDefault().appendScreens(JSON.parseArray(it).map { s -> s.toString() }.toTypedArray())
                            result.success(null)
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_APPEND_SCREENS", e)
                    result.error("METHOD_APPEND_SCREENS", e.message, null)
                }
            }
            METHOD_REMOVE_ITEM_SCREEN -> {
                try {
                    call.argument<Any>("code").let {
                        if (it is String) {
                            NormalManager.getDefault().removeItemScreen(it)
                            result.success(null)
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_REMOVE_ITEM_SCREEN", e)
                    result.error("METHOD_REMOVE_ITEM_SCREEN", e.message, null)
                }
            }
            METHOD_SEARCH -> {

                try {
                    call.argument<Any>("key").let {
                        if (it is String) {
                            // The reply is sent later from the search callback, not from this
                            // branch. The catch below only covers exceptions thrown while starting
                            // the search.
                            NormalManager.getDefault()
                                    .search(it, object : NormalManagerImpl.OnSearchResultListener {
                                        override fun getSearchResult(searchResultBean: SearchResultBean) {
                                            // AudioItemDelegate.format turns the search bean into
                                            // the value sent back as the search result.
                                            val res = AudioItemDelegate.format(searchResultBean)
                                            ConfigManager.d(tag, "getSearchResult::key=${it}, res=${res}")
                                            result.success(res)
                                        }
                                    })
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_SEARCH", e)
                    result.error("METHOD_SEARCH", e.message, null)
                }
            }
            METHOD_INIT -> {
                try {
                    val appId = call.argument<Any>("appId")
                    val libAppKey = call.argument<Any>("libAppKey")
                    if (appId is String && libAppKey is String) {
                        // The activity is passed without the null check that startScreen makes, so
                        // its value depends on whether an activity is attached when init is
                        // called.
                        val initRes = NormalManager.init(activity, appId, libAppKey)
                        ConfigManager.d(tag, "initRes=${initRes}")
                        result.success(initRes)
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_INIT", e)
                    result.error("METHOD_INIT", e.message, null)
                }
            }
            METHOD_UPDATE_SERVER_URL -> {
                try {
                    call.argument<Any>("url").let {
                        if (it is String) {
                            NormalManager.getDefault().updateServerUrl(it)
                            ConfigManager.d(tag, "updateServerUrl finish")
                            result.success(null)
                        }
                    }
                } catch (e: Exception) {
                    ConfigManager.e(tag, "METHOD_UPDATE_SERVER_URL", e)
                    result.error("METHOD_UPDATE_SERVER_URL", e.message, null)
                }
            }
            "getPlatformVersion" -> {
                // The reply is the word Android followed by the device's release string.
                result.success("Android " + android.os.Build.VERSION.RELEASE)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Both screen-state callbacks convert the bean with ScreenStateConverter and serialize it to a
     * JSON string under the key data. The permission callback sends its boolean under the key
     * state. The Dart side therefore receives a map in every case.
     */
    private val stateListener = object : NormalManagerImpl.OnStateListener {
        override fun getChildCurrState(screenStateBean: ScreenStateBean) {
            ConfigManager.d(tag, "getChildCurrState::${screenStateBean}")
            post(METHOD_GET_CHILD_CUR_STATE, hashMapOf(DATA to JSON.toJSONString(
                    ScreenStateConverter.convert(screenStateBean)
            )))

        }

        override fun getCurrState(screenStateBean: ScreenStateBean) {
            ConfigManager.d(tag, "getCurrState::$${screenStateBean}")
            post(METHOD_GET_CUR_STATE, hashMapOf(DATA to JSON.toJSONString(
                    ScreenStateConverter.convert(screenStateBean)
            )))
        }

        override fun getFloatPermissionState(state: Boolean) {
            ConfigManager.d(tag, "getFloatPermissionState::${state}")
            // Unlike the two state callbacks, this sends the raw Boolean, not a JSON string.
            post(METHOD_GET_FLOAT_PERMISSION_STATE, hashMapOf(STATE to state))

        }
    }

    /**
     * The channel is assigned before ConfigManager.attach makes this plugin the debug sink, so
     * debug lines posted through logDebug find methodChannel initialized.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
        methodChannel.setMethodCallHandler(this)
        ConfigManager.attach(this)
    }

    /**
     * Each debug message is forwarded to Dart as a logD call with a map holding tag and msg,
     * delivered asynchronously through post.
     */
    override fun logDebug(tag: String, msg: String) {
        post("logD", hashMapOf(
                "tag" to tag,
                "msg" to msg
        ))
    }

    /**
     * The handler is cleared and the debug sink detached so that no further incoming calls or log
     * lines are routed to this plugin.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        ConfigManager.detach()
    }

    /**
     * This always returns the fixed channel name that onAttachedToEngine uses.
     */
    fun getChannelName(): String = channelName

    override fun onDetachedFromActivity() {
        // Clearing the activity makes a later startScreen reply NO_ACTIVITY until an activity is
        // attached again.
        activity = null
    }

    /**
     * The argument goes to the channel's codec as is; the callers pass hash maps of strings and
     * booleans. Posting defers the call to the main looper, so it runs after the current callback
     * returns.
     */
    private fun post(method: String, argument: Any?) {
        handler.post {
            // Replies from the Dart side are not handled.
            methodChannel.invokeMethod(method, argument, object : MethodChannel.Result {
                override fun success(result: Any?) {
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }
            })
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // This stores the activity that startScreen and init use.
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Clearing the activity for a configuration change covers the gap until
        // onReattachedToActivityForConfigChanges supplies the new one.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * The METHOD_ names must match the strings the Dart side sends or handles. DATA and STATE are
     * the map keys used in outgoing state events.
     */
    companion object {
        private const val METHOD_SET_USER_NAME = "setUsername"
        private const val METHOD_START_SCREEN = "startScreen"
        private const val METHOD_STOP_SCREEN = "stopScreen"
        private const val METHOD_IS_INIT = "isInit"
        private const val METHOD_SET_ON_STATE_LISTENER = "setOnStateListener"
        private const val METHOD_APPEND_SCREEN = "appendScreen"
        private const val METHOD_APPEND_SCREENS = "appendScreens"
        private const val METHOD_REMOVE_ITEM_SCREEN = "removeItemScreen"
        private const val METHOD_SEARCH = "search"
        private const val METHOD_INIT = "init"
        private const val METHOD_UPDATE_SERVER_URL = "updateServerUrl"
        private const val METHOD_GET_CUR_STATE = "getCurrState"
        private const val METHOD_GET_CHILD_CUR_STATE = "getChildCurrState"
        private const val METHOD_GET_FLOAT_PERMISSION_STATE = "getFloatPermissionState"
        private const val DATA = "data"
        private const val STATE = "state"
    }
}
