/*
 * Tracks the other clients (peers) logged into the same account: an in-memory PeerInfo list, plus
 * a desktop peer and a mobile peer id mirrored to preferences so they survive a restart. Getters
 * load from preferences when the in-memory value is unset, and setters write preferences only when
 * the value changes. The find methods return the first list entry of a platform group, and
 * removeOtherPeers keeps only entries with platform 8.
 */
package com.baidu.hi.common;

import android.text.TextUtils;

import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MultiPeerUtil {

    public static final String TAG = "MultiPeerUtil";
    public PeerInfo desktopPeer;
    public long mobilePeerId;
    public static volatile MultiPeerUtil instance;
    public List<PeerInfo> peerInfos = new ArrayList<>();

    /**
     * Lazy creation with no lock.
     */
    public static MultiPeerUtil getInstance() {
        if (instance == null) {
            instance = new MultiPeerUtil();
        }
        return instance;
    }

    public PeerInfo findPcPeer() {
        // The list must hold at least two entries, so a list of one or none returns null.
        if (peerInfos.size() <= 1) {
            return null;
        }
        for (PeerInfo peerInfo : peerInfos) {
            final int platform = peerInfo.platform;
            if (platform == 4 || platform == 2) {
                return peerInfo;
            }
        }
        return null;
    }

    public PeerInfo findMobilePeer() {
        if (peerInfos.size() <= 1) {
            return null;
        }
        for (PeerInfo peerInfo : peerInfos) {
            final int platform = peerInfo.platform;
            if (platform == 8 || platform == 16) {
                return peerInfo;
            }
        }
        return null;
    }

    public PeerInfo getDesktopPeerInfo() {

        if (desktopPeer == null) {
            // With no stored string desktopPeer stays null, so every call reads preferences again
            // until a peer is set.
            String pcPeerStr = PreferenceUtil.getString("DesktopPeerInfo", null);
            if (!TextUtils.isEmpty(pcPeerStr)) {
                desktopPeer = PeerInfo.parseFromJson(pcPeerStr);
            }
        }

        return desktopPeer;
    }

    /**
     * 移动端peerID，为0时从本地偏好设置中读取
     */
    public long getMobilePeerId() {
        // 0 means unset, so a stored 0 also causes a preference read on each call.
        if (mobilePeerId == 0) {
            mobilePeerId = PreferenceUtil.getLong("MobilePeerInfo", 0L);
        }
        return mobilePeerId;
    }

    public void removeOtherPeers() {
        LogUtil.d(TAG, "MultiPeer::removeAnotherMultiPeerInfos: " + peerInfos.toString());
        // Collections.copy needs a destination at least as long as the source, hence the padded
        // list; looping over the copy lets removePeer change peerInfos during the loop.
        ArrayList<PeerInfo> list = new ArrayList<>(Arrays.asList(new PeerInfo[peerInfos.size()]));
        Collections.copy(list, peerInfos);
        for (final PeerInfo peerInfo : list) {
            // Only platform 8 is kept, so peers with platform 16, which findMobilePeer accepts,
            // are removed here.
            if(!isMobilePeer(peerInfo))
                removePeer(peerInfo);
        }
    }

    public boolean removePeer(PeerInfo exPeer) {
        LogUtil.e(TAG, "MultiPeer::removeMultiPeerInfo: " + peerInfos.toString() +
                " may be remove: " + exPeer);
        // Removes the first element equal to exPeer and reports whether one was found.
        return peerInfos.remove(exPeer);
    }

    public void setDesktopPeerInfo(PeerInfo pcPeer) {
        // Passing null clears only the in-memory value; the stored string stays, so
        // getDesktopPeerInfo loads it again.
        if (pcPeer != null && !pcPeer.equals(desktopPeer)) {
            final String pcPeerStr = pcPeer.toJsonString();
            PreferenceUtil.putString("DesktopPeerInfo", pcPeerStr);
        }
        desktopPeer = pcPeer;
    }

    public void setMobilePeerId(long mobilePeerId) {
        // Likewise 0 clears memory only, and getMobilePeerId reloads the stored id.
        if (mobilePeerId != 0 && mobilePeerId != this.mobilePeerId) {
            PreferenceUtil.putLong("MobilePeerInfo", mobilePeerId);
        }
        this.mobilePeerId = mobilePeerId;
    }

    public static boolean isValidPeer(PeerInfo peerInfo) {
        if (peerInfo == null) {
            return false;
        }
        // Null and statuses 5 and 6 count as invalid; any other status is valid.
        return peerInfo.status != 5
                && peerInfo.status != 6;
    }

    public List<PeerInfo> getPeerInfos() {
        return peerInfos;
    }

    public final boolean isMobilePeer(PeerInfo p) {
        // p must not be null.
        return p.platform == 8;
    }

    public void setPeerInfos(List<PeerInfo> peerInfos) {
        // Keeps the caller's list itself, so later changes by either side are shared.
        this.peerInfos = peerInfos;
    }


}
