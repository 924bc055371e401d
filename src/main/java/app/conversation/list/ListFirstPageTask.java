/*
 * A startup warm-up transaction that, when run, triggers a fixed sequence of syncs, preloads,
 * cache loads and refreshes across many modules. It then sends a one-off report of the location
 * permission state. doWork returns 200 after the last step. The tag is the task name alone,
 * without the id that FetchConversationListTask appends.
 */
package app.conversation.list;

import app.webcache.WebviewCacheManager;

import app.feature.SettingsToggles;

import app.permission.PermissionUtil;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.eapp.logic.TutorialManager;
import com.baidu.hi.logic.ContactStatusSubscriptionLogic;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.logic.EasterEggLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.util.MapNavigationHelper;

import app.schedule.FeatureGateTransaction;

import app.store.ExpressionLogic;

import app.expression.RecentExpManager;

import op.banner.OpBannerLogic;

import app.banner.SysBannerLogic;

import app.dc.report.LinkRecognitionStore;

import app.realtime.RealtimeCandidateCacheImpl;

import app.bizdata.BizStrategyDataLogic;

import app.bot.AiMessageLogic;
import app.bot.BotLogic;

import app.location.BaiduLocationManager;

import cyleza.CyleZaLogic;

import startup.ConfigPreloader;
import startup.ContactPreloader;
import startup.GroupPreloader;
import startup.MessagePreloader;

public class ListFirstPageTask extends FeatureGateTransaction {

    public static final String TASK_NAME = "ListFirstPageTrans";

    /**
     * Process-wide flag; it is set before the report is built, so every later run skips the
     * report.
     */
    public static boolean reported;

    @Override
    public int doWork() {
        TutorialManager.getInstance().syncIfCorp();
        AppCenterLogic.getInstance().requestSync();
        ConfigPreloader.preload();
        // The update cache is refreshed only while the version-update toggle is on.
        if (SettingsToggles.isVersionUpdateEnabled()) {
            HiUpdateCacheRefresh.getInstance().refresh();
        }
        ContactPreloader.preload();
        EasterEggLogic.getInstance().initCache(false);
        MessagePreloader.preload();
        GroupPreloader.preload();
        WebviewCacheManager.getInstance().initPreDownload();
        // 节日心愿卡片信息查询
        HolyCardLogic.getInstance().scheduleQuery(0L);
        CyleZaLogic.getInstance().scheduleSync();
        TaskLogic.getInstance().refreshTodoEntrance();
        TaskLogic.getInstance().loadTodoEntries();
        // Contact status subscriptions are cleared on every run of this task.
        ContactStatusSubscriptionLogic.getInstance().clearAll();
        RecentExpManager.getSyncer().onClear();

        OpBannerLogic.getInstance().loadFromPreferences();
        SysBannerLogic.getInstance().loadCache();

        LinkRecognitionStore.loadState();
        RealtimeCandidateCacheImpl.getInstance().refresh();
        BizStrategyDataLogic.getInstance().sendConfigRequest(4, 0, 0L);
        SyriBexHub.getInstance().reloadCardsFromCache();
        BaiduLocationManager.initSdk(HiApplication.context);
        BotLogic.getInstance().refreshBots();
        AiMessageLogic.getInstance().refreshBotsIfEnabled();

        // Permission checks happen here, at run time, so they reflect the grants current when the
        // task executes.
        reportLocationAndAccuracy();
        WorkStateLogic.getInstance().refreshCache();
        ExpressionLogic.getInstance().loadDefaultEmotionPackagesAsync();

        return 200;
    }

    public final void reportLocationAndAccuracy() {
        // Report the location permission state only once per process
        if (!reported) {
            reported = true;
            boolean supportLocation = MapNavigationHelper.getInstance().isLocationEnabled(HiApplication.context);
            // Both flags are forced false when location services are off. For example, with
            // location on, coarse granted and fine denied, it sends location "1" and accurate "0".
            boolean hasLocation = supportLocation && PermissionUtil.hasCoarseLocation(HiApplication.context);
            boolean accurateLocation = supportLocation && PermissionUtil.hasFineLocation(HiApplication.context);
            new SoBigDataReport.Builder().withId("10008.1.25")
                    .putString("location", hasLocation ? "1" : "0")
                    .putString("accurate", accurateLocation ? "1" : "0")
                    .send();
        }
    }

    @Override
    public String getTag() {
        return TASK_NAME;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }
}
