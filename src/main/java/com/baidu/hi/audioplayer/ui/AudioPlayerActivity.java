/*
 * Full-screen player page that mirrors the state of the shared AudioPlayerManager singleton and
 * sends user actions back to it. When the current item is of type "tts" and ReadFullTextManager
 * has active playback, actions go to ReadFullTextManager instead. The UI is filled from the
 * manager by syncUIWithManager and is then kept current by Otto AudioPlayerEvent callbacks, which
 * are registered only between onResume and onPause; an IDLE event closes the page. The seek bar
 * uses a 0..1000 scale that is mapped to milliseconds against the manager's duration. Leaving the
 * page in an active state can hand playback to a floating player when overlay permission is
 * granted. A bottom-sheet dialog lists TTS sentences and highlights the one being read through a
 * listener held by ReadFullTextManager.
 */
package com.baidu.hi.audioplayer.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.audioplayer.model.AudioPlayerEvent;
import com.baidu.hi.readfulltext.ReadFullTextManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import newhome.AudioSessionManager;
import newhome.AudioPlayerManager;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import newhome.OverlayPermissionUtil;
import newhome.ReadFullTextSentence;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * 全屏播放器页面：封面、标题、Seek 条、三按钮、速度、文章跳转。
 * 订阅 {@link AudioPlayerEvent}，IDLE 时自动 finish。
 */
public class AudioPlayerActivity extends BaseActivity {

    private static final String TAG = "AudioPlayerActivity";
    /**
     * Jump sizes in milliseconds: forward skips 30 s and backward skips 15 s.
     */
    private static final long SEEK_FORWARD_MS = 30000L;
    private static final long SEEK_BACKWARD_MS = 15000L;
    /**
     * Minimum gap between two accepted seek-button clicks, enforced by tryConsumeSeekButtonClick
     * for both buttons together.
     */
    private static final long SEEK_BUTTON_COOLDOWN_MS = 800L;

    private ImageView ivBack;
    /**
     * Package-private rather than private because CoverLoadCallback sets the loaded bitmap on this
     * view directly.
     */
    ImageView ivCover;
    private TextView tvTitle;
    private TextView tvSource;
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvDuration;
    private ImageView ivBackward;
    private ImageView ivPlayPause;
    private ImageView ivForward;
    private View tvSourceArticle;
    private ImageView ivSourceIcon;
    private TextView tvSourceLabel;
    private TextView tvSpeed;

    /**
     * True while a finger drags the seek bar; updateProgressUI then leaves the bar alone so
     * playback updates don't pull the thumb away from the finger.
     */
    private boolean isUserSeeking = false;
    /**
     * Last item whose title, source and cover were drawn; onAudioPlayerEvent compares it by
     * reference so the cover isn't reloaded on every progress event.
     */
    private AudioItem displayedItem;
    /**
     * -1 means no click has been accepted yet, so the very first seek click always passes the
     * cooldown check.
     */
    private long lastSeekButtonClickTime = -1L;

    /**
     * Non-null only while the sentence dialog exists; its dismiss listener sets it back to null.
     */
    private Dialog readFullTextDialog;
    /**
     * One TextView per sentence, in the same order as the sentence list, so a sentence index from
     * the highlight listener indexes straight into it.
     */
    private final List<TextView> sentenceViews = new ArrayList<>();
    /**
     * Index of the sentence currently shown in bold, or -1 when none is highlighted.
     */
    private int currentHighlightIndex = -1;

    @Override
    public int getLayoutId() {
        return com.baidu.hi.R.layout.activity_audio_player;
    }

    @Override
    public void initParam(Context context) {
        // Fills the UI from the manager's current item; when the manager has no item it returns
        // early and leaves the views as laid out.
        syncUIWithManager();
    }

    @Override
    public void initView(Context context) {
        Window window = getWindow();
        // Status and navigation bars get the same fixed light color, and dark bar icons are
        // requested so they stay visible on it.
        window.setStatusBarColor(android.graphics.Color.parseColor("#EDF0F5"));
        window.setNavigationBarColor(android.graphics.Color.parseColor("#EDF0F5"));
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(true);
        insetsController.setAppearanceLightNavigationBars(true);

        ivBack = findViewById(com.baidu.hi.R.id.iv_audio_player_back);
        ivCover = findViewById(com.baidu.hi.R.id.iv_audio_cover);
        tvTitle = findViewById(com.baidu.hi.R.id.tv_audio_title);
        tvSource = findViewById(com.baidu.hi.R.id.tv_audio_source);
        seekBar = findViewById(com.baidu.hi.R.id.seekbar_audio_progress);
        tvCurrentTime = findViewById(com.baidu.hi.R.id.tv_audio_current_time);
        tvDuration = findViewById(com.baidu.hi.R.id.tv_audio_duration);
        ivBackward = findViewById(com.baidu.hi.R.id.iv_audio_backward);
        ivPlayPause = findViewById(com.baidu.hi.R.id.iv_audio_play_pause);
        ivForward = findViewById(com.baidu.hi.R.id.iv_audio_forward);
        tvSourceArticle = findViewById(com.baidu.hi.R.id.tv_audio_source_article);
        ivSourceIcon = findViewById(com.baidu.hi.R.id.iv_audio_source_icon);
        tvSourceLabel = findViewById(com.baidu.hi.R.id.tv_audio_source_label);
        tvSpeed = findViewById(com.baidu.hi.R.id.tv_audio_speed);

        // 标题跑马灯
        tvTitle.setSelected(true);
    }

    @Override
    public Handler initHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public void initListener(Context context) {
        ivBack.setOnClickListener(v -> onBackPressed());

        // LOADING counts as playing, so a tap during buffering pauses. PAUSED and COMPLETED
        // resume, and any other state, such as IDLE, ignores the tap. Both actions go to
        // ReadFullTextManager when isTtsMode is true.
        ivPlayPause.setOnClickListener(v -> {
            AudioPlayerManager manager = AudioPlayerManager.getInstance();
            AudioPlaybackState state = manager.getState();
            LogUtil.d(TAG, "ivPlayPause clicked: state=" + state + ", isPlaying=" + manager.isPlaying()
                    + ", isTtsMode=" + isTtsMode());
            if (manager.isPlaying() || state == AudioPlaybackState.LOADING) {
                LogUtil.d(TAG, "ivPlayPause: dispatching pause, isTtsMode=" + isTtsMode());
                if (isTtsMode()) {
                    ReadFullTextManager.getInstance().pausePlayback();
                } else {
                    manager.pause();
                }
            } else if (state == AudioPlaybackState.PAUSED
                    || state == AudioPlaybackState.COMPLETED) {
                LogUtil.d(TAG, "ivPlayPause: dispatching resume, isTtsMode=" + isTtsMode());
                if (isTtsMode()) {
                    ReadFullTextManager.getInstance().resumePlayback();
                } else {
                    manager.resume();
                }
            }
        });

        // Only swaps to the pressed icon and back; returning false lets the touch continue on to
        // the click listener below.
        ivBackward.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ivBackward.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_backward_15_pressed);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ivBackward.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_backward_15);
            }
            return false;
        });

        // The cooldown is shared with the forward button. The target is clamped at zero: at 10,000
        // ms it is max(0, -5000) = 0.
        ivBackward.setOnClickListener(v -> {
            if (!tryConsumeSeekButtonClick()) {
                return;
            }
            long pos = AudioPlayerManager.getInstance().getCurrentPosition();
            dispatchSeekTo(Math.max(0, pos - SEEK_BACKWARD_MS));
        });

        ivForward.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ivForward.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_forward_30_pressed);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ivForward.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_forward_30);
            }
            return false;
        });

        // Position plus 30,000 ms is sent through the same mode routing as the backward button,
        // after the shared cooldown check.
        ivForward.setOnClickListener(v -> {
            if (!tryConsumeSeekButtonClick()) {
                return;
            }
            long pos = AudioPlayerManager.getInstance().getCurrentPosition();
            dispatchSeekTo(pos + SEEK_FORWARD_MS);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long duration = AudioPlayerManager.getInstance().getDuration();
                    if (duration > 0) {
                        // Preview only: dragging to progress 250 on a 200,000 ms item shows 50,000
                        // ms as "00:50", and no seek happens until the finger lifts.
                        long previewPosition = (long) (progress / 1000.0 * duration);
                        tvCurrentTime.setText(formatTime(previewPosition));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
                // The progress is read before the drawables are swapped and set again afterwards,
                // so the bar keeps its fill in the dragging look.
                int progress = seekBar.getProgress();
                seekBar.setThumb(getDrawable(com.baidu.hi.R.drawable.audio_player_seekbar_thumb_dragging));
                seekBar.setProgressDrawable(getDrawable(com.baidu.hi.R.drawable.audio_player_seekbar_progress_dragging));
                seekBar.setProgress(progress);
                tvCurrentTime.setTextColor(android.graphics.Color.parseColor("#11141A"));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before the seek is dispatched so that later playback events move the bar
                // again; no seek is sent while the duration is unknown (0 or less).
                isUserSeeking = false;
                int progress = seekBar.getProgress();
                seekBar.setThumb(getDrawable(com.baidu.hi.R.drawable.audio_player_seekbar_thumb));
                seekBar.setProgressDrawable(getDrawable(com.baidu.hi.R.drawable.audio_player_seekbar_progress));
                seekBar.setProgress(progress);
                tvCurrentTime.setTextColor(android.graphics.Color.parseColor("#878D99"));
                long duration = AudioPlayerManager.getInstance().getDuration();
                if (duration > 0) {
                    // Releasing at progress 500 on a 200,000 ms item seeks to 100,000 ms.
                    long seekPos = (long) (progress / 1000.0 * duration);
                    dispatchSeekTo(seekPos);
                }
            }
        });

        tvSpeed.setOnClickListener(v -> showSpeedDialog());

        tvSourceArticle.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ivSourceIcon.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_source_pressed);
                tvSourceLabel.setTextColor(android.graphics.Color.parseColor("#3377FF"));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ivSourceIcon.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_source);
                tvSourceLabel.setTextColor(android.graphics.Color.parseColor("#878D99"));
            }
            return false;
        });

        // For TTS items the button opens the sentence dialog instead of a web page. Other items
        // open their article URL in HiAppActivity, and nothing happens when there is no URL.
        tvSourceArticle.setOnClickListener(v -> {
            AudioItem item = AudioPlayerManager.getInstance().getCurrentItem();
            if (item == null) return;
            if ("tts".equals(item.getType())) {
                showReadFullTextDialog();
                return;
            }
            if (item.hasArticleUrl()) {
                Intent intent = new Intent(AudioPlayerActivity.this, HiAppActivity.class);
                intent.putExtra("hi_app_url", item.getArticleUrl());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events reach this page only while it is in the
        // foreground. The sync at the end of this method covers anything missed while the page was
        // paused.
        HiApplication.getInstance().ottoEventRegister(this);
        LogUtil.d(TAG, "onResume: managerState=" + AudioPlayerManager.getInstance().getState());
        AudioSessionManager sessionManager = AudioSessionManager.getInstance();
        sessionManager.attachPlayerPage();
        // The session refresh runs before syncUIWithManager, so the sync reads the manager after
        // that refresh.
        sessionManager.refreshPlayerState();
        syncUIWithManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The highlight listener is cleared here explicitly as well as in the dismiss listener, so
        // ReadFullTextManager stops calling into this page's views once it is destroyed.
        if (readFullTextDialog != null) {
            readFullTextDialog.dismiss();
            ReadFullTextManager.getInstance().setHighlightListener(null);
        }
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        AudioPlaybackState state = manager.getState();
        boolean hasOverlay = OverlayPermissionUtil.canDrawOverlays(HiApplication.getInstance());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification state is only logged here; unlike in onBackPressed, it does not change what
        // happens.
        boolean notificationEnabled = notificationManager.getImportance() != NotificationManager.IMPORTANCE_NONE;
        LogUtil.d(TAG, "onDestroy: state=" + state
                + ", hasOverlay=" + hasOverlay
                + ", hasNotification=" + notificationEnabled + ", isFinishing=" + isFinishing());

        // Every active state, including COMPLETED, moves to the floating player when overlays are
        // allowed. Without overlay permission nothing is stopped here. In any other state, active
        // TTS playback is stopped.
        if (state == AudioPlaybackState.PLAYING
                || state == AudioPlaybackState.PAUSED
                || state == AudioPlaybackState.LOADING
                || state == AudioPlaybackState.COMPLETED) {
            if (hasOverlay) {
                manager.showFloatingPlayer();
            }
        } else if (isTtsMode()) {
            ReadFullTextManager.getInstance().stopAsync();
        }
    }

    @Override
    public void onBackPressed() {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        AudioPlaybackState state = manager.getState();
        boolean hasOverlay = OverlayPermissionUtil.canDrawOverlays(HiApplication.getInstance());
        LogUtil.d(TAG, "onBackPressed: state=" + state + ", hasOverlay=" + hasOverlay);

        // COMPLETED is not in this list, so a finished item simply closes the page. When neither
        // overlays nor notifications are available, both players are stopped. With notifications
        // enabled, playback keeps running.
        if (state == AudioPlaybackState.PLAYING
                || state == AudioPlaybackState.PAUSED
                || state == AudioPlaybackState.LOADING) {
            boolean hasNotification = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (hasOverlay) {
                manager.showFloatingPlayer();
            } else if (!hasNotification) {
                manager.stop();
                ReadFullTextManager.getInstance().stopAsync();
            }
        }

        finish();
        super.onBackPressed();
    }

    @Subscribe
    public void onAudioPlayerEvent(AudioPlayerEvent event) {
        LogUtil.d(TAG, "onAudioPlayerEvent: state=" + event.getState());
        // IDLE closes the page, and no views are updated for that event.
        if (event.getState() == AudioPlaybackState.IDLE) {
            finish();
            return;
        }

        AudioItem item = event.getAudioItem();
        // Header and cover are redrawn only when the event carries a different item object; a null
        // item keeps the current header.
        if (item != null && item != displayedItem) {
            displayedItem = item;
            tvTitle.setText(TextUtils.isEmpty(item.getTitle())
                    ? getString(com.baidu.hi.R.string.audio_player_default_title) : item.getTitle());
            if (TextUtils.isEmpty(item.getSource())) {
                tvSource.setVisibility(View.GONE);
            } else {
                tvSource.setVisibility(View.VISIBLE);
                tvSource.setText(item.getSource());
            }
            loadCover(item.getCoverUrl(), item.getCoverImg());
        }

        // Controls, progress and labels refresh on every event, whether or not the item changed.
        updatePlayPauseButton(event.getState());
        updateProgressUI(event.getCurrentPositionMs(), event.getDurationMs());
        updateSourceArticleButton();
        updateSpeedLabel();
    }

    /**
     * Does the same header and control refresh as onAudioPlayerEvent, but reads everything from
     * the manager instead of from an event.
     */
    private void syncUIWithManager() {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        AudioItem item = manager.getCurrentItem();
        if (item == null) {
            return;
        }

        displayedItem = item;
        tvTitle.setText(TextUtils.isEmpty(item.getTitle())
                ? getString(com.baidu.hi.R.string.audio_player_default_title) : item.getTitle());

        if (TextUtils.isEmpty(item.getSource())) {
            tvSource.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(item.getSource());
        }

        loadCover(item.getCoverUrl(), item.getCoverImg());
        updatePlayPauseButton(manager.getState());
        updateProgressUI(manager.getCurrentPosition(), manager.getDuration());
        updateSourceArticleButton();
        updateSpeedLabel();
    }

    private void updatePlayPauseButton(AudioPlaybackState state) {
        LogUtil.d(TAG, "updatePlayPauseButton: state=" + state);
        if (state == AudioPlaybackState.PLAYING
                || state == AudioPlaybackState.LOADING) {
            ivPlayPause.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_pause);
        } else {
            ivPlayPause.setImageResource(com.baidu.hi.R.drawable.ic_audio_player_play);
        }
    }

    private void updateProgressUI(long position, long duration) {
        if (!isUserSeeking && duration > 0) {
            // Maps the position onto the 0..1000 scale: 45,000 ms of 180,000 ms gives 250. The bar
            // is skipped while dragging or when the duration is not positive, which also avoids
            // dividing by zero.
            int progress = (int) (position * 1000.0 / duration);
            seekBar.setProgress(progress);
        }
        tvCurrentTime.setText(formatTime(position));
        tvDuration.setText(formatTime(duration));
    }

    private void updateSourceArticleButton() {
        AudioItem item = AudioPlayerManager.getInstance().getCurrentItem();
        boolean hasArticleUrl = item != null && item.hasArticleUrl();
        tvSourceArticle.setVisibility(hasArticleUrl ? View.VISIBLE : View.GONE);
    }

    private void updateSpeedLabel() {
        float speed = AudioPlayerManager.getInstance().getSpeed();
        // Trims trailing zeros but keeps one decimal: 1.50 becomes "1.5x", 1.00 becomes "1." then
        // "1.0x", and 1.25 stays "1.25x".
        String text = String.format(java.util.Locale.US, "%.2f", speed)
                .replaceAll("0+$", "").replaceAll("\\.$", ".0");
        tvSpeed.setText(text + "x");
    }

    /** 依次尝试 base64 解码 → cover_url 加载 → 本地兜底 */
    private void loadCover(String coverUrl, String coverImg) {
        // decodeByteArray returns null for bytes it cannot decode, and malformed Base64 throws
        // IllegalArgumentException; both cases fall through to the URL path.
        if (!TextUtils.isEmpty(coverImg)) {
            try {
                byte[] decoded = Base64.decode(coverImg, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                if (bitmap != null) {
                    ivCover.setImageBitmap(bitmap);
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "loadCover base64 error, fallback to url", e);
            }
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            loadCoverFromUrl(coverUrl);
        } else {
            ivCover.setImageResource(com.baidu.hi.R.drawable.audio_player_bg);
        }
    }

    private void loadCoverFromUrl(String coverUrl) {
        try {
            // The fetch is asynchronous. With CallerThreadExecutor the callback runs on whichever
            // thread the pipeline delivers on, which is why CoverLoadCallback posts its view
            // changes to the UI thread.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build();

            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(request, getApplicationContext());
            dataSource.subscribe(new CoverLoadCallback(this), CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            LogUtil.e(TAG, "loadCover error", e);
            ivCover.setImageResource(com.baidu.hi.R.drawable.audio_player_bg);
        }
    }

    private String formatTime(long ms) {
        // Zero or negative values give "00:00". For example, 125,000 ms gives "02:05", and
        // 3,725,000 ms is 62 min 5 s, which switches to the hour format "1:02:05".
        if (ms <= 0) return "00:00";
        long totalSeconds = ms / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes >= 60) {
            long hours = minutes / 60;
            minutes = minutes % 60;
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Both conditions must hold: a "tts" item without active ReadFullTextManager playback is still
     * routed to AudioPlayerManager.
     */
    private boolean isTtsMode() {
        AudioItem item = AudioPlayerManager.getInstance().getCurrentItem();
        if (item != null && "tts".equals(item.getType())) {
            return ReadFullTextManager.getInstance().hasActivePlayback();
        }
        return false;
    }

    private boolean tryConsumeSeekButtonClick() {
        // elapsedRealtime is monotonic, so changes to the wall clock can't open or block the
        // cooldown.
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the timestamp. For example, after a click at t, a click
        // at t+500 is rejected and a click at t+800 is accepted.
        if (lastSeekButtonClickTime >= 0
                && now - lastSeekButtonClickTime < SEEK_BUTTON_COOLDOWN_MS) {
            return false;
        }
        lastSeekButtonClickTime = now;
        return true;
    }

    /**
     * Single routing point for every seek, so the buttons and the seek bar pick the same player.
     */
    private void dispatchSeekTo(long positionMs) {
        if (isTtsMode()) {
            ReadFullTextManager.getInstance().seekTo(positionMs);
        } else {
            AudioPlayerManager.getInstance().seekTo(positionMs);
        }
    }

    /** 速度选择底部弹窗 */
    private void showSpeedDialog() {
        String[] options = getResources().getStringArray(com.baidu.hi.R.array.audio_player_speed_options);
        String suffix = getString(com.baidu.hi.R.string.audio_player_speed_suffix);
        // Options are parsed with Float.parseFloat, so every entry in the array resource must be a
        // numeric string. The current speed is matched within 0.01 rather than by exact float
        // equality.
        float currentSpeed = AudioPlayerManager.getInstance().getSpeed();

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        View dialogView = getLayoutInflater().inflate(
                com.baidu.hi.R.layout.dialog_audio_speed_bottom_sheet, null);
        LinearLayout llSpeedList = dialogView.findViewById(com.baidu.hi.R.id.ll_speed_list);

        for (int i = 0; i < options.length; i++) {
            View itemView = getLayoutInflater().inflate(
                    com.baidu.hi.R.layout.item_audio_speed, llSpeedList, false);
            TextView tvLabel = itemView.findViewById(com.baidu.hi.R.id.tv_speed_label);
            ImageView ivCheck = itemView.findViewById(com.baidu.hi.R.id.iv_speed_check);

            tvLabel.setText(options[i] + suffix);

            float speedValue = Float.parseFloat(options[i]);
            if (Math.abs(speedValue - currentSpeed) < 0.01f) {
                ivCheck.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(v -> {
                // The speed is set on both managers whatever the mode, and the label is then
                // reread from AudioPlayerManager.
                AudioPlayerManager.getInstance().setSpeed(speedValue);
                ReadFullTextManager.getInstance().setSpeed(speedValue);
                updateSpeedLabel();
                dialog.dismiss();
            });

            // 最后一个隐藏分割线
            if (i == options.length - 1) {
                itemView.findViewById(com.baidu.hi.R.id.v_speed_divider).setVisibility(View.GONE);
            }

            llSpeedList.addView(itemView);
        }

        dialog.setContentView(dialogView);

        // A transparent window background lets the inflated layout's own background show. The
        // sheet is full width and anchored to the bottom, and nothing is styled if the window is
        // null.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(android.view.Gravity.BOTTOM);
            window.setWindowAnimations(com.baidu.hi.R.style.AudioPlayerBottomSheetAnim);
        }

        dialog.show();
    }

    /** 精读全文底部弹窗 */
    private void showReadFullTextDialog() {
        // A null or empty sentence list shows no dialog at all.
        List<ReadFullTextSentence> list = ReadFullTextManager.getInstance().getActiveSentences();
        if (list == null || list.isEmpty()) {
            return;
        }

        readFullTextDialog = new Dialog(this);
        readFullTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        readFullTextDialog.setCanceledOnTouchOutside(true);

        // 整体容器：白色圆角（顶部）
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setColor(0xFFFFFFFF);
        // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded by 16 dp.
        containerBg.setCornerRadii(new float[]{dp(16), dp(16), dp(16), dp(16), 0, 0, 0, 0});
        container.setBackground(containerBg);
        container.setPadding(dp(16), dp(16), dp(16), dp(32));

        // ---- Header: 标题 + 关闭按钮 ----
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParams.bottomMargin = dp(12);
        container.addView(header, headerParams);

        TextView titleText = new TextView(this);
        titleText.setText(getString(com.baidu.hi.R.string.audio_player_source_article));
        titleText.setTextColor(0xFF11141A);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 makes the title take all the remaining width, which pushes the
        // close button to the right edge.
        header.addView(titleText, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        ImageView closeBtn = new ImageView(this);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setColorFilter(0xFF878D99);
        header.addView(closeBtn, new LinearLayout.LayoutParams(dp(24), dp(24)));
        closeBtn.setOnClickListener(v -> readFullTextDialog.dismiss());

        // ---- 滚动区域：句子列表 ----
        ScrollView scrollView = new ScrollView(this);
        LinearLayout sentenceContainer = new LinearLayout(this);
        sentenceContainer.setOrientation(LinearLayout.VERTICAL);
        sentenceContainer.setPadding(dp(4), 0, dp(4), 0);

        // Cleared before filling so that list positions match this dialog's sentence indexes.
        sentenceViews.clear();
        for (int i = 0; i < list.size(); i++) {
            ReadFullTextSentence sentence = list.get(i);
            TextView tvSentence = new TextView(this);
            tvSentence.setText(sentence.text);
            tvSentence.setTextColor(0xFF5C6473);
            tvSentence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvSentence.setLineSpacing(dp(6), 1.0f);
            tvSentence.setPadding(0, dp(6), 0, dp(6));

            // The index is copied into a final local so each click lambda captures its own value.
            final int index = i;
            tvSentence.setOnClickListener(v ->
                    onSourceSentenceClick(scrollView, list, index));

            sentenceContainer.addView(tvSentence);
            sentenceViews.add(tvSentence);
        }

        scrollView.addView(sentenceContainer);
        // The sentence area has a fixed 420 dp height and scrolls inside it.
        container.addView(scrollView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(420)));

        readFullTextDialog.setContentView(container);

        // 底部弹出动画
        Window window = readFullTextDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.baidu.hi.R.style.AudioPlayerBottomSheetAnim);
        }

        // 注册高亮回调
        currentHighlightIndex = -1;
        ReadFullTextManager.getInstance().setHighlightListener(new com.baidu.hi.readfulltext.HighlightScheduler.Listener() {
            @Override
            public void onSentenceChanged(int sentenceIndex, String text) {
                updateDialogHighlight(scrollView, sentenceIndex);
            }

            @Override
            public void onFinished() {
                // onFinished passes -1, which only removes the current bold without highlighting
                // another sentence.
                updateDialogHighlight(scrollView, -1);
            }
        });

        // Clears the listener, the view list and the dialog field, so later callbacks and
        // onDestroy don't touch views of a closed dialog.
        readFullTextDialog.setOnDismissListener(dialog -> {
            ReadFullTextManager.getInstance().setHighlightListener(null);
            sentenceViews.clear();
            readFullTextDialog = null;
        });

        if (readFullTextDialog != null) {
            readFullTextDialog.show();
        }
    }

    private void onSourceSentenceClick(ScrollView scrollView,
            List<ReadFullTextSentence> list, int index) {
        // Out-of-range taps are ignored. A valid tap seeks and highlights at once instead of
        // waiting for the next highlight callback.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }

        ReadFullTextManager.getInstance().seekToSentence(index);
        updateDialogHighlight(scrollView, index);
    }

    private void updateDialogHighlight(ScrollView scrollView, int newIndex) {
        // An unchanged index returns early, so repeated callbacks for the same sentence don't
        // restyle or re-scroll.
        if (newIndex == currentHighlightIndex) {
            return;
        }

        // 还原上一条高亮
        if (currentHighlightIndex >= 0 && currentHighlightIndex < sentenceViews.size()) {
            // The bounds check above keeps an index from an older list from reaching past the
            // current views.
            TextView lastTv = sentenceViews.get(currentHighlightIndex);
            lastTv.setTypeface(android.graphics.Typeface.DEFAULT);
            lastTv.setTextColor(0xFF5C6473);
        }

        currentHighlightIndex = newIndex;

        // 高亮当前句子
        if (newIndex >= 0 && newIndex < sentenceViews.size()) {
            TextView currentTv = sentenceViews.get(newIndex);
            currentTv.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            currentTv.setTextColor(0xFF11141A);

            // 滚动到可见区域中间
            scrollView.post(() -> {
                int[] loc = new int[2];
                currentTv.getLocationInWindow(loc);
                int[] scrollLoc = new int[2];
                scrollView.getLocationInWindow(scrollLoc);
                int offset = loc[1] - scrollLoc[1] - scrollView.getHeight() / 2
                        + currentTv.getHeight() / 2;
                scrollView.smoothScrollBy(0, offset);
            });
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel: with density 3.0, 16 dp gives 48
        // px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
