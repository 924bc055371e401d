/*
 * Builds a twelve-key dial pad from an inflated layout, colours it from styled attributes, and
 * turns key touches into tone playback plus callbacks on an OnKeyPressedListener. The constructor
 * reads attributes, fills the view lists, attaches this view as touch listener to every key and
 * loads three samples into a single-stream SoundPool. A touch starts a tone on ACTION_DOWN and
 * stops it on ACTION_UP or ACTION_CANCEL, while autoInputDTMF plays a tone that the shared Handler
 * stops after 100 ms. With long press enabled, holding star or pound for 2000 ms asks the listener
 * to replace the last character with ',' or ';'.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.hi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拨号键盘布局
 */
public class DialKeyboardLayout extends LinearLayout implements View.OnTouchListener {

    /**
     * Receives key callbacks; while null, onTouch ignores every touch, and it is cleared again
     * when the view leaves the window.
     */
    public OnKeyPressedListener keyListener;
    /**
     * Checked only by onTouch, so autoInputDTMF still plays and notifies while this is false.
     */
    public boolean keyEnabled = true; // 按键开关

    // 配置属性
    public final int keyTextColor;
    /**
     * Drawable applied as background to each of the twelve key layouts.
     */
    public final int keyBackgroundRes;
    public final int dividerColor;
    /**
     * When true, setKeyPressedListener creates the two long-press runnables and star or pound
     * presses schedule them.
     */
    public final boolean longPressEnabled;

    // DTMF 相关
    public final Map<Character, Integer> dtmfSoundIds = new HashMap<>();
    /**
     * Holds at most one playing stream; updateStreamType replaces it with a new pool and
     * overwrites the ids in dtmfSoundIds.
     */
    public SoundPool soundPool;
    /**
     * isPlaying and streamId describe the last play call; stopTone needs both to decide whether
     * there is anything to stop.
     */
    public boolean isPlaying;
    /**
     * Zero when SoundPool.play failed, which stopTone treats as nothing playing.
     */
    public int streamId;

    /**
     * Created without a Looper argument, so posted work runs on the thread that constructed the
     * view; it carries the 100 ms auto-stop and the 2000 ms long-press delays.
     */
    public final Handler handler;
    /**
     * Long-press actions for star and pound; non-null only after setKeyPressedListener with
     * longPressEnabled, and nulled again on detach.
     */
    public ReplacePreviousRunnable pauseRunnable;
    public ReplacePreviousRunnable waitRunnable;

    // 视图缓存
    public final List<TextView> keyTextViews = new ArrayList<>();
    public final List<LinearLayout> keyLayouts = new ArrayList<>();
    /**
     * Thirteen divider views, independent of the key order.
     */
    public final List<View> dividerViews = new ArrayList<>();


    public DialKeyboardLayout(Context context) {
        this(context, null);
    }

    public DialKeyboardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by position in R.styleable.DialKeyboardLayout (0 background, 1 divider
     * colour, 2 long press, 3 text colour); each falls back to an app resource or false when
     * unset.
     */
    public DialKeyboardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DialKeyboardLayout);
        // 按键文字颜色，默认取资源颜色
        keyTextColor = ta.getColor(3,
                getResources().getColor(R.color.dial_num_color, null));
        // 背景资源直接从布局属性获取
        keyBackgroundRes = ta.getResourceId(0,
                R.drawable.voice_dial_num_selector);
        dividerColor = ta.getColor(1,
                getResources().getColor(R.color.dial_num_divider_color, null));
        longPressEnabled = ta.getBoolean(2, false);
        // Recycling returns the TypedArray to the framework, so every attribute must be read
        // before this point.
        ta.recycle();

        initViews(context);
        // Must follow initViews because it walks keyLayouts; with an empty list no key would
        // respond.
        bindKeyTouchListeners();
        // STREAM_MUSIC is only the initial stream type; updateStreamType can rebuild the pool for
        // another.
        initSoundPool(context, AudioManager.STREAM_MUSIC);

        handler = new Handler();
    }

    /**
     * Inflates with attachToRoot true so the keys become children of this layout, then collects
     * them by id in a fixed order and applies text colour, background and divider colour; the
     * inflated layout must contain every listed id.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_dial_keyboard, this, true);

        // 初始化按键布局引用
        keyLayouts.add(findViewById(R.id.dial_num_0));
        keyLayouts.add(findViewById(R.id.dial_num_1));
        keyLayouts.add(findViewById(R.id.dial_num_2));
        keyLayouts.add(findViewById(R.id.dial_num_3));
        keyLayouts.add(findViewById(R.id.dial_num_4));
        keyLayouts.add(findViewById(R.id.dial_num_5));
        keyLayouts.add(findViewById(R.id.dial_num_6));
        keyLayouts.add(findViewById(R.id.dial_num_7));
        keyLayouts.add(findViewById(R.id.dial_num_8));
        keyLayouts.add(findViewById(R.id.dial_num_9));
        keyLayouts.add(findViewById(R.id.dial_num_star));
        keyLayouts.add(findViewById(R.id.dial_num_pound));

        // 初始化文字视图引用
        keyTextViews.add(findViewById(R.id.tv_dial_num_0));
        keyTextViews.add(findViewById(R.id.tv_dial_num_1));
        keyTextViews.add(findViewById(R.id.tv_dial_num_2));
        keyTextViews.add(findViewById(R.id.tv_dial_num_3));
        keyTextViews.add(findViewById(R.id.tv_dial_num_4));
        keyTextViews.add(findViewById(R.id.tv_dial_num_5));
        keyTextViews.add(findViewById(R.id.tv_dial_num_6));
        keyTextViews.add(findViewById(R.id.tv_dial_num_7));
        keyTextViews.add(findViewById(R.id.tv_dial_num_8));
        keyTextViews.add(findViewById(R.id.tv_dial_num_9));
        keyTextViews.add(findViewById(R.id.tv_dial_num_star));
        keyTextViews.add(findViewById(R.id.tv_dial_num_pound));

        // 初始化分割线引用
        dividerViews.add(findViewById(R.id.divider_0));
        dividerViews.add(findViewById(R.id.divider_1));
        dividerViews.add(findViewById(R.id.divider_2));
        dividerViews.add(findViewById(R.id.divider_3));
        dividerViews.add(findViewById(R.id.divider_4));
        dividerViews.add(findViewById(R.id.divider_5));
        dividerViews.add(findViewById(R.id.divider_6));
        dividerViews.add(findViewById(R.id.divider_7));
        dividerViews.add(findViewById(R.id.divider_8));
        dividerViews.add(findViewById(R.id.divider_9));
        dividerViews.add(findViewById(R.id.divider_10));
        dividerViews.add(findViewById(R.id.divider_11));
        dividerViews.add(findViewById(R.id.divider_12));

        // 应用字体颜色
        for (TextView tv : keyTextViews) {
            tv.setTextColor(keyTextColor);
        }

        // 应用按键背景
        for (LinearLayout layout : keyLayouts) {
            layout.setBackgroundResource(keyBackgroundRes);
        }

        // 应用分割线颜色
        for (View divider : dividerViews) {
            divider.setBackgroundColor(dividerColor);
        }
    }

    /**
     * With one stream allowed, a new play call can take over the stream from a tone still
     * sounding. Only three samples are loaded and every key maps onto one of them; SoundPool.load
     * is asynchronous, so a sample played before its load completes is silent.
     */
    public final void initSoundPool(Context context, int streamType) {

        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        // 使用AudioAttributes（API 21+）应对不同版本
        builder.setAudioAttributes(new AudioAttributes.Builder()
                .setLegacyStreamType(streamType) // 支持旧API
                .build());
        soundPool = builder.build();

        // Each put replaces the id from any earlier pool, since the map keys stay the same.
        dtmfSoundIds.put('1', soundPool.load(context, R.raw.dtmf_1, 1));
        dtmfSoundIds.put('2', soundPool.load(context, R.raw.dtmf_2, 1));
        dtmfSoundIds.put('3', soundPool.load(context, R.raw.dtmf_3, 1));
    }

    /**
     * After release the pool must not be played until initSoundPool builds a new one, which
     * updateStreamType does right after.
     */
    public void releaseVoiceResource() {
        soundPool.release();
    }

    public void setKeyEnabled(boolean enabled) {
        this.keyEnabled = enabled;
    }

    public void updateStreamType(int streamType) {
        releaseVoiceResource();
        initSoundPool(getContext(), streamType);
    }

    // 播放按键音
    public final void playTone(int soundId) {
        // Volume 0.6 on both channels, priority 1, no loop and normal rate; the stream keeps
        // sounding until stopTone.
        isPlaying = true;
        streamId = soundPool.play(soundId, 0.6f, 0.6f, 1, 0, 1);
    }

    // 允许外部调用的播放方法(避免单音过长)
    public final void playToneAndScheduleStop(int soundId) {
        playTone(soundId);
        // The stop is not tied to this stream: after 100 ms it stops whatever streamId holds at
        // that time.
        handler.postDelayed(this::stopTone, 100);
    }

    // 允许外部调用的停止方法
    public void stopTone() {
        // Returns early when nothing is playing or play returned 0, so repeated calls from release
        // and cancel do nothing extra.
        if (!isPlaying || streamId == 0) return;
        soundPool.stop(streamId);
        isPlaying = false;
    }

    /**
     * Plays tones for characters that did not come from a touch, with the grouping onTouch uses:
     * 1, 4, 7 and * use the '1' sample, 2, 5, 8 and 0 the '2' sample, 3, 6, 9 and # the '3'
     * sample. Example: '5' plays the '2' sample, schedules a stop 100 ms later, then calls
     * onKeyPressed('5'). Any other character plays nothing but still reaches the listener.
     */
    public void autoInputDTMF(char number) {
        switch (number) {
            case '*':
                playToneAndScheduleStop(dtmfSoundIds.get('1'));
                break;
            case '#':
                playToneAndScheduleStop(dtmfSoundIds.get('3'));
                break;
            case '0':
            case '2':
            case '5':
            case '8':
                playToneAndScheduleStop(dtmfSoundIds.get('2'));
                break;
            case '1':
            case '4':
            case '7':
                playToneAndScheduleStop(dtmfSoundIds.get('1'));
                break;
            case '3':
            case '6':
            case '9':
                playToneAndScheduleStop(dtmfSoundIds.get('3'));
                break;
            default:
                break;
        }

        // 通知外部监听者
        if (keyListener != null) {
            keyListener.onKeyPressed(number);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing keyListener makes every later touch return early in onTouch, and nulling the
        // runnables means a new listener must be set before long press works again.
        super.onDetachedFromWindow();
        pauseRunnable = null;
        waitRunnable = null;
        keyListener = null;
    }

    /**
     * Delayed long-press action that holds its key character and only a weak reference to the
     * listener, so a pending post does not keep the listener reachable; once the listener is
     * collected, run does nothing.
     */
    public static class ReplacePreviousRunnable implements Runnable {
        public final char key;
        public final WeakReference<OnKeyPressedListener> listenerRef;

        public ReplacePreviousRunnable(char key, OnKeyPressedListener listener) {
            this.key = key;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            OnKeyPressedListener listener = listenerRef.get();
            if (listener != null) {
                listener.replacePrevious(key);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindKeyTouchListeners() {
        for (LinearLayout layout : keyLayouts) {
            layout.setOnTouchListener(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored until a listener is set and while keys are disabled; returning false
        // in every case leaves the event unconsumed for the view's own handling.
        if (keyListener == null || !keyEnabled) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each key starts its tone on press and reports its character at once; the tone
                // lasts until release or cancel.
                switch (v.getId()) {
                    case R.id.dial_num_1:
                        playTone(dtmfSoundIds.get('1'));
                        keyListener.onKeyPressed('1');
                        break;
                    case R.id.dial_num_2:
                        playTone(dtmfSoundIds.get('2'));
                        keyListener.onKeyPressed('2');
                        break;
                    case R.id.dial_num_3:
                        playTone(dtmfSoundIds.get('3'));
                        keyListener.onKeyPressed('3');
                        break;
                    case R.id.dial_num_4:
                        playTone(dtmfSoundIds.get('1'));
                        keyListener.onKeyPressed('4');
                        break;
                    case R.id.dial_num_5:
                        playTone(dtmfSoundIds.get('2'));
                        keyListener.onKeyPressed('5');
                        break;
                    case R.id.dial_num_6:
                        playTone(dtmfSoundIds.get('3'));
                        keyListener.onKeyPressed('6');
                        break;
                    case R.id.dial_num_7:
                        playTone(dtmfSoundIds.get('1'));
                        keyListener.onKeyPressed('7');
                        break;
                    case R.id.dial_num_8:
                        playTone(dtmfSoundIds.get('2'));
                        keyListener.onKeyPressed('8');
                        break;
                    case R.id.dial_num_9:
                        playTone(dtmfSoundIds.get('3'));
                        keyListener.onKeyPressed('9');
                        break;
                    case R.id.dial_num_0:
                        playTone(dtmfSoundIds.get('2'));
                        keyListener.onKeyPressed('0');
                        break;
                    case R.id.dial_num_star:
                        playTone(dtmfSoundIds.get('1'));
                        keyListener.onKeyPressed('*');
                        // Star and pound also start a 2000 ms timer; if the finger is still down
                        // then, the runnable asks the listener to replace the '*' or '#' just
                        // reported with ',' or ';'.
                        if (longPressEnabled) {
                            if (pauseRunnable != null)
                                handler.postDelayed(pauseRunnable, 2000);
                        }
                        break;
                    case R.id.dial_num_pound:
                        playTone(dtmfSoundIds.get('3'));
                        keyListener.onKeyPressed('#');
                        if (longPressEnabled) {
                            if (waitRunnable != null)
                                handler.postDelayed(waitRunnable, 2000);
                        }
                        break;
                    default:
                        break;
                }
                break;

            // Cancel is handled like release, so a gesture taken over by a parent view still stops
            // the tone.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.dial_num_1:
                    case R.id.dial_num_2:
                    case R.id.dial_num_3:
                    case R.id.dial_num_4:
                    case R.id.dial_num_5:
                    case R.id.dial_num_6:
                    case R.id.dial_num_7:
                    case R.id.dial_num_8:
                    case R.id.dial_num_9:
                    case R.id.dial_num_0:
                        stopTone();
                        break;
                    case R.id.dial_num_star:
                        // Removing the pending runnable on release means a press shorter than 2000
                        // ms never triggers the replacement.
                        handler.removeCallbacks(pauseRunnable);
                        stopTone();
                        break;
                    case R.id.dial_num_pound:
                        handler.removeCallbacks(waitRunnable);
                        stopTone();
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * 数字键盘按键事件接口
     */
    public interface OnKeyPressedListener {
        /**
         * 提供接口供Activity去重写,设置数字键盘的监听
         */
        void onKeyPressed(char c);

        /**
         * 替换前面一位
         */
        void replacePrevious(char c);
    }

    /**
     * 设置按下数字键盘的监听
     */
    public void setKeyPressedListener(OnKeyPressedListener listener) {
        // The long-press runnables are built here and bound to this listener, so they exist only
        // once a listener has been set with longPressEnabled; a new call replaces both, and a null
        // listener makes them do nothing when run.
        keyListener = listener;
        if (longPressEnabled) {
            pauseRunnable = new ReplacePreviousRunnable(',', listener);
            waitRunnable = new ReplacePreviousRunnable(';', listener);
        }
    }
}
