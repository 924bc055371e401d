/*
 * Drives playback on a DLNA renderer by turning queued Android messages into calls on a
 * DlnaDeviceController, one message at a time on the handler's looper thread. Callers set the
 * target device and listener, then post MSG_* messages; handleMessage dispatches each one to a
 * private synchronized worker, which performs the call and reports the result through
 * PlayStateListener.onEvent. The event codes sent to the listener are not the MSG_* values: for
 * example, a pause is requested with MSG_PAUSE (3) but reported as event 2. Playback state shared
 * between messages is kept in playerInfo, mediaDuration and retryCount; playerInfo lets the first
 * successful position query trigger a one-time seek to the requested start position.
 */
package com.hpplay.sdk.source.player.dlna;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.cybergarage.upnp.Device;
import com.hpplay.cybergarage.upnp.event.EventListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.protocol.DidlBuilder;

import java.util.HashMap;

public class DLNAControlHandler extends Handler {
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    public final static String TAG = "DLNAControlHandler";
    public static final int MSG_REFRESH = 1;
    public static final int MSG_PLAY = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_RESUME = 5;
    public static final int MSG_STOP = 6;
    public static final int MSG_SEEK = 7;
    public static final int MSG_GET_POSITION = 8;
    public static final int MSG_GET_MUTE = 9;
    public static final int MSG_SET_VOLUME = 10;
    public static final int MSG_GET_TRANSPORT_STATE = 11;

    /**
     * Read every time a message is handled, so setDevice must be called before posting messages; a
     * null device makes most workers log and return without notifying the listener.
     */
    public Device device;
    public DlnaDeviceController dlnaController;
    /**
     * The most recent play request, stored by play() and cleared once the start-position seek has
     * been queued, so that seek happens only once for each play.
     */
    public LelinkPlayerInfo playerInfo;
    /**
     * Media length in seconds, as produced by parseDuration.
     */
    public int mediaDuration;
    public PlayStateListener listener;
    /**
     * Counts duration retries; play() resets it to 0 so each new media item gets its own retries.
     */
    public int retryCount;

    public String objectId;

    public DLNAControlHandler(Context context, Looper looper) {
        super(looper);
        if (dlnaController == null) {
            // The controller is created once for each handler and is keyed by the current session
            // UID.
            dlnaController = new DlnaDeviceControllerImpl(Session.getInstance().getUID());
        }
    }

    /**
     * 刷新所有信息
     */
    private void refreshAll(Device device) {
        // Queries the maximum volume, the current volume and the mute state in that order, which
        // fires listener events 10, 8 and 9 in turn.
        getMaxVolume(device);
        updateVolume(device);
        getMute(device);
    }

    /**
     * 获取当前是否静音
     */
    private void getMute(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "getMute device is null");
            return;
        }
        // A null result means the query failed, but it is still passed on to the listener as the
        // event value.
        String bl = dlnaController.getMute(device);
        if (bl == null) {
            LogUtil2.logDebug(TAG, "get mute failed...");
        } else {
            LogUtil2.logDebug(TAG, "get mute success");
        }
        if (listener != null) {
            listener.onEvent(9, bl);
        }

    }

    /**
     * 暂停投放
     */
    private synchronized boolean pause(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "pause device is null");
            return false;
        }
        // Reported as event 2 and returned; resume and stop follow the same pattern with events 3
        // and 4.
        boolean isSucess = dlnaController.pause(device);
        LogUtil2.logInfo(TAG, "pause isSucess-->" + isSucess);
        if (listener != null) {
            listener.onEvent(2, isSucess);
        }
        return isSucess;
    }

    /**
     * 继续投放
     */
    private synchronized boolean resume(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "resume device is null");
            return false;
        }
        boolean isSucess = dlnaController.resume(device);
        if (listener != null) {
            listener.onEvent(3, isSucess);
        }
        return isSucess;
    }

    /**
     * 停止投放
     */
    private synchronized boolean stop(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "stop device is null");
            return false;
        }
        boolean isSucess = dlnaController.stop(device);
        if (listener != null) {
            listener.onEvent(4, isSucess);
        }
        return isSucess;
    }

    /**
     * 获取当前位置
     */
    private synchronized void getPositionInfo(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "getPositionInfo device is null");
            return;
        }
        HashMap<String, Long> stringHashMap = dlnaController.getPositionInfo(device);

        if (listener != null && stringHashMap != null) {
            LogUtil2.logDebug(TAG, "Get position info and the value is " + stringHashMap.size());

            // 获取到总时长后，跳转到指定的起始位置（只执行一次）
            try {
                // Runs only while playerInfo is still set and the renderer reports a positive
                // duration, so the seek waits until the media is loaded. If the map has no
                // "duration" entry, unboxing throws; the catch below logs it and skips the seek,
                // and event 6 is still sent.
                if (playerInfo != null && playerInfo.getStartPosition() > 0 &&
                        stringHashMap.get("duration") > 0) {
                    Message message = Message.obtain();
                    message.what = DLNAControlHandler.MSG_SEEK;
                    // The start position is in seconds and MSG_SEEK takes milliseconds, so a start
                    // position of 30 becomes arg1 = 30000.
                    message.arg1 = playerInfo.getStartPosition() * 1000;
                    // Queued rather than called directly, so the seek runs as a separate message
                    // after this position query finishes.
                    sendMessage(message);
                    LogUtil2.logDebug(TAG, "start seek to startPosition : " + playerInfo.getStartPosition());
                    playerInfo = null;
                }
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, e);
            }


            // The whole position map is passed on as event 6.
            listener.onEvent(6, stringHashMap);
        }
    }

    /**
     * 获取视频长度
     */
    private synchronized void getMediaDuration(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "getMediaDuration device is null");
            return;
        }
        String duration = dlnaController.getMediaDuration(device);
        mediaDuration = parseDuration(duration);
        LogUtil2.logDebug(TAG, "Get media duration and the value is " + mediaDuration);
        // An empty reply, NOT_IMPLEMENTED, or an unparsable or zero value counts as failure.
        if (TextUtils.isEmpty(duration) || NOT_IMPLEMENTED.equals(duration) || mediaDuration <= 0) {
            try {
                // Sleeping here blocks the handler's looper for one second per attempt, which
                // delays every queued message.
                Thread.sleep(1000);
                LogUtil2.logError(TAG, "Get media duration failed, retry later." + "Duration:"
                        + duration + "intLength:" + mediaDuration);
                // At most three retries after the first attempt; retryCount is not reset here, so
                // after the limit is reached, later failures stop retrying until play() runs
                // again.
                if (retryCount < 3) {
                    retryCount++;
                    getMediaDuration(device);
                }
            } catch (InterruptedException e) {
                LogUtil2.logWarn(TAG, e);
            }
        }
        if (listener != null) {
            listener.onEvent(7, mediaDuration);
        }
    }

    /**
     * 将 HH:mm:ss 或 mm:ss 格式的时长转换为秒
     */
    public static int parseDuration(String mediaDuration) {
        if (TextUtils.isEmpty(mediaDuration)) {
            return 0;
        }
        int duration = 0;
        try {
            String timeFormatString[] = mediaDuration.split(":");
            // With three fields, "01:02:03" gives 1*3600 + 2*60 + 3 = 3723; with two fields,
            // "05:30" gives 5*60 + 30 = 330.
            if (timeFormatString.length == 3) {
                duration += Integer.parseInt(timeFormatString[0]) * 60 * 60;
                duration += Integer.parseInt(timeFormatString[1]) * 60;
                duration += Integer.parseInt(timeFormatString[2]);
            } else if (timeFormatString.length == 2) {
                duration += Integer.parseInt(timeFormatString[0]) * 60;
                duration += Integer.parseInt(timeFormatString[1]);
            }
        } catch (NumberFormatException e) {
            LogUtil2.logWarn(TAG, e);
        }
        return duration;
    }

    /**
     * 获取当前播放状态
     */
    private synchronized String getTransportState(final Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "getTransportState device is null");
            // A null device returns an empty string and sends no event.
            return "";
        }
        String transportState = dlnaController.getTransportState(device);
        LogUtil2.logInfo(TAG, "Get transportState :" + transportState);
        if (listener != null) {
            listener.onEvent(11, transportState);
        }
        return transportState;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void removeEventListener(EventListener eventListener) {
        if (dlnaController != null) {
            dlnaController.removeEventListener(eventListener);
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * 判断DLNA是否连接
     */
    public boolean isConnected(Device device) {
        if (dlnaController != null) {
            return dlnaController.isConnected(device);
        }
        return false;
    }

    public void addEventListener(EventListener eventListener) {
        if (dlnaController != null) {
            dlnaController.addEventListener(eventListener);
        }
    }

    /**
     * 获取最大音量
     */
    public int getMaxVolume(Device device) {
        int maxVolumn;
        if (device != null) {
            maxVolumn = dlnaController.getMaxVolume(device);
            if (maxVolumn <= 0) {
                LogUtil2.logInfo(TAG, "get Max Volumn Value failed..");
                //设置最大音量的默认值是100
                maxVolumn = 100;
            }
        } else {
            maxVolumn = -1;
            LogUtil2.logError(TAG, "getMaxVolumn Device is null");
        }
        if (listener != null) {
            listener.onEvent(10, maxVolumn);
        }
        return maxVolumn;
    }

    /**
     * 获取当前设备音量
     */
    public boolean updateVolume(Device device) {
        if (device == null) {
            LogUtil2.logError(TAG, "updateVoice device is null");
            return false;
        }
        // The controller uses -1 to mean failure. The listener receives the raw value as event 8
        // before the check below, so it can see -1 too.
        int currentVoice = dlnaController.getVolume(device);
        LogUtil2.logInfo(TAG, "currentVoice-->" + currentVoice);
        if (listener != null) {
            listener.onEvent(8, currentVoice);
        }
        if (currentVoice == -1) {
            LogUtil2.logDebug(TAG, "get current voice failed");
            return false;
        } else {
            LogUtil2.logDebug(TAG, "get current voice success");
        }
        return true;
    }

    public void reset() {
        if (dlnaController != null) {
            dlnaController.reset();
        }
    }

    /**
     * 播放投放
     */
    private synchronized boolean play(Device device, LelinkPlayerInfo info) {
        // Stored before the null checks, so even a request that is rejected replaces the pending
        // start-position seek and resets the retry count.
        playerInfo = info;
        retryCount = 0;

        if (device == null) {
            LogUtil2.logError(TAG, "play device is null");
            return false;
        }

        if (info == null) {
            return false;
        }
        // "0" is sent as metadata for any type other than 101, 102 or 103.
        String metaData = "0";
        String didlUrl;
        // 含有 & 的地址不写入元数据
        if (info.getUrl().contains("&")) {
            didlUrl = "";
            if (info.getUrl().endsWith("&")) {
                info.setUrl(info.getUrl().substring(0, info.getUrl().length() - 1));
            }
        } else {
            didlUrl = info.getUrl();
        }
        // Type 102 builds video metadata, 103 builds image metadata and 101 builds audio metadata;
        // all three use the session push URI and the current objectId.
        if (info.getType() == 102) {
            metaData = new DidlBuilder()
                    .setPushUri(Session.getInstance().getPushUri())
                    .setObjectId(objectId)
                    .setParentId("1")
                    .setRestricted("0")
                    .setTitle("多屏互动投屏视频")
                    .setUpnpClass("object.item.videoItem")
                    .setProtocolInfo("\"http-get:*:video/quicktime:*\" ")
                    .setUrl(didlUrl)
                    .asVideo()
                    .build(false);
        } else if (info.getType() == 103) {
            metaData = new DidlBuilder()
                    .setPushUri(Session.getInstance().getPushUri())
                    .setObjectId(objectId)
                    .setUrl(didlUrl)
                    .asImage()
                    .build(false);
        } else if (info.getType() == 101) {
            metaData = new DidlBuilder()
                    .setPushUri(Session.getInstance().getPushUri())
                    .setTitle("多屏互动投屏音乐")
                    .setObjectId(objectId)
                    .setUrl(didlUrl)
                    .asAudio()
                    .build(false);
        }
        LogUtil2.logInfo(TAG, "metaData---> " + metaData);
        boolean issucess = dlnaController.play(device, info.getUrl(), metaData);
        if (issucess) {
            LogUtil2.logInfo(TAG, "play success");
        } else {
            LogUtil2.logInfo(TAG, "play failed");
        }
        if (listener != null) {
            // Image plays (type 103) are reported as event 13; all other plays are reported as
            // event 1.
            if (info.getType() != 103) {
                listener.onEvent(1, issucess);
            } else {
                if (info.getType() == 103) {
                    listener.onEvent(13, issucess);
                }
            }
        }
        return issucess;
    }

    /**
     * @param sec 秒
     */
    public static String secToTime(int sec) {
        LogUtil2.logInfo(TAG, "secToTime");
        String timeStr;
        int hour;
        int minute;
        int second;
        // Zero or negative input gives "00:00:00". For 125 seconds, minute = 2 and second = 5,
        // giving "00:02:05".
        if (sec <= 0) {
            return "00:00:00";
        } else {
            minute = sec / 60;
            if (minute < 60) {
                second = sec % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // For 3723 seconds, minute = 62, so hour = 1, minute = 2 and second = 3723 - 3600
                // - 120 = 3, giving "01:02:03". Any input of 360000 seconds or more (over 99
                // hours) is capped at "99:59:59".
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = sec - hour * 60 * 60 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        LogUtil2.logInfo(TAG, "unitFormat");
        String retStr;
        // Values 0 to 9 get a leading zero and 10 to 60 are printed as they are; anything else
        // becomes "00".
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else if (i >= 10 && i <= 60) {
            retStr = "" + i;
        } else {
            retStr = "00";
        }
        return retStr;
    }

    private synchronized void fastGoOrBack(Device device, String curPos, boolean add) {
        LogUtil2.logInfo(TAG, "fastGoOrBack");
        if (add) {
            parseDuration(curPos);
        } else {
            parseDuration(curPos);
        }
    }

    private synchronized void seek(Device device, long seek_target) {
        if (device == null) {
            LogUtil2.logError(TAG, "seek device is null");
            return;
        }

        // seek_target is in milliseconds, as queued by getPositionInfo, and is converted to the
        // string form the controller expects.
        String p = HapplayUtils.millisToFormat(seek_target);
        LogUtil2.logInfo("seek", "seek target p " + p);
        boolean issucess = dlnaController.seek(device, p);
        if (issucess) {
            LogUtil2.logDebug(TAG, "seek success");
        } else {
            LogUtil2.logDebug(TAG, "seek failed..");
        }
        if (listener != null) {
            // Reported as event 5, whether the seek succeeded or failed.
            listener.onEvent(5, issucess);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case reads the device field as it is when the message is handled, not when it was
        // posted.
        switch (msg.what) {
            case DLNAControlHandler.MSG_REFRESH:
                refreshAll(device);
                break;

            case DLNAControlHandler.MSG_PLAY:
                LelinkPlayerInfo data = (LelinkPlayerInfo) msg.obj;
                play(device, data);
                break;

            case DLNAControlHandler.MSG_PAUSE:
                pause(device);
                break;
            case DLNAControlHandler.MSG_RESUME:
                resume(device);
                break;
            case DLNAControlHandler.MSG_STOP:

                stop(device);
                break;
            case DLNAControlHandler.MSG_SEEK:
                // arg1 holds the target in milliseconds.
                seek(device, (long) msg.arg1);
                break;
            case DLNAControlHandler.MSG_GET_POSITION:
                getPositionInfo(device);
                break;
            case DLNAControlHandler.MSG_GET_MUTE:
                getMute(device);
                break;
            case DLNAControlHandler.MSG_SET_VOLUME:
                try {
                    // The volume arrives in msg.obj as anything whose text form is an integer; a
                    // null or non-numeric value is caught and logged, and no event is sent.
                    String volume = msg.obj.toString();
                    setVoice(device, Integer.valueOf(volume));
                } catch (Exception e) {
                    LogUtil2.logWarn(TAG, e);
                }
                break;

            case MSG_GET_TRANSPORT_STATE:
                getTransportState(device);
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * 设置声音
     */
    private synchronized void setVoice(Device device, int value) {
        if (device == null) {
            LogUtil2.logError(TAG, "setVoice device is null");
            return;
        }
        boolean issucess = dlnaController.setVolume(device, value);
        if (listener != null) {
            // On success the listener receives the requested value as event 12; on failure it
            // receives -1.
            listener.onEvent(12, (issucess) ? value : -1);
        }
    }
}
