/*
 * Handles taps on a received voice message: it toggles the play icon, then resumes, pauses or
 * starts playback through the shared AudioPlayer, keyed by AudioLogic's key for the message.
 * Starting goes through playAudio, which downloads a missing file, produces a .wav copy (AMR
 * synchronously, other types on a background task from a .pcm sidecar or the native decoder), then
 * plays it. Background results return through ResultHandler, which calls playAudio again on code
 * 200. The player's string-error callback posts to a PlayHandler, whose playNextUnread moves the
 * inherited info field to the next unread received audio and plays it.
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
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.listitem.AudioItemView;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.presenter.WavConverter;
import com.baidu.hi.utils.AmrEncodeUtils;
import com.baidu.hi.utils.BusinessReport;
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
import app.db.ConversationDBUtil;
import app.player.AudioPlayer;
import app.player.ProgressCallback;
import chatmsg.AudioMessageInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * 播放左边语音消息的点击事件
 */
public class AudioPlayClick extends BaseChatClickListener {

    public static final String TAG = "LeftAudioMsgOnClick";
    /**
     * Rewritten by playAudio from the source path to the .wav path and read later by
     * decodePcmToWav and onDownloadSuccess, so a newer playAudio call before those run changes the
     * file they use.
     */
    public String audioPath;

    public AudioPlayClick(Context context, ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // During a voice call in progress only an error toast is shown; the icon is not toggled
        // because this check returns first.
        if ((InCallPresenter.getInstance().getCall() != null)
                && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            Utils.showErrorToastRes(R.string.voice_call_inAvailable);
            return;
        }
        CheckableImageView chatItemAudioPlay = (CheckableImageView)v.findViewById(R.id.chat_item_audio_play);
        // Toggled before being read, so "checked" below means the user now wants playback.
        chatItemAudioPlay.toggle();
        String key = AudioLogic.getInstance().buildKeyFromInfo(info);
        if (chatItemAudioPlay.isChecked()) {
            // When AudioPlayer does not resume this key, playback starts afresh; isFirstRead is
            // true only while the message is still unread.
            if (!AudioPlayer.getInstance().tryRestart(key)) {
                playAudio(info, !info.audioObject.isRead, true);
                // For type 7 messages a click report is sent: source1 is 2 when the followed
                // account's scheme is 5, otherwise 1, including when the account is not followed
                // and scheme stays 0.
                if(info.msgType == 7) {
                    PublicAccount followedAccount = PublicAccountLogic.getInstance().getFollowedAccount(info.oppositeUid);
                    int scheme = 0;
                    if(followedAccount != null) {
                        scheme = followedAccount.getScheme();
                    }
                    JSONObject params = new JSONObject();
                    if(scheme == 5) {
                        params.put("source1", String.valueOf(2));
                    } else {
                        params.put("source1", String.valueOf(1));
                    }
                    params.put("source2", String.valueOf(1));
                    params.put("messageType", String.valueOf(6));
                    params.put("mid", String.valueOf(info.basemsgid));
                    SoBigDataReport.reportClickParams("10012.1.1", params);
                }
            } else {
                UIEvent.getInstance().sendEmpty(655464);
            }
        } else {
            // The UI event is sent only when the player reports it actually paused this key.
            if (AudioPlayer.getInstance().pause(key)) {
                UIEvent.getInstance().sendEmpty(655463);
            }
        }
    }

    @Nullable
    public AudioItemView findPlayingDelegate(ChatItemBase item, String diffKey) {
        View headerView = item.getBubbleStyle().getHeaderView();
        if (headerView == null) {
            return null;
        }
        View vgt = headerView.findViewWithTag(diffKey);
        if (vgt != null) {
            return (AudioItemView) vgt
                    .getTag(R.id.current_playing_video_item_view_delegate);
        }
        return null;
    }

    /**
     * Holds the listener weakly, so a queued message does not keep it reachable; if it has been
     * collected the message is dropped.
     */
    public static class PlayHandler extends Handler {
        public final WeakReference<AudioPlayClick> context;

        public PlayHandler(AudioPlayClick audioPlayClick) {
            context = new WeakReference<>(audioPlayClick);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AudioPlayClick audioPlayClick = context.get();
            if (audioPlayClick == null) {
                return;
            }
            audioPlayClick.playNextUnread(msg);
        }
    }

    /**
     * Carries playAudio's flags across the background hop; replay receives isFirstRead and is
     * passed back in that position.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<AudioPlayClick> context;
        public final boolean replay;
        public final boolean userInitiated;

        public ResultHandler(AudioPlayClick audioPlayClick, boolean replay, boolean userInitiated) {
            context = new WeakReference<>(audioPlayClick);
            this.replay = replay;
            this.userInitiated = userInitiated;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AudioPlayClick audioPlayClick = context.get();
            if (audioPlayClick == null) {
                return;
            }
            audioPlayClick.handlePlayResult(msg, replay, userInitiated);
        }
    }

    /**
     * Posts a message with the default what of 0; with the PlayHandler from playAudio this leads
     * to playNextUnread.
     */
    public static void sendErrorMessage(Handler handler, String message) {
        Message result = handler.obtainMessage();
        result.sendToTarget();
    }

    /**
     * 优先把已有的 pcm 文件转成 wav，否则直接解码原始音频文件
     */
    private void decodePcmToWav(String wavPath, Handler handler) {
        // Runs on TaskExecutor and reads audioPath when it runs, not when it was scheduled.
        File pcmFile = new File(audioPath + ".pcm");
        boolean decodeSuccess;
        if (pcmFile.exists()) {
            decodeSuccess = WavConverter.convertToWav(pcmFile, new File(wavPath));
        } else {
            try {
                decodeSuccess = RTInterphone.DecodeStream(audioPath, wavPath) == 0;
            } catch (UnsatisfiedLinkError e) {
                LogUtil.w(TAG, "", e);
                decodeSuccess = false;
            }
        }
        LogUtil.w(TAG, "play and decode wav result: " + decodeSuccess);
        // 200 tells handlePlayResult to call playAudio again, which now finds the .wav; any other
        // code shows the download error toast.
        handler.sendEmptyMessage(decodeSuccess ? 200 : 0);
    }

    /**
     * Passed to AudioPlayer.play as the callback that takes a string. For amr audio, audioPath is
     * by then the decoded copy, so md5 "abc" deletes AUDIO_DIR + "abc.wav", not the .amr.
     */
    private void onDownloadSuccess(ChatListItemListener listener,
                                   AudioObject audioObject, String diffKey, String key) {
        UIEvent.getInstance().sendEmpty(655462);
        // An empty key matches no message, so later onLayoutChanged calls for this message return
        // early.
        AudioLogic.getInstance().setCurrentKey("");
        if (listener != null) {
            listener.onItemNotifyDataSetChanged();
        }
        NotificationLogic.enabled = true;
        if ("amr".equals(audioObject.type.toLowerCase(Locale.US))) {
            FileUtil2.deleteRecursively(new File(audioPath), false);
        }
        audioObject.progress = 0;
        AudioItemView delegate = findPlayingDelegate(item, diffKey);
        // The delegate must still carry diffKey before its progress is reset.
        if (delegate != null && delegate.getDiffKey().equals(diffKey)) {
            delegate.resetProgress();
        }
    }

    private void notifyListChanged() {
        ChatListItemListener listener = item.getBubbleStyle();
        if (listener != null) {
            listener.onItemNotifyDataSetChanged();
        }
    }

    /**
     * Runs on TaskExecutor: marks the row read only if it was unread before, marks the cached
     * conversation's send as failed when its latest message is this one with status -2, then
     * refreshes the list on the UI thread.
     */
    private void updateConversationAfterPlay(boolean isRead, ChatInformation info) {
        if (!isRead) {
            ChatLogic.getInstance().markAudioRead(info.msgDbId, info.getMsgType());
        }
        Conversation cv = ConversationCache.getInstance().getConversation(info.getChatId(), info.getMsgType(), true);
        if (cv != null && cv.getMsgKeyOne() == info.getMsgKeyOne() && cv.getSendOrReceiveStatus() == -2) {
            ConversationDBUtil.getInstance().markSendFailed(info.getChatId(), info.getMsgType());
        }
        HiApplication.getInstance().runOnUIThread(this::notifyListChanged);
    }

    /**
     * Reads the old flag before setting it, so the database is marked only on first play; the flag
     * is set at once so a second tap already sees the message read.
     */
    public final void markAsRead(ChatInformation info) {
        AudioObject audioObject = this.info.audioObject;
        boolean isRead = audioObject.isRead;
        audioObject.isRead = true;
        TaskExecutor.getInstance().execute(() -> updateConversationAfterPlay(isRead, info));
    }

    /**
     * The list is refreshed first so the item redraws whether the background step succeeded or
     * failed.
     */
    public void handlePlayResult(Message msg, boolean isFirstRead, boolean isUserTap) {
        ChatListItemListener listener = item.getBubbleStyle();
        if (listener != null) {
            listener.onItemNotifyDataSetChanged();
        }
        if (msg.what == 200) {
            playAudio(info, isFirstRead, isUserTap);
        } else {
            Utils.showToastRes(R.string.voice_download_error);
        }
    }

    /**
     * The list is copied so changes during the scan do not disturb it.
     */
    public void playNextUnread(Message msg) {
        LogUtil.d(TAG, info.getMsgKeyOne() + " next for real");
        List<ChatInformation> messages = new ArrayList<>(
                item.getBubbleStyle() != null ? item.getBubbleStyle().getMessages() : Collections.emptyList());
        // Scanning starts just after the current message; if info is not in the list, indexOf
        // gives -1 and the scan starts at index 0. An empty list plays nothing.
        ListIterator<ChatInformation> it = messages.listIterator(messages.indexOf(info) + 1);
        boolean hasNext = false;
        while (it.hasNext()) {
            ChatInformation temp = it.next();
            if ((temp.isLeftGroupAudio() || temp.isLeftAudio()) && !temp.getAudioObject().isRead) {
                info = temp;
                hasNext = true;
                break;
            }
        }
        if (hasNext) {
            // isUserTap is false, so the start callback posts the non-tap UI event.
            playAudio(info, !info.audioObject.isRead, false);
        }
    }

    @UiThread
    public void playAudio(ChatInformation info, boolean isFirstRead, boolean isUserTap) {
        AudioObject audioObject = info.getAudioObject();
        if (audioObject == null) {
            return;
        }

        Handler handler = new ResultHandler(this, isFirstRead, isUserTap);
        // Source path, e.g. md5 "abc" and type "amr" give AUDIO_DIR + "abc.amr".
        audioPath = Constant.AUDIO_DIR + audioObject.md5 + "." + audioObject.type;
        File audioFile = new File(audioPath);
        // Missing file: the current key is set and the list refreshed before the download;
        // playback resumes through ResultHandler once the download callback posts 200.
        if (!audioFile.exists()) {

            AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(info));
            // 下载文件
            AudioMessageInfo imsgData = new AudioMessageInfo();
            imsgData.baseMsgId = info.basemsgid;
            imsgData.isSelf = false;
            imsgData.isRead = false;
            imsgData.from = info.from;
            imsgData.to = info.to;
            imsgData.msgCtime = info.getMsgCtime();
            imsgData.msgType = info.getMsgType();
            imsgData.headUrl = info.headURL;
            imsgData.displayName = info.getDisplayName();
            imsgData.displayTime = info.displayTime;
            imsgData.audioObject = audioObject;
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                LogUtil.e(TAG, "playAudio user is null");
                return;
            }
            AudioLogic.getInstance().downloadAudio(imsgData.audioObject, user.imid, user.imid, new AudioLogic.AudioDownloadCallback() {

                @Override
                public void onSuccess() {
                    try {
                        // After the download the native decoder writes audioPath + ".wav"; an
                        // UnsatisfiedLinkError, thrown when the native library cannot be linked,
                        // is reported as failure code 0.
                        boolean decodeSuccess =
                                RTInterphone.DecodeStream(audioPath, audioPath + ".wav")
                                        == 0;
                        LogUtil.w(TAG, "download finish and decode wav result: " + decodeSuccess);
                        handler.sendEmptyMessage(decodeSuccess ? 200 : 0);
                    } catch (UnsatisfiedLinkError e) {
                        LogUtil.w(TAG, "", e);
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailed() {
                    // Clearing the key stops the list from treating this message as current after
                    // a failed download.
                    AudioLogic.getInstance().setCurrentKey("");
                    handler.sendEmptyMessage(0);
                }

                @Override
                public ChatInformation getInformation() {
                    return info;
                }
            });
            ChatListItemListener listener = item.getBubbleStyle();
            if (listener != null) {
                listener.onItemNotifyDataSetChanged();
            }
            return;
        }
        // Marked read before decoding, so any local file counts as played even if the decode below
        // fails.
        markAsRead(info);
        // need convert amr to wav
        if ("amr".equals(audioObject.type)) {
            audioPath = Constant.AUDIO_DIR + audioObject.md5 + ".wav";
            AmrEncodeUtils.getInstance().decodeFile(
                    Constant.AUDIO_DIR + audioObject.md5 + "." + audioObject.type, //amr路径
                    Constant.AUDIO_DIR + audioObject.md5 + ".wav" //wav路径
            );
        } else {
            // Other types use a sibling, e.g. "abc.mp3.wav"; if it is absent, decoding runs in the
            // background and playAudio is re-entered through ResultHandler.
            String wavPath = audioPath + ".wav";
            if (!new File(wavPath).exists()) {
                TaskExecutor.getInstance().execute(() -> decodePcmToWav(wavPath, handler));
                return;
            }
            audioPath = wavPath;
        }
        if (!new File(audioPath).exists()) {
            LogUtil.w(TAG, "audio file not found: " + audioPath);
            // A code other than 200 makes handlePlayResult show the error toast; deleting the
            // source makes the next tap download it again.
            handler.sendEmptyMessage(0xFFFFFFFF);
            FileUtil2.deleteFile(Constant.AUDIO_DIR + audioObject.md5 + "." + audioObject.type);
            return;
        }
        // Both branches above leave audioPath ending in ".wav", so the flag computed from path in
        // the final argument is 0 here.
        String path = audioPath;
        String diffKey = info.getDiffKey();
        AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(info));
        ChatListItemListener listener = item.getBubbleStyle();
        if (listener != null) {
            listener.onItemNotifyDataSetChanged();
        }
        // The player's error callback posts to this handler, which moves on with playNextUnread.
        Handler errorHandler = new PlayHandler(AudioPlayClick.this);
        // The callback starts from progress * 100 and onLayoutChanged stores (int) progress / 100,
        // with the cast applied before the division: progress 2550.7 is stored as 25 and resumes
        // at 2500.
        AudioPlayer.getInstance().play(AudioLogic.getInstance().getCurrentKey(), audioPath, new ProgressCallback(audioObject.progress * 100) {

            @Override
            public void callback(String status) {
                AudioLogic.getInstance().setCurrentKey(AudioLogic.getInstance().buildKeyFromInfo(info));
                // Notifications stay off while audio plays; onDownloadSuccess sets them back on.
                NotificationLogic.enabled = false;
                if (isUserTap) {
                    UIEvent.getInstance().sendEmpty(655461);
                } else {
                    UIEvent.getInstance().sendEmpty(655465);
                }
                if (info.isPublicAccount()) {
                    BusinessReport.reportPublicAccountMsg(info, -1);
                }
            }

            @Override
            public void onLayoutChanged(float progress, float duration) {
                // Updates are dropped once the current key belongs to another message or has been
                // cleared.
                if (!AudioLogic.getInstance().getCurrentKey().equals(AudioLogic.getInstance().buildKeyFromInfo(info))) {
                    return;
                }
                LogUtil.d(TAG, info.getMsgKeyOne() + " onProgressChange");
                audioObject.progress = (int)progress / 100;

                AudioItemView delegate = findPlayingDelegate(item, diffKey);
                if (delegate != null && delegate.getDiffKey().equals(diffKey)) {
                    delegate.updateProgress(progress, duration);
                }
            }

        }, s -> onDownloadSuccess(listener, audioObject, diffKey, s), error -> sendErrorMessage(errorHandler, error), !path.endsWith(".wav") ? 1 : 0, isFirstRead);
    }

}
