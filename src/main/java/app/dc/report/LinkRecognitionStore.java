/*
 * Keeps a static, lazily created map of per-conversation link recognition settings, keyed by
 * conversation id and type. setClosedLinkState records whether recognition is closed and when,
 * then reports the whole map and the toggle. isClosedLinkState and isRecognitionAllowed read the
 * map back, and isRecognitionAllowed also compares the setting's update time with a version.
 */
package app.dc.report;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseBean;
import com.baidu.hi.logic.SyriBexHub;

import java.util.HashMap;
import java.util.Map;

public class LinkRecognitionStore {
    @Nullable
    public static Map<String, LinkRecognitionState> closedLinkStates; // 当前帐号下的所有关闭链路识别的聊天会话状态

    public static void setClosedLinkState(long cid, int cType, boolean isOpen) {
        if (closedLinkStates == null) {
            closedLinkStates = new HashMap<>();
        }

        String keyStr = buildKey(cid, cType);
        // An existing entry is reused, so repeated toggles for the same conversation overwrite one
        // state and refresh its time.
        LinkRecognitionState linkRecognitionState = closedLinkStates.get(keyStr);
        if (linkRecognitionState == null) {
            linkRecognitionState = new LinkRecognitionState();
            closedLinkStates.put(keyStr, linkRecognitionState);
        }
        linkRecognitionState.setClosedLinkRecg(!isOpen);
        linkRecognitionState.setClosedLinkRecgLastUpdateTime(System.currentTimeMillis());
        // The whole map, not just this entry, is serialized with fastjson before the toggle is
        // reported.
        SyriBexHub.getInstance().reportCardTag(JSON.toJSONString(closedLinkStates));
        DcReporter.reportLinkRecgToggle(isOpen);
    }

    /**
     * 当前会话是否关闭了链路识别
     */
    public static boolean isClosedLinkState(long cid, int cType) {
        if (closedLinkStates == null || closedLinkStates.isEmpty()) {
            return false;
        }
        LinkRecognitionState linkRecognitionState = closedLinkStates.get(buildKey(cid, cType));
        if (linkRecognitionState == null) {
            return false;
        }
        return linkRecognitionState.isClosedLinkRecg();
    }

    /**
     * 检查当期列表项卡片是否要进行链路识别
     *
     * @param cid            消息所属会话 cid
     * @param cType          消息所属会话 cType
     * @param version        当前信息流服务最新版本
     * @return 是否允许链路识别
     */
    public static boolean isRecognitionAllowed(long cid, int cType, long version) {
        if (cid == 2248282820L) { // 该会话禁止链路识别
            return false;
        }
        // A version of 0 or less turns off the time check.
        final boolean checkVersion = version > 0L;
        if (closedLinkStates == null || closedLinkStates.isEmpty()) {
            // With no stored settings the result depends only on the version: version 0 allows
            // recognition and version 1000 refuses it.
            return !checkVersion; // 未设置关闭链路识别
        }
        LinkRecognitionState linkRecognitionState = closedLinkStates.get(buildKey(cid, cType));
        if (linkRecognitionState == null) {
            return !checkVersion;
        }
        boolean closedLinkRecg = linkRecognitionState.isClosedLinkRecg();
        if (!checkVersion) { // 无版本校验时按会话配置判断
            return !closedLinkRecg;
        }

        // An open entry passes only if its update time exceeds version; with version 1000, an
        // entry updated at 1500 allows recognition and one updated at 900 refuses it.
        if (closedLinkRecg) { // 当前会话配置关闭了链路识别，不允许识别
            return false;
        }

        // 配置更新时间晚于版本时允许识别
        return linkRecognitionState.getClosedLinkRecgLastUpdateTime() > version;
    }

    public static String buildKey(long cid, int cType) {
        // Joins id and type with a comma, so cid 123 and cType 2 give "123,2".
        return cid + "," + cType;
    }

    public static void loadState() {
        JSON.parseObject(SyriBexHub.getInstance().getCurrentAccount(), Map.class);
    }

    public static class LinkRecognitionState extends BaseBean {
        private boolean closedLinkRecg; // 是否关闭了链路识别
        /**
         * Set from System.currentTimeMillis in setClosedLinkState.
         */
        private long closedLinkRecgLastUpdateTime; // 关闭链路识别配置上次更新的时间

        public long getClosedLinkRecgLastUpdateTime() {
            return this.closedLinkRecgLastUpdateTime;
        }

        public boolean isClosedLinkRecg() {
            return this.closedLinkRecg;
        }

        public void setClosedLinkRecg(boolean closedLinkRecg) {
            this.closedLinkRecg = closedLinkRecg;
        }

        public void setClosedLinkRecgLastUpdateTime(long closedLinkRecgLastUpdateTime) {
            this.closedLinkRecgLastUpdateTime = closedLinkRecgLastUpdateTime;
        }
    }
}
