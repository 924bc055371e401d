/*
 * Plays a received voice message when its play button is tapped, and downloads or decodes the
 * audio first when needed. A tap toggles the button. Checking it restarts a paused playback or
 * calls playAudio, and unchecking it pauses. During an active call an error toast is shown
 * instead. playAudio picks a playable file: a missing source is downloaded and then decoded to
 * .wav, amr is decoded in place, and other types reuse or create a sibling .wav. Background
 * decodes post what 200 or 0 to the handler, and handleDecodeResult then replays or shows an
 * error.
 */
package app.chat.click;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.listitem.AudioItemView;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.presenter.WavConverter;
import com.baidu.hi.utils.AmrEncodeUtils;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.CheckableImageView;
import com.baidu.speech.mediasdk.RTInterphone;

import account2.AccountManager2;
import chatmsg.AudioMessageInfo;
import app.player.AudioPlayer;
import app.player.ProgressCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class RightAudioClickHandler extends BaseChatClickListener {
    public static final String TAG = "RightAudioOnClick";
    /**
     * Button from the last clicked view; handleDecodeResult passes it back to playAudio once
     * decoding succeeds.
     */
    public CheckableImageView playButton;
    /**
     * File currently being prepared or played. It moves from the source path to a .wav path as
     * decoding proceeds, and is read by the download callback, the decode task and onPlayFinished.
     */
    public String localPath;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so decode results are handled on that thread.
     */
    public final Handler handler = new AudioMessageHandler(this);

    public RightAudioClickHandler(Context context, ChatItemBase view) {
        super(context, view);
    }

    public static void ignore(String played) {
    }

    /**
     * Sets the in-memory flag, then persists it by database id and message type. playAudio runs it
     * on a TaskExecutor thread.
     */
    public static void markAudioRead(ChatInformation msg) {
        msg.audioObject.isRead = true;
        ChatLogic.getInstance().markAudioRead(msg.msgDbId, msg.getMsgType());
    }

    /**
     * 若存在pcm文件则直接转换为wav，否则使用RTInterphone解码为wav
     *
     * @param WavFile 解码输出的wav文件路径
     */
    private void decodeAudioToWav(String WavFile) {
        boolean decode;
        // A .pcm beside the source is converted directly. Otherwise the native decoder runs, and a
        // return of 0 counts as success.
        File pcmFile = new File(localPath + ".pcm");
        if (pcmFile.exists()) {
            decode = WavConverter.convertToWav(pcmFile, new File(WavFile));
        } else {
            try {
                decode = RTInterphone.DecodeStream(localPath, WavFile) == 0;
            } catch (UnsatisfiedLinkError e) {
                LogUtil.w(TAG, "", e);
                decode = false;
            }
        }
        LogUtil.w(TAG, "decode wav result: " + decode
                + ", pcm exist:" + pcmFile.exists());
        // localPath becomes the .wav even on failure. On success playAudio recomputes the path
        // from the message and finds the new .wav.
        localPath = WavFile;
        // The result is posted so that handleDecodeResult runs on the handler's thread, not the
        // background thread.
        handler.sendEmptyMessage(decode ? 200 : 0);
    }

    private void onPlayFinished(String key,
                                AudioObject audioObject,
                                ChatListItemListener bubbleStyle,
                                String played) {
        // The row's progress is reset only if the row still shows the same message, because list
        // rows are reused.
        AudioItemView currentItemView = findPlayingItem(key);
        if (currentItemView != null) {
            if (currentItemView.getDiffKey().equals(key)) {
                currentItemView.resetProgress();
            }
        }
        audioObject.progress = 0;
        AudioLogic.getInstance().setCurrentKey("");
        UIEvent.getInstance().sendEmpty(655462);
        if (bubbleStyle != null) {
            bubbleStyle.onItemNotifyDataSetChanged();
        }
        // This re-enables what the playback callback disabled at start.
        NotificationLogic.enabled = true;
        // For amr sources the file at localPath is removed, so the decoded copy is not kept after
        // playback.
        if ("amr".equals(audioObject.type.toLowerCase(Locale.US))) {
            FileUtil2.deleteRecursively(new File(localPath), false);
        }
    }

    /**
     * Finds the row tagged with the key inside the bubble style's header view and returns the
     * AudioItemView stored on it under a tag id. Returns null when the header or the row is not
     * found.
     */
    @Nullable
    public AudioItemView findPlayingItem(String key) {
        View dataView = item.getBubbleStyle().getHeaderView();
        if (dataView != null) {
            View currentItem = dataView.findViewWithTag(key);
            if (currentItem != null) {
                return (AudioItemView) currentItem.getTag(R.id.current_playing_video_item_view_delegate);
            }
        }
        return null;
    }

    /**
     * 解码结果的处理
     *
     * @param msg 解码结果消息
     */
    public void handleDecodeResult(@NonNull Message msg) {
        // Results that arrive after the row lost its bubble style are dropped.
        ChatListItemListener bubbleStyle = item.getBubbleStyle();
        if (bubbleStyle == null) {
            return;
        }
        // 200 means the .wav is ready, so playAudio is called again and now finds the file.
        if (msg.what == 200) {
            bubbleStyle.onItemNotifyDataSetChanged();
            playAudio(playButton, info);
            // For message type 7 a click report is sent. source1 is 2 when the followed account
            // has scheme 5, and 1 otherwise; an unfollowed account defaults to scheme 0 and so
            // gives 1.
            if (info.msgType == 7) {
                PublicAccount publicAccount = PublicAccountLogic.getInstance().getFollowedAccount(info.oppositeUid);
                int accountScheme = publicAccount != null ? publicAccount.getScheme() : 0;
                JSONObject extendInfo = new JSONObject();
                if (accountScheme == 5) {
                    extendInfo.put("source1", String.valueOf(2));
                } else {
                    extendInfo.put("source1", String.valueOf(1));
                }
                extendInfo.put("source2", String.valueOf(1));
                extendInfo.put("messageType", String.valueOf(6));
                extendInfo.put("mid", String.valueOf(info.basemsgid));
                SoBigDataReport.reportClickParams("10012.1.1", extendInfo);
            }
        } else {
            // Any other code, such as 0 after a failed download or decode, or -1 for a missing
            // file, clears the current key and shows a download-error toast.
            AudioLogic.getInstance().setCurrentKey("");
            bubbleStyle.onItemNotifyDataSetChanged();
            Utils.postShortToastRes(R.string.voice_download_error);
        }
    }

    @UiThread
    public void playAudio(View v, final ChatInformation msg) {
        final AudioObject audioObject = msg.getAudioObject();
        if (audioObject == null) {
            return;
        }
        if (!msg.audioObject.isRead) {
            TaskExecutor.getInstance().execute(() -> markAudioRead(msg));
        }
        final ChatListItemListener bubbleStyle = item.getBubbleStyle();
        if (bubbleStyle != null) {
            bubbleStyle.onItemNotifyDataSetChanged();
        }
        // Example: md5 "abc" with type "amr" gives AUDIO_PATH + "abc.amr".
        localPath = Constant.AUDIO_PATH + audioObject.md5 + "." + audioObject.type;
        File file = new File(localPath);
        if (!file.exists()) {
            // The key is set before the download starts so that this message counts as the current
            // one while it loads.
            AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(msg));
            AudioMessageInfo config = new AudioMessageInfo();
            config.baseMsgId = msg.basemsgid;
            config.isSelf = false;
            config.isSelected = false;
            config.from = msg.from;
            config.to = msg.to;
            config.msgCtime = msg.getMsgCtime();
            config.msgType = msg.getMsgType();
            config.headUrl = msg.headURL;
            config.displayName = msg.getDisplayName();
            config.displayTime = msg.displayTime;
            config.audioObject = audioObject;
            if (AccountManager2.getInstance().getNowUser() == null) {
                LogUtil.e(TAG, "playAudioRight user is null");
                return;
            }
            // The current user's imid is passed for both id arguments.
            AudioLogic.getInstance().downloadAudio(config.audioObject, AccountManager2.getInstance().getNowUser().imid,
                    AccountManager2.getInstance().getNowUser().imid, new AudioLogic.AudioDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // After the download, the source is decoded to localPath + ".wav", and
                            // the result goes to the handler, where 200 replays the message.
                            try {
                                // 调用decodeStream接口，解码成功时返回值为0
                                int ret = RTInterphone.DecodeStream(localPath, localPath + ".wav");
                                boolean isSuccess = ret == 0;
                                handler.sendEmptyMessage(isSuccess ? 200 : 0);
                                LogUtil.w(TAG, "decode wav result: " + isSuccess);
                            } catch (UnsatisfiedLinkError e) {
                                LogUtil.w(TAG, "", e);
                                handler.sendEmptyMessage(0);
                            }

                        }

                        @Override
                        public ChatInformation getInformation() {
                            return msg;
                        }

                        @Override
                        public void onFailed() {
                            handler.sendEmptyMessage(0);
                        }
                    });
            if (bubbleStyle != null) {
                bubbleStyle.onItemNotifyDataSetChanged();
            }
            return;
        } else if ("amr".equals(audioObject.type)) {
            AmrEncodeUtils.getInstance().decodeFile(localPath, Constant.AUDIO_PATH + audioObject.md5 + ".wav");
            localPath = Constant.AUDIO_PATH + audioObject.md5 + ".wav";
        } else {
            final String WavFile = localPath + ".wav";
            // With no .wav yet, decoding moves to a background thread and this call ends. Playback
            // resumes when handleDecodeResult receives 200.
            if (!new File(WavFile).exists()) {
                TaskExecutor.getInstance().executeBackground(() -> decodeAudioToWav(WavFile));
                return;
            }
            localPath = WavFile;
        }
        final File playFile = new File(localPath);
        // A missing or empty play file is reported as -1, which handleDecodeResult treats as
        // failure. The source is deleted so that the next tap downloads it again.
        if (!playFile.exists() || playFile.length() == 0) {
            LogUtil.w(TAG, "audio file not found: " + localPath);
            handler.sendEmptyMessage(-1);
            FileUtil2.deleteFile(Constant.AUDIO_PATH + audioObject.md5 + "." + audioObject.type);
            return;
        }
        final String key = msg.getDiffKey();
        AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(msg));
        // Playback starts from the stored progress times 100.
        AudioPlayer.getInstance().play(AudioLogic.getInstance().getCurrentKey(), localPath, new ProgressCallback(audioObject.progress * 100) {
            @Override
            public void onProgress(int totalDuration) {
                LogUtil.d(TAG, "totalDuration=" + totalDuration + ", time=" + audioObject.d);
            }

            @Override
            public void onLayoutChanged(float percent, float total) {
                // Layout updates for a message that is no longer current are ignored.
                if (!AudioLogic.getInstance().getCurrentKey().equals(
                        AudioLogic.getInstance().buildKeyFromInfo(msg))) {
                    return;
                }
                AudioItemView currentItemView = findPlayingItem(key);
                if (currentItemView != null) {
                    if (currentItemView.getDiffKey().equals(key)) {
                        currentItemView.updateProgress(percent, total);
                    }
                }
                // percent is cast before the integer division: 2599.7 becomes 2599 and is stored
                // as 25, so the next play starts from 2500.
                audioObject.progress = (int) percent / 100;
            }

            @Override
            public void callback(String played) {
                AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(msg));
                // Notifications stay off until onPlayFinished turns them back on.
                NotificationLogic.enabled = false;
                UIEvent.getInstance().sendEmpty(655461);
            }
        }, played -> onPlayFinished(key, audioObject, bubbleStyle, played), RightAudioClickHandler::ignore,
                !localPath.endsWith(".wav") ? 1 : 0, true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // While a call is in progress, playback is refused with an error toast.
        Call call = InCallPresenter.getInstance().getCall();
        //判断是否是通话状态
        if (call != null && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            //播放报错
            Utils.showErrorToastRes(R.string.voice_call_inAvailable);
        } else {
            playButton = view.findViewById(R.id.chat_item_audio_play);
            // The toggled state decides the action: checked plays and unchecked pauses.
            playButton.toggle();
            String key = AudioLogic.getInstance().buildKeyFromInfo(info);
            if (playButton.isChecked()) {
                // false means nothing is paused for this key, so playback is prepared from
                // scratch.
                if (!AudioPlayer.getInstance().tryRestart(key)) {
                    playAudio(playButton, info);
                } else {
                    UIEvent.getInstance().sendEmpty(655464);
                }
            } else if (AudioPlayer.getInstance().pause(key)) {
                UIEvent.getInstance().sendEmpty(655463);
            }
        }
    }

    /**
     * The owner is held through a WeakReference so that queued messages do not keep the click
     * handler alive. Messages that arrive after it is collected are ignored.
     */
    public static class AudioMessageHandler extends Handler {
        public final WeakReference<RightAudioClickHandler> ownerRef;

        public AudioMessageHandler(RightAudioClickHandler owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final RightAudioClickHandler owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            owner.handleDecodeResult(msg);
        }
    }
}
