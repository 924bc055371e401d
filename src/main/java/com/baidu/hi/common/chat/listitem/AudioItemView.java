/*
 * Binds one voice-message bubble (play button, seek bar, time text, optional transcript and
 * forwarded label) to a ChatInformation and keeps the seek bar in step with playback. The
 * constructor looks up the views inside a recycled row and computes this side's width scale. bind
 * fills the views from the message's AudioObject and sizes the bubble through updateWidth.
 * Playback code pushes positions in through updateProgress and resetProgress. The seek bar's own
 * callbacks rewrite the time text and, after a drag, store the new position and seek the shared
 * AudioPlayer; seek progress is counted in 100 ms steps throughout.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.CheckableImageView;

import app.store.ExpressionParser;
import app.player.AudioPlayer;

public class AudioItemView implements SeekBar.OnSeekBarChangeListener {

    public static final String LOG_TAG = "AudioItemView";

    public static final int MIN_WIDTH = 100;

    /**
     * Used as a divisor of the duration in milliseconds, so one seek bar step is 100 ms rather
     * than a percentage cap; a 12,345 ms clip gets a max of 123.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * Duration in milliseconds at which a plain voice bubble reaches its side's maximum width.
     */
    public static final float MAX_DURATION = 30 * 1000;

    public static final int PADDING_SMALL = Utils.dpToPx(6.0F);

    public static final int PADDING_LARGE = Utils.dpToPx(8.0F);

    /**
     * Static, so every instance overwrites it with its own side's value; updateWidth clamps with
     * its own local limit instead of reading this field.
     */
    public static int maxWidth;

    public final TextView timeView;

    public final TextView textView;

    public final SeekBar seekBar;

    public final View dividerView;

    public final CheckableImageView playButton;

    public final TextView forwardView;

    public final LinearLayout bubbleLayout;

    public final RelativeLayout contentLayout;

    // bubble width in dp added per millisecond of audio
    public final float msPerPixel;

    /**
     * True while the user drags the seek bar; positions pushed from playback are ignored meanwhile
     * so they don't fight the drag.
     */
    public boolean tracking;

    public final boolean isLeft;

    public ChatInformation chatInformation;

    public AudioObject audioObject;

    public AudioItemView(@NonNull View convertView, boolean isLeft, View longClickTarget) {
        this.isLeft = isLeft;
        textView = convertView.findViewById(R.ViewIds.chat_item_audio_text);
        timeView = convertView.findViewById(R.ViewIds.chat_item_right_audio_time);
        seekBar = convertView.findViewById(R.ViewIds.chat_item_audio_seek);
        seekBar.setPadding(0, 0, 0, 0);
        dividerView = convertView.findViewById(R.ViewIds.chat_item_audio_divide);
        playButton = convertView.findViewById(R.ViewIds.chat_item_audio_play);
        forwardView = convertView.findViewById(R.ViewIds.chat_item_audio_forward);
        seekBar.setOnSeekBarChangeListener(this);
        if (isLeft) {
            bubbleLayout = convertView.findViewById(R.ViewIds.chat_item_left_audio_layout);
        } else {
            bubbleLayout = convertView.findViewById(R.ViewIds.chat_item_right_audio_layout);
        }

        contentLayout = convertView.findViewById(R.ViewIds.audio_play_layer);
        // The keyed tag lets anything holding the content layout look up this delegate; bind later
        // sets the unkeyed tag slot to the message diff key, which does not clash with it.
        contentLayout.setTag(R.ViewIds.current_playing_video_item_view_delegate, this);

        maxWidth = isLeft ? 230 : 250;
        int elasticWidth = maxWidth - MIN_WIDTH;
        // Left: (230 - 100) / 30000 ≈ 0.00433; right: 150 / 30000 = 0.005, so a 30 s clip reaches
        // exactly the side's maximum.
        msPerPixel = elasticWidth / (MAX_DURATION);

        getContentLayout().setOnLongClickListener(v -> onLongClick(longClickTarget, v));
    }

    /**
     * When the message carries no AudioObject this returns right after storing info, touching no
     * views.
     */
    public void bind(@NonNull ChatInformation info) {
        this.chatInformation = info;
        if ((audioObject = info.getAudioObject()) == null) {
            return;
        }
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Mix mode shows the transcript and a divider above the player and tightens the play
        // button's vertical padding from 8 dp to 6 dp.
        if (audioObject.showByMixMode()) {
            textView.setText(ExpressionParser.getInstance().toSpannable(audioObject.audioText));
            textView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            contentParams.bottomMargin = -PADDING_SMALL;
            playButton.setPadding(0, PADDING_SMALL, PADDING_SMALL, PADDING_SMALL);
        } else {
            textView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            contentParams.bottomMargin = 0;
            playButton.setPadding(0, PADDING_LARGE, PADDING_SMALL, PADDING_LARGE);
        }
        // e.g. d = 12,345 ms gives max 123, and a saved progress of 50 then reads as 5,000 ms.
        seekBar.setMax((int) (audioObject.d / MAX_PROGRESS));
        seekBar.setProgress(audioObject.progress);

        // Zero progress shows the clip's total length; otherwise the elapsed time, rebuilt from
        // progress steps.
        if (audioObject.progress <= 0) {
            long duration = audioObject.d;
            timeView.setText(formatDuration(duration));
        } else {
            timeView.setText(formatDuration(audioObject.progress * 100L));
        }
        String key = AudioLogic.getInstance().buildKeyFromInfo(info);
        // Shown as playing only when this message is the one AudioLogic tracks as current and the
        // player has not paused it.
        playButton.setChecked(key.equals(AudioLogic.getInstance().getCurrentKey()) &&
            !AudioPlayer.getInstance().isPausedId(key));
        updateWidth(audioObject);
        forwardView.setVisibility(audioObject.isForward ? View.VISIBLE : View.GONE);
        contentLayout.setTag(info.getDiffKey());
    }

    /**
     * Rounds up to whole seconds, then splits into minutes and two-digit seconds: 61,200 ms
     * becomes 62 s and "1:02"; 400 ms becomes "0:01"; zero or negative gives "0:00".
     */
    public final String formatDuration(long duration) {
        int durationPer = (int) Math.ceil(duration / 1000.0);
        if (durationPer <= 0) {
            return "0:00";
        } else if (durationPer <= 59) {
            return "0:" + DateUtil2.padTwoDigits(durationPer);
        } else {
            return durationPer / 60 + ":" + DateUtil2.padTwoDigits(durationPer % 60);
        }
    }

    /**
     * Needed to rewind the bar, because updateProgress only ever moves it forward.
     */
    public void resetProgress() {
        if (!tracking) {
            seekBar.setProgress(0);
        }
    }

    /**
     * The pixel width is cached in the AudioObject's audioWidth, so a nonzero value is reapplied
     * without measuring again; zero means not yet computed.
     */
    @UiThread
    public final void updateWidth(@NonNull AudioObject info) {
        final ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
        if (info.audioWidth != 0) {
            if (params.width == info.audioWidth) {
                return;
            } else {
                params.width = info.audioWidth;
                bubbleLayout.setLayoutParams(params);
                return;
            }
        }
        float width;
        if (info.showByMixMode()) {
            float wordWidth = textView.getPaint().measureText(info.audioText);
            float wordWidthDp = Utils.pxToDp(getContext(), wordWidth);
            // Mix-mode width follows the measured transcript width plus 16 dp, not the clip
            // length.
            width = 16 + wordWidthDp;
        } else {
            // e.g. right side with d = 10,000 ms: 100 + 10,000 × 0.005 = 150 dp; a 60 s clip would
            // give 400 and is cut back to 250 below.
            width = MIN_WIDTH + info.d * msPerPixel;
        }

        // Result is clamped to [MIN_WIDTH, this side's max width] dp before conversion to pixels.
        int sideMaxWidth = isLeft ? 230 : 250;
        if (width > sideMaxWidth) {
            width = sideMaxWidth;
        } else if (width < MIN_WIDTH) {
            width = MIN_WIDTH;
        }
        params.width = Utils.dpToPxInt(getContext(), width);
        // Stored after conversion so later binds of the same message take the early return above.
        info.audioWidth = params.width;
        bubbleLayout.setLayoutParams(params);
    }

    @NonNull
    public final Context getContext() {
        return bubbleLayout.getContext();
    }

    public void setTextScale(float scale) {
        // The scale is added to the 16 dp and 12 dp base sizes, so zero keeps the defaults.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + scale);
        forwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 + scale);
    }

    /**
     * Within the last 200 ms the bar snaps to its maximum so it ends full; otherwise the position
     * is scaled to the bar's step count, e.g. 5,000 of 12,345 ms on a 123-step bar gives
     * round(49.8) = 50. A result below the current progress is dropped.
     */
    public void updateProgress(float playerCurrentPos, float playerDuration) {
        if (!tracking) {
            int progress;
            if ((playerDuration - playerCurrentPos) > 200) {
                progress = Math.round(playerCurrentPos / playerDuration * seekBar.getMax());
            } else {
                progress = seekBar.getMax();
            }
            if (progress > seekBar.getProgress()) {
                seekBar.setProgress(progress);
            }
        }
    }

    public String getDiffKey() {
        return chatInformation == null ? "" : chatInformation.getDiffKey();
    }

    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic updates alike, so the time text always matches the
        // bar.
        timeView.setText(formatDuration(progress * 100L));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.w(LOG_TAG, "onStartTrackingTouch:" + seekBar.getProgress());
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.w(LOG_TAG, "onStopTrackingTouch:" + seekBar.getProgress());
        // Saving the dropped position on the AudioObject lets a later bind of the same message
        // restore it.
        if (audioObject != null) {
            audioObject.progress = seekBar.getProgress();
        }
        if (chatInformation != null) {
            String key = AudioLogic.getInstance().buildKeyFromInfo(chatInformation);
            // Progress steps are converted back to milliseconds for the player.
            AudioPlayer.getInstance().seek(key, seekBar.getProgress() * 100);
        }
        tracking = false;
    }

    /**
     * Forwards the long press to the row's target view and returns true so the content view
     * handles it no further.
     */
    public static boolean onLongClick(View longClickView, View v) {
        longClickView.performLongClick();
        return true;
    }
}
