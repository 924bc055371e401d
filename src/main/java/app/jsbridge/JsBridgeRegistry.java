/*
 * Supplies the bridge modules that pages reach through JavaScript, plus a script that sets up a
 * prompt-based bridge object in a page. Callers get one shared registry from getInstance, which is
 * created lazily. createModules builds a new array of module instances on every call.
 * getInjectScript returns a fixed script string. The registry keeps no state of its own apart from
 * the singleton reference, so the two methods can be called in any order and any number of times.
 */
package app.jsbridge;

import com.baidu.hi.jsbridge.module.JsModule;
import com.baidu.hi.readfulltext.ReadFullTextJsBridge;
import com.baidu.hi.webapp.core.webview.module.DefaultModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeARMoneyModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeAppModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeAssistantModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeBackgroundModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeBespokeModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeChatTabModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeCommunicationAudioModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeDialogModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeFaceModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeFileModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeFloatingWindowModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeHttpModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeInfoflowItemModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeInputModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeKickerModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeLoadingModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeLogModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeMenuModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeNaviModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeNotifyModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeOcrModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativePageModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativePicModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeQrCodeModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeScreenshotModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeSearchModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeTTSModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeTitleModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeToastModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeVibratorModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeVoiceModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeWebMenuModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeWebViewModule;
import com.baidu.hi.webapp.core.webview.module.device.DeviceConnectModule;
import com.baidu.hi.webapp.core.webview.module.device.DeviceDarkModeModule;
import com.baidu.hi.webapp.core.webview.module.device.DeviceLanguageModule;
import com.baidu.hi.webapp.core.webview.module.device.DeviceShakeModule;
import com.baidu.hi.webapp.core.webview.module.device.DevicesModule;
import com.baidu.hi.webapp.core.webview.module.device.GeolocationModule;
import com.baidu.hi.webapp.core.webview.module.sdk.SdkVersionModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceAIChatModule;
import com.baidu.hi.webapp.core.webview.module.service.AudioPlayerModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceAccountModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceAppModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceBotModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceChannelModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceCharacterModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceClientBotModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceCookieModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceDatabaseModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceDynamicConfigModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceEESessionModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceEEShareModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceEmailModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceFeatureGatesModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceHiModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceInfoPipelineModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceInnerAppModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceLogModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceLuckyMoneyModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceMeetingModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceMergedMsgsModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceNoteModule;
import com.baidu.hi.webapp.core.webview.module.service.ServicePublicAccountModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceRichTextModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceSecurityModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceShareModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceSummaryModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceTaskFlowModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceTaskModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceUrlModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceWalletModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceXChainModule;
import com.baidu.hi.webapp.core.webview.module.service.VideoPlayerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder for the module list and the injected script, reached through getInstance rather
 * than constructed directly.
 */
public class JsBridgeRegistry {
    /**
     * In this code its only use is to derive INITIAL_MODULE_CAPACITY, so changing it changes only
     * the list's starting capacity, not which modules are created.
     */
    public static final int MODULE_LIMIT = 78;
    /**
     * 78 - 2 = 76 slots; createModules adds 76 modules, so the list never grows. Raise this if
     * more modules are added.
     */
    public static final int INITIAL_MODULE_CAPACITY = MODULE_LIMIT - 2;
    /**
     * The field is volatile so that double-checked locking works: a thread that reads a non-null
     * reference outside the lock also sees the constructor's writes to that object.
     */
    public static volatile JsBridgeRegistry instance;

    /**
     * Returns the single registry. Once it exists, the first null check skips the lock entirely.
     * The second check, inside the lock, stops two threads that both saw null from each creating
     * an instance, because only the first to enter the lock assigns one.
     */
    public static JsBridgeRegistry getInstance() {
        if (instance == null) {
            synchronized (JsBridgeRegistry.class) {
                if (instance == null) {
                    instance = new JsBridgeRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Every call makes new instances of each module, so two calls never share module objects. The
     * returned array keeps the order of the add calls below: DefaultModule is at index 0 and
     * ReadFullTextJsBridge at index 75.
     */
    public JsModule[] createModules() {
        // Sized to INITIAL_MODULE_CAPACITY so that all of the adds below fit without the list
        // growing. If a module is added without raising that constant, the list still works but
        // grows once.
        List<JsModule> list = new ArrayList<>(INITIAL_MODULE_CAPACITY);
        // The default module goes first, so it sits at index 0 of the returned array.
        list.add(new DefaultModule());
        list.add(new NativeAppModule());
        list.add(new NativeDialogModule());
        list.add(new NativeFaceModule());
        list.add(new NativeFileModule());
        list.add(new NativeInputModule());
        list.add(new NativeKickerModule());
        list.add(new NativeLoadingModule());
        list.add(new NativeLogModule());
        list.add(new NativeMenuModule());
        list.add(new NativeNaviModule());
        list.add(new NativeNotifyModule());
        list.add(new NativePageModule());
        list.add(new NativePicModule());
        list.add(new NativeQrCodeModule());
        list.add(new NativeScreenshotModule());
        list.add(new NativeTitleModule());
        list.add(new NativeToastModule());
        list.add(new NativeVibratorModule());
        list.add(new NativeWebViewModule());
        list.add(new NativeSearchModule());

        // Device group: six modules, indices 21 to 26, following the 21 native modules added
        // above.
        list.add(new DeviceConnectModule());
        list.add(new DeviceDarkModeModule());
        list.add(new DeviceLanguageModule());
        list.add(new DeviceShakeModule());
        list.add(new DevicesModule());
        list.add(new GeolocationModule());

        // Service group: fifteen modules, indices 27 to 41.
        list.add(new ServiceAccountModule());
        list.add(new ServiceAppModule());
        list.add(new ServiceChannelModule());
        list.add(new ServiceCharacterModule());
        list.add(new ServiceCookieModule());
        list.add(new ServiceEESessionModule());
        list.add(new ServiceEEShareModule());
        list.add(new ServiceEmailModule());
        list.add(new ServiceHiModule());
        list.add(new ServiceLuckyMoneyModule());
        list.add(new ServiceMeetingModule());
        list.add(new ServicePublicAccountModule());
        list.add(new ServiceShareModule());
        list.add(new ServiceTaskModule());
        list.add(new ServiceWalletModule());

        // From here on, native and service modules are mixed in small groups, so the type of a
        // module cannot be inferred from its index.
        list.add(new ServiceDatabaseModule());
        list.add(new ServiceInnerAppModule());
        list.add(new ServiceInfoPipelineModule());
        list.add(new ServiceLogModule());
        list.add(new SdkVersionModule());

        list.add(new NativeARMoneyModule());
        list.add(new NativeVoiceModule());
        list.add(new NativeTTSModule());
        list.add(new NativeBespokeModule());

        list.add(new ServiceNoteModule());
        list.add(new ServiceMergedMsgsModule());
        list.add(new ServiceTaskFlowModule());
        list.add(new NativeChatTabModule());

        list.add(new ServiceFeatureGatesModule());
        list.add(new NativeWebMenuModule());
        list.add(new NativeBackgroundModule());
        list.add(new NativeFloatingWindowModule());
        list.add(new ServiceRichTextModule());

        // With the three modules of this group the count reaches 63, leaving 13 more below for a
        // total of 76.
        list.add(new NativeInfoflowItemModule());
        list.add(new ServiceUrlModule());
        list.add(new NativeHttpModule());

        list.add(new ServiceBotModule());
        list.add(new ServiceSummaryModule());
        list.add(new ServiceAIChatModule());
        list.add(new ServiceClientBotModule());

        list.add(new NativeOcrModule());
        list.add(new ServiceDynamicConfigModule());
        list.add(new NativeAssistantModule());

        list.add(new NativeCommunicationAudioModule());
        list.add(new AudioPlayerModule());
        list.add(new VideoPlayerModule());
        list.add(new ServiceSecurityModule());
        list.add(new ServiceXChainModule());
        // The last add, and the only module in this method imported from a package outside the
        // webview module tree; it lands at index 75.
        list.add(new ReadFullTextJsBridge());
        // Passing an empty array lets toArray allocate one of the exact size, here 76 elements.
        return list.toArray(new JsModule[0]);
    }

    /**
     * Returns a javascript: URL that defines window.BaiduHiJsBridge with seven functions. Each
     * function sends its call through window.prompt, using a message made of "baiduhi", the
     * function name and the arguments, all joined with commas. For example,
     * gotoShowPhotoActivity(['a.jpg','b.jpg'], 1) prompts
     * 'baiduhi,gotoShowPhotoActivity,1,a.jpg,b.jpg' with an empty default value. Three functions
     * (getCurrentNetWorkStatus, isBDIM and getHtml) return prompt's result, so whatever answers
     * the prompt becomes their return value. getHtml also passes the page's full outerHTML as the
     * prompt's default text. After the object is defined, the script calls onBaiduHiJsBridgeReady,
     * but only if the page has defined it, which lets pages wait until the bridge exists.
     */
    public String getInjectScript() {
        // The "javascript:" prefix turns the whole string into a URL whose body is script, so this
        // prefix must stay at the very start.
        return "" +
                "javascript:" +
                "window.BaiduHiJsBridge={" +
                "gotoShowPhotoActivity:function(srcArr,index){" +
                "window.prompt('baiduhi,gotoShowPhotoActivity,'+index+','+srcArr.join(','),'');" +
                "}," +
                "bdPassportFail:function(){" +
                "window.prompt('baiduhi,bdPassportFail','');" +
                "}," +
                "setPublicAccountId:function(puid){" +
                "window.prompt('baiduhi,setPublicAccountId,'+puid,'');" +
                "}," +
                "gotoPublicAccountDetail:function(puid){" +
                "window.prompt('baiduhi,gotoPublicAccountDetail,'+puid,'');" +
                "}," +
                "getCurrentNetWorkStatus:function(){" +
                "return window.prompt('baiduhi,getCurrentNetWorkStatus','');" +
                "}," +
                "isBDIM:function(data){" +
                "return window.prompt('baiduhi,isBDIM,'+data,'');" +
                "}," +
                "getHtml:function(action){" +
                "return window.prompt('baiduhi,getHtml,'+action,document.documentElement.outerHTML)" +
                "}};" +
                "if(typeof(onBaiduHiJsBridgeReady)!='undefined'){" +
                "onBaiduHiJsBridgeReady();" +
                "}";
    }

    /**
     * These names are separate from the ones written into getInjectScript, which are
     * BaiduHiJsBridge and onBaiduHiJsBridgeReady. Changing them has no effect on that script.
     */
    public static final String BRIDGE_NAME = "BdHiJs";
    /**
     * Name of a ready callback, kept alongside BRIDGE_NAME. The injected script calls a different
     * function name.
     */
    public static final String READY_CALLBACK_NAME = "onBdHiJsReady";
}
