/*
 * Runs the audience side of a live room: it builds the "more" menu, shows the chat-mute tip, ends
 * playback with an end report, and sends chat text. While a view is attached, the presenter is
 * registered with LiveFlutterLogic. Its help, share and report callbacks get a Context through the
 * attached view and run the same actions as the menu items. Each method reads the room from
 * LivePresenter's current live and returns early when a room or Context it needs is null. The
 * settings, AR, link and picture callbacks are passed on to LiveActionStubs.
 */
package live.presenter;

import com.baidu.hi.HiApplication;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.dns.ServerUrls;
import app.feature.MeetingToggles;
import app.live.logic.LiveActionStubs;
import app.live.logic.LiveChatLogic;
import app.live.logic.LiveFeedbackManager;
import app.live.logic.LiveFlutterLogic;
import app.messaging.VoipFacade;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.report.LiveReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.videolive.view.AudienceFragment;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import live.model.LiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看直播页面
 */
public class AudienceFragmentPresenter extends BasePresenter<AudienceFragmentPresenter.AudienceView>
        implements LiveFlutterLogic.LiveActionListener {

    /**
     * 观看直播页面
     */
    public interface AudienceView extends VoiceUi {
    }

    /**
     * 观看直播，弹出更多选项
     *
     * @param context 上下文
     */
    public void showMoreMenu(Context context) {
        // The menu is built only when both a Context and a current room exist; the room read here
        // is the one the report link uses later, even if the current live changes while the dialog
        // is open.
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (context == null || currentLive == null) {
            return;
        }
        String shareLabel = context.getString(R.string.live_share);
        String feedbackLabel = context.getString(R.string.live_help);
        String reportLabel = context.getString(R.string.live_tip_off);
        String bugsLabel = context.getString(R.string.voip_feedback);
        String cancelLabel = context.getString(R.string.common_cancel);
        // Labels go in a fixed order: share first, cancel last, and the three toggled items
        // between them only when their MeetingToggles flag is on, so item positions vary. Example:
        // with only the bad-report flag on, the array is share, report, cancel, and report sits at
        // index 1.
        List<String> modelList = new ArrayList<>();
        //分享
        modelList.add(shareLabel);
        //帮助
        if (MeetingToggles.isLiveQaEnabled()) {
            modelList.add(feedbackLabel);
        }
        //举报
        if (MeetingToggles.isLiveBadReportEnabled()) {
            modelList.add(reportLabel);
        }
        //意见反馈
        if (MeetingToggles.isLiveFeedbackEnabled()) {
            modelList.add(bugsLabel);
        }
        //取消
        modelList.add(cancelLabel);
        //根据标签列表显示对应菜单选项弹窗
        final String[] modelArray = modelList.toArray(new String[0]);
        // The click handler does not rely on an item's position; it looks up the tapped label and
        // compares that string with each label, so tapping cancel matches no branch.
        DialogLogic.getInstance().showNoFlagListDialog(context, HiApplication.context.getString(R.string.more), modelArray, (p, v, i, l) -> {
            if (i > modelArray.length) {
                return;
            }
            String label = modelArray[i];
            // Share reads the current live again at click time, while the report URL below uses
            // the room captured when the menu was built.
            if (shareLabel.equals(label)) {
                //分享直播
                LiveAIOMessageUtil.shareLiveMessage(context, LivePresenter.getInstance().getCurrentLive());
                LiveBusinessReport.reportLiveSourceFlag(2, 1, true);
            } else if (feedbackLabel.equals(label)) {
                //帮助
                HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().infoflowUrl + "/helper-center#/questions?tag=7", true);
            } else if (reportLabel.equals(label)) {
                //举报
                HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().voipManageUrl + "/voip/live/report/#/?live_id=" + currentLive.liveId, true);
            } else if (bugsLabel.equals(label)) {
                //反馈
                LiveFeedbackManager.startFeedback();
            }
        }).setCancelable(true);
    }

    /**
     * 注册直播操作监听
     */
    @Override
    public void attachView(AudienceView view) {
        super.attachView(view);
        // Registered after the base attach, so the action callbacks below reach this presenter
        // only while a view is attached; detachView removes the registration in the same order.
        LiveFlutterLogic.getInstance().addListener(this);
    }

    /**
     * 注销直播操作监听
     */
    @Override
    public void detachView(AudienceView view) {
        super.detachView(view);
        LiveFlutterLogic.getInstance().removeListener(this);
    }

    /**
     * 显示禁言提示
     */
    public void showMuteTips(Context context) {
        if (context == null) {
            return;
        }
        // A null Context shows nothing; the dialog has no title and a single acknowledge button.
        DialogLogic.getInstance().showCharTitleDialog(context, null, HiApplication.context.getString(R.string.live_chat_mute_tips),
                HiApplication.context.getString(R.string.common_know), new DialogLogic.DefaultDialogListener())
                .setCancelable(true);
    }

    /**
     * 关闭观看直播
     */
    public void closeAudienceLive() {
        VoipFacade.logCallNotice("AudienceFragmentPresenter", "手动关闭观看的直播");
        // 直播间上报
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive != null) {
            // The end time is stored in whole seconds (for example 1234567 ms becomes 1234) and is
            // set before reportLiveEnd so the report carries it; playback is stopped even when
            // there is no current room.
            currentLive.statsCollector.endTimestamp = (System.currentTimeMillis() / 1000L);
            LiveReport.reportLiveEnd(currentLive);
        }

        LivePresenter.getInstance().stopLivePlayback();
    }

    /**
     * 发送直播聊天
     */
    public void sendReceipt(String sendMsg) {
        // Blank input such as three spaces fails the trimmed check, shows a toast and sends
        // nothing; otherwise the original untrimmed text is sent.
        if (TextUtils.isEmpty(sendMsg) || TextUtils.isEmpty(sendMsg.trim())) {
            Utils.postToastResShort(R.string.receipt_no_empty_msg);
            return;
        }
        LiveChatLogic.sendChatMessage(sendMsg);
    }

    /**
     * 获取上下文
     */
    @Nullable
    public final Context getContext() {
        // Only an AudienceFragment view yields a Context, taken from its host activity; with no
        // view, another view type, or a fragment not attached to an activity the result is null,
        // and the callbacks below then do nothing.
        VoiceUi view = getView();
        if (view instanceof AudienceFragment) {
            return ((AudienceFragment) view).getActivity();
        }
        return null;
    }

    @Override
    public void help() {
        Context context = getContext();
        if (context != null) {
            HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().infoflowUrl + "/helper-center#/questions?tag=7", true);
        }
    }

    @Override
    public void shareLive() {
        Context context = getContext();
        if (context != null) {
            //分享直播
            LiveAIOMessageUtil.shareLiveMessage(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 1, true);
        }
    }

    @Override
    public void onTipOff() {
        // Builds the same report page as the menu item, keyed by the current live's id, and
        // returns without action if the room or Context is missing.
        Context context = getContext();
        LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
        if (currentLive == null || context == null) {
            return;
        }
        HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().voipManageUrl + "/voip/live/report/#/?live_id=" + currentLive.liveId, true);
    }

    @Override
    public void onSettings() {
        // This callback and the ones after it are not handled here; each is passed to
        // LiveActionStubs with this presenter and any sequence number.
        LiveActionStubs.emptySettings(this);
    }

    @Override
    public void arSetting() {
        LiveActionStubs.emptyArSetting(this);
    }

    @Override
    public void copyLiveLink() {
        LiveActionStubs.emptyCopyLiveLink(this);
    }

    @Override
    public void onFloatPicture(long seqno) {
        LiveActionStubs.emptyFloatPicture(this, seqno);
    }

    @Override
    public void onMasterPicture(long seqno) {
        LiveActionStubs.emptyMasterPicture(this, seqno);
    }
}
