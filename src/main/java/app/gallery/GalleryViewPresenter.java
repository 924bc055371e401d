/*
 * Lays out conference video tiles in pages and decides when the call switches between a full video
 * pattern and a normal one. Static tile sizes come from the screen's short and long sides in
 * calcItemSizes, and static device info is filled later by loadDeviceInfo on a worker; both shape
 * the page size, tile sizes and grid spans. Member lists flow through filterMembers, which keeps
 * connected members and briefly keeps recently changed ones, then splitPages and setVideoLayout,
 * which assigns render surfaces and sends the layout to the voice SDK. The mode methods read and
 * write the call's initial state and round count (MODE_NORMAL or MODE_FULL) and then ask
 * InCallPresenter to switch pattern.
 */
package app.gallery;

import android.graphics.Color;
import android.view.View;

import app.meeting.state2.VideoBean;
import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ShareType;
import com.baidu.hi.voice.otto.VideoDingEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import meeting2.VideoMemberManageLogic;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * description： GalleryView 的 presenter
 */
public class GalleryViewPresenter {

    public static final String TAG = "GalleryViewPresenter";

    /**
     * Tiles per page: 9 for a 3x3 grid on high-end devices, 4 for a 2x2 grid otherwise.
     */
    public static final int PER_PAGE_3X3 = 9;
    public static final int PER_PAGE_2X2 = 4;

    public static final int COUNT_3 = 3;
    public static final int COUNT_2 = 2;
    public static final int COUNT_6 = 6;
    public static final int MAX_VISIBLE_ITEMS = 10;

    /**
     * Static tile sizes in pixels, shared by all instances; calcItemSizes sets them, and they stay
     * 0 until it has run.
     */
    public static int WIDTH_1X1;
    public static int WIDTH_2X2;
    public static int WIDTH_3X3;

    public static int LONG_SIDE_1X1;
    public static int LONG_SIDE_2X2;
    public static int LONG_SIDE_3X3;

    public static int SHORT_SIDE;
    public static int LONG_SIDE;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULL = 1;
    public static final int MODE_UNSET = -1;

    /**
     * These stay 0 until loadDeviceInfo runs on the worker thread, so isHighEndDevice returns
     * false before then.
     */
    public static int CPU_CORES;
    public static int CPU_FREQ;
    public static long MEMORY_SIZE;

    public static final int MASK_COLOR = Color.parseColor("#80FFFFFF");

    /**
     * Index into pages of the page being shown; refreshLayout clamps it when the page list
     * shrinks.
     */
    public int currentPage = 0;
    public int pageCount;
    public int orientation;
    public NotInCallListener updateListener;

    public List<List<VideoBean>> pages = new ArrayList<>();
    public List<VideoBean> members = new ArrayList<>();

    /**
     * Set by splitPages to whether exactly one page came out; the tile size getters use it.
     */
    public boolean singlePage = true;
    public long lastCallId = 0L;

    public interface NotInCallListener {
        void updateNotInCallMember(long deltaTime);
    }


    /**
     * Tile sizes are computed right away with orientation still 0, so the portrait branch of
     * calcItemSizes applies.
     */
    public GalleryViewPresenter() {
        init();
    }


    public static GalleryViewPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class defers building the singleton until getInstance first touches it.
     */
    public static class SingletonHolder {
        public static final GalleryViewPresenter INSTANCE = new GalleryViewPresenter();
    }


    public static void loadDeviceInfo() {
        CPU_CORES = DeviceInfo2.CpuInfo.getCpuCoreCount();
        CPU_FREQ = DeviceInfo2.CpuInfo.getMaxCpuFreq();
        MEMORY_SIZE = DeviceInfo2.MemoryInfo.getTotalMemGb(HiApplication.context);
        VoipFacade.logCallNotice(TAG, "cores = " + CPU_CORES + " hz = " + CPU_FREQ + " memorySize = " + MEMORY_SIZE);
    }

    /**
     * 列表点击视频钉选切换回调
     */
    public void onVideoDing(VideoDingEvent videoDingEvent) {
        VoipFacade.logCallNotice(TAG, "onVideoDing action = " + videoDingEvent.getAction());
        // Only operator ding events act. Dinging forces the normal pattern. Un-dinging restores
        // full video only when the call started in full mode, is now in normal mode, has no dinged
        // member, and is not secure, PSTN, or host role.
        if (!videoDingEvent.isOpVideoDing()) {
            return;
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (videoDingEvent.isDing()) {
            if (call.getRoundCount() == MODE_NORMAL) {
                return;
            }
            // 需要关闭视频
            call.setRoundCount(MODE_NORMAL);
            InCallPresenter.getInstance().switchVideoPattern(MODE_NORMAL);
        } else {
            if (call.getInitialState() == MODE_FULL && call.getRoundCount() == MODE_NORMAL) {
                if (VideoPresenter.getInstance().dingMemberId != 0) {
                    return;
                }
                //私密会议不打开视频
                if (call.isSecure() || call.isPstnCall() || call.isHostRole()) {
                    return;
                }
                call.setRoundCount(MODE_FULL);
                InCallPresenter.getInstance().switchVideoPattern(MODE_FULL);
            }
        }
    }

    public final int calcLongSide(int count) {
        final int spacing = Utils.dpToPx(2.0F);
        // Splits the long side into count tiles after taking 2dp of spacing off each side of every
        // tile. For example, with LONG_SIDE 1800, 4px spacing and count 3, the result is (1800 -
        // 24) / 3 = 592.
        return (LONG_SIDE - spacing * 2 * count) / count;
    }

    public final int calcShortSide(int count) {
        final int spacing = Utils.dpToPx(2.0F);
        return (SHORT_SIDE - spacing * 2 * count) / count;
    }

    /**
     * 重置状态和状态数据
     */
    public void reset() {

        if (pages != null) {
            pages.clear();
        }

        if (members != null) {
            members.clear();
        }

        pageCount = 0;
        currentPage = 0;
        orientation = 0;

        if (updateListener != null) {
            updateListener = null;
        }
        lastCallId = 0L;
    }

    /**
     * 恢复到视频模式
     */
    public void restoreVideoPattern() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || MODE_FULL != call.getInitialState()) {
            return;
        }
        call.setRoundCount(MODE_FULL);
        InCallPresenter.getInstance().switchVideoPattern(MODE_FULL);
    }

    public void refreshLayout() {
        // getPages also refilters members and repaginates, so the page list and pageCount here are
        // freshly rebuilt, not the stored ones.
        int currentPage = getInstance().getCurrentPage();
        List<List<VideoBean>> pages = getInstance().getPages();
        if (pages == null || pages.size() == 0) {
            return;
        }
        // Clamps to the last page when members left. For example, currentPage 2 with only 2 pages
        // becomes 1.
        if (currentPage >= pages.size()) {
            currentPage = pages.size() - 1;
            getInstance().setPageCount(pages.size());
            getInstance().setCurrentPage(currentPage);
        }
        // The list shown comes from the pages fetched above, which the index was clamped against.
        setVideoLayout(pages.get(currentPage));
    }

    /**
     * 设置视频布局
     */
    public void setVideoLayout(List<VideoBean> tempPages) {
        VoipFacade.logCallNotice(TAG, "sdkSetVideoLayout");
        // Both lists are copied so the loops below do not change the caller's page or the
        // presenter's shared pool of small views.
        List<VideoBean> temp = new ArrayList<>(tempPages);
        List<View> availiableRenderView = new ArrayList<>(VideoPresenter.getInstance().smallViews);
        List<VideoBean> videoBeans = new ArrayList<>();
        int surfaceIndex = 0;
        for (int i = 0; i < temp.size(); i++) {
            VideoBean videoBean = temp.get(i);
            //跳过不需要渲染的成员
            if (videoBean.member == null || videoBean.isLocal() || videoBean.member.locked
                    || !videoBean.member.isCallStateFour() || videoBean.member.speaking) {
                continue;
            }
            videoBean.setRenderView(videoBean.surfaceView);
            availiableRenderView.remove(videoBean.surfaceView);
            videoBeans.add(videoBean);
        }
        // The switcher list is rebuilt from scratch, so members dropped from this page stop
        // rendering.
        VideoPresenter.getInstance().videoSwitcher.members.clear();
        for (VideoBean bean : videoBeans) {
            //已经取到预留的surface，直接添加
            if (bean.getRenderView() != null) {
                VideoPresenter.getInstance().videoSwitcher.members.add(bean);
            } else {
                if (surfaceIndex < availiableRenderView.size()) {
                    bean.setRenderView(availiableRenderView.get(surfaceIndex++));
                    VideoPresenter.getInstance().videoSwitcher.members.add(bean);
                }
            }
        }
        sendVideoLayout(true);
    }

    public void sendVideoLayout(boolean aroundPstn) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "sdkSetVideoLayout checkDiff = " + aroundPstn);
        // Passes the switcher with its current member list to the SDK; aroundPstn goes through as
        // the last argument, logged as checkDiff.
        SpilVoiceModule.sdkSetVideoLayout(call, VideoPresenter.getInstance().videoSwitcher, false, aroundPstn);
    }

    /**
     * 更新成员并重新分页
     */
    public void updateMembers(List<VideoBean> tempMembers) {
        // members holds the filtered list, and pages are subList views over that same list.
        members = filterMembers(tempMembers);
        pages = splitPages(members);
    }

    /**
     * 共享时暂时关闭视频模式
     */
    public void tempSwitchToSpeaker() {
        Call call = InCallPresenter.getInstance().getCall();

        // Nothing changes if the call was never in full mode or is already in normal mode.
        if (call.getInitialState() == MODE_NORMAL || call.getRoundCount() == MODE_NORMAL) {
            VoipFacade.logCallNotice(TAG, "tempSwitchToSpeaker realPattern = " + call.getInitialState() +
                   "tempPattern = " + call.getRoundCount());
            return;
        }

        call.setRoundCount(MODE_NORMAL);
        InCallPresenter.getInstance().switchVideoPattern(MODE_NORMAL);
    }


    /**
     * 切换视频模式
     */
    public int toggleVideoPattern() {
        // Returns the mode the caller should show. A null call or a call that did not start in
        // full mode gives normal. Secure, PSTN and host-role calls force the round count to
        // normal. In mix-screen mode, a round count different from the initial state is also
        // forced to normal. Every other case confirms full.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return MODE_NORMAL;
        }

        // 音频
        if (call.getInitialState() != MODE_FULL) {
            call.setInitialState(MODE_NORMAL);
            return MODE_NORMAL;
        }

        // 私密等模式下 强制关视频
        if (call.isSecure() || call.isPstnCall() || call.isHostRole()) {
            call.setRoundCount(MODE_NORMAL);
            return MODE_NORMAL;
        }

        VideoPresenter videoPresenter = VideoPresenter.getInstance();
        if (videoPresenter.isMixScreenMode()) {
            // 混屏模式下，关掉视频
            if (call.getRoundCount() != call.getInitialState()) {
                call.setRoundCount(MODE_NORMAL);
                return MODE_NORMAL;
            }
        }

        // 肯定是视频了，变更，开启
        call.setInitialState(MODE_FULL);
        return MODE_FULL;
    }

    /**
     * 过滤成员
     */
    public List<VideoBean> filterMembers(List<VideoBean> source) {
        // Works on a copy of source, so the caller's list is never changed. Null beans and beans
        // with no member are dropped.
        final List<VideoBean> members = new ArrayList<>(source);
        List<VideoBean> filterMembers = new ArrayList<>();

        for (int i = 0; i < members.size(); i++) {
            VideoBean videoBean = members.get(i);
            if (null == videoBean) {
                continue;
            }
            ConferenceMember member = videoBean.member;
            if (null == member) {
                continue;
            }
            // 已接通且未挂断的成员
            if (member.isCallStateFour() || member.isActiveCall()) {
                filterMembers.add(videoBean);
                continue;
            }

            // 未接通的成员只在状态变化后2s内保留
            long deltaTime = System.currentTimeMillis() - member.getStatusChangeTimeValue();
            if (deltaTime >= 2 * 1000) {
                continue;
            }
            filterMembers.add(videoBean);

            if (updateListener != null) {
                updateListener.updateNotInCallMember(deltaTime);
            }
        }
        return filterMembers;
    }

    /**
     * On multi-page layouts every tile uses the device's grid size. On a single page, 1 member
     * gets 1x1, a count under 5 (0 included) gets 2x2, and 5 or more get 3x3.
     */
    public int getItemLongSide(int count) {
        if (!singlePage) {
            return isHighEndDevice() ? LONG_SIDE_3X3 : LONG_SIDE_2X2;
        }
        if (count == 1) {
            return LONG_SIDE_1X1;
        } else if (count < 5) {
            return LONG_SIDE_2X2;
        } else {
            return LONG_SIDE_3X3;
        }
    }

    public int getItemWidth(int count) {
        if (!singlePage) {
            return isHighEndDevice() ? WIDTH_3X3 : WIDTH_2X2;
        }
        if (count == 1) {
            return WIDTH_1X1;
        } else if (count < 5) {
            return WIDTH_2X2;
        } else {
            return WIDTH_3X3;
        }
    }


    /**
     * Spans are out of 6, so 6 is a full row, 3 is half, and 2 is a third. On the first or only
     * page of a high-end device, count 5 gives thirds at positions 0 to 2 and halves after; count
     * 7 puts position 6 alone on a full row; count 8 gives halves from position 6. Count 3 always
     * gives position 2 a full row.
     */
    public int getSpanCount(int count, int position) {
        if (pageCount == 1 || currentPage == 0) {
            if (!isHighEndDevice()) {
                return position == 2 && count == 3 ? COUNT_6 : COUNT_3;
            }
            if (count == 1 || (count == 3 && position == 2)) {
                return COUNT_6;
            }
            return (position > 2 && count == 5) || (position > 5 && count == 8) ? COUNT_3 : position == 6 && count == 7 ? COUNT_6 : count < 5 ? COUNT_3 : COUNT_2;
        }
        // Later pages use a plain grid: 2 per row on lower-end devices and 3 per row on high-end
        // ones.
        return !isHighEndDevice() ? COUNT_3 : COUNT_2;
    }

    public int getMaxSpanCount() {
        return COUNT_6;
    }

    /**
     * A getter with side effects: it overwrites pages, pageCount and singlePage on every call.
     */
    public List<List<VideoBean>> getPages() {
        pages = splitPages(filterMembers(members));
        return pages;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isHighEndDevice() {
        // A device counts as high end only when all three thresholds hold, using the units that
        // DeviceInfo2 reports; memory is read in GB.
        return (CPU_CORES >= 8 && CPU_FREQ >= 2) && (MEMORY_SIZE >= 3);
    }

    public final List<List<VideoBean>> splitPages(List<VideoBean> sourceMembers) {
        final List<List<VideoBean>> pages = new ArrayList<>();
        final int totalCount = sourceMembers.size();
        int perPage = isHighEndDevice() ? PER_PAGE_3X3 : PER_PAGE_2X2;
        // The page count rounds up. For example, 10 members at 9 per page gives 2 pages, [0,9) and
        // [9,10). An empty list gives 0 pages, which leaves singlePage false.
        int pageCount = totalCount / perPage;
        pageCount = totalCount % perPage == 0 ? pageCount : pageCount + 1;
        this.pageCount = pageCount;
        singlePage = pageCount == 1;

        int pageStartIndex = 0;
        int index;
        for (index = 1; index <= pageCount; index++) {
            int pageEndIndex = pageStartIndex + perPage;
            if (pageEndIndex > (totalCount - 1)) {
                pageEndIndex = totalCount;
            }
            // Each page is a subList view backed by sourceMembers, not an independent copy.
            List<VideoBean> pageMembers = sourceMembers.subList(pageStartIndex, pageEndIndex);
            pages.add(pageMembers);
            pageStartIndex = pageEndIndex;
        }
        return pages;
    }

    public final void init() {
        calcItemSizes();
        // Tile sizes are ready when init returns, but device info arrives later on the worker
        // thread.
        ThreadDispatcher.getInstance().postWork(GalleryViewPresenter::loadDeviceInfo);
    }

    public void calcItemSizes() {
        // 横屏时屏幕高度为较短边
        if (2 == this.orientation) {
            SHORT_SIDE = Utils.getScreenHeight();
            LONG_SIDE = Utils.getScreenWidth();
        } else {
            SHORT_SIDE = Utils.getScreenWidth();
            LONG_SIDE = Utils.getScreenHeight();
        }

        VoipFacade.logCallNotice(TAG, "较短边 = " + SHORT_SIDE + ", 较长边 = " + LONG_SIDE);

        WIDTH_1X1 = calcShortSide(1);
        WIDTH_2X2 = calcShortSide(2);
        WIDTH_3X3 = calcShortSide(3);

        // Tiles start at a 9:16 aspect from the short side. For example, on a 1080-wide screen
        // with 4px spacing, WIDTH_3X3 is 352 and LONG_SIDE_3X3 is 352*16/9 = 625.
        LONG_SIDE_1X1 = WIDTH_1X1 * 16 / 9;
        LONG_SIDE_2X2 = WIDTH_2X2 * 16 / 9;
        LONG_SIDE_3X3 = WIDTH_3X3 * 16 / 9;


        if (LONG_SIDE_1X1 > LONG_SIDE) {
            LONG_SIDE_1X1 = calcLongSide(1);
            WIDTH_1X1 = LONG_SIDE_1X1 * 9 / 16;
        }

        if (2 * LONG_SIDE_2X2 > LONG_SIDE) {
            LONG_SIDE_2X2 = calcLongSide(2);
            WIDTH_2X2 = LONG_SIDE_2X2 * 9 / 16;
        }

        // If count rows of tiles exceed the long side, the long side drives the size instead. For
        // example, with LONG_SIDE 1800, 3*625 = 1875 is too tall, so the tile becomes 592 long and
        // 592*9/16 = 333 wide.
        if (3 * LONG_SIDE_3X3 > LONG_SIDE) {
            LONG_SIDE_3X3 = calcLongSide(3);
            WIDTH_3X3 = LONG_SIDE_3X3 * 9 / 16;
        }

        VoipFacade.logCallNotice(TAG, "itemWidth1x1 = " + WIDTH_1X1 + ", itemLongLength1x1 = " + LONG_SIDE_1X1 +
                        ", itemWidth2x2 = " + WIDTH_2X2 + ", itemLongLength2x2 = " + LONG_SIDE_2X2 +
                        ",itemWidth3x3 = " + WIDTH_3X3 + ", itemLongLength3x3 = " + LONG_SIDE_3X3);
    }

    public boolean isVideoCall() {
        Call call = InCallPresenter.getInstance().getCall();
        return call != null && call.isVideoCall();
    }

    public void setUpdateListener(NotInCallListener updateListener) {
        this.updateListener = updateListener;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void restartVideo() {
        InCallPresenter.getInstance().restartVideo();
    }

    public void reset2() {
        reset();
    }

    /**
     * True only when an active speaker exists, and its imid and imId both equal lastCallId.
     */
    public boolean isCurrentCall(long imId) {
        if (VideoPresenter.getInstance().activeSpeaker != null && lastCallId == imId
                && lastCallId == VideoPresenter.getInstance().activeSpeaker.imid) {
            return true;
        }
        return false;
    }

    public long getLastCallId() {
        return lastCallId;
    }

    public void stopMemberVideo(ConferenceMember conferenceMember) {
        VideoMemberManageLogic.getInstance().onDingClick(conferenceMember);
        // After the ding click is handed on, the call's round count is forced to normal.
        InCallPresenter.getInstance().getCall().setRoundCount(MODE_NORMAL);
    }

    public void onShareStart(ShareType type) {
        switch (type) {
            case SHARE_SCREEN:
                VoipFacade.logCallNotice(TAG, "onShareScreenStart");
                break;
            case SHARE_KU:
                VoipFacade.logCallNotice(TAG, "onKuShareStart");
                break;
            case SHARE_WHITEBOARD:
                VoipFacade.logCallNotice(TAG, "onWhiteboardStart");
                break;
            default:
                break;
        }
        // Every share type, including unlisted ones, drops to the normal pattern;
        // restoreVideoPattern undoes this on stop only when the call started in full mode.
        tempSwitchToSpeaker();
    }

    public void onShareStop(ShareType type) {
        switch (type) {
            case SHARE_SCREEN:
                VoipFacade.logCallNotice(TAG, "onShareScreenStop");
                break;
            case SHARE_KU:
                VoipFacade.logCallNotice(TAG, "onKuShareStop");
                break;
            case SHARE_WHITEBOARD:
                VoipFacade.logCallNotice(TAG, "onWhiteboardStop");
                break;
            default:
                break;
        }
        restoreVideoPattern();
    }


}
