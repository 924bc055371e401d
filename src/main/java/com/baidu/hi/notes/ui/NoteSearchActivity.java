/*
 * Runs a notes search screen: an animated search box over a result list, where typing clears old
 * results and a query starts from the keyboard's search action or from the retry link in the
 * failure tip. Results arrive as Otto events in onNoteSearchResultOttoEvent. Non-empty batches go
 * to NoteSearchTask, which merges them by note id into noteDetailsEntitys in the background and
 * hands the whole merged list to the adapter. Empty batches instead record a status code per
 * source, and the no-result, no-network or failure tip is chosen from those codes. searchWords is
 * compared at each stage, so results for an older query are dropped, and leaving always goes
 * through finish, which plays the exit animation before cleanFinish.
 */
package com.baidu.hi.notes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteSearchResultEntity;
import com.baidu.hi.notes.logic.NoteSearchLogic;
import com.baidu.hi.notes.logic.NotesLogic;
import com.baidu.hi.notes.otto.DeleteNotesOtto;
import com.baidu.hi.notes.otto.NoteSearchResultOttoEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardUtil;
import notes.adapter.NoteSearchResultAdapter;

/**
 * Also acts as the voice input listener: recognized speech is written into the search box instead
 * of being sent as a message.
 */
public class NoteSearchActivity extends BaseActivity implements VoiceInputListener {
    private static final String TAG = "NoteSearchActivity";

    //搜索框的布局容器
    private RelativeLayout searchFrame;
    //背景布局
    private RelativeLayout bgContainner;

    /**
     * Tip states passed to showTips; the event handler maps network codes 0, 2 and 3 onto
     * NO_RESULT, NO_NETWORK and FAIL.
     */
    private static final int TIPS_STARUS_HIDE = 0;
    private static final int TIPS_STARUS_LOADING = 1;
    private static final int TIPS_STARUS_NO_RESULT = 2;
    private static final int TIPS_STARUS_FAIL = 3;
    private static final int TIPS_STARUS_NO_NETWORK = 4;

    public View menuContainer;
    public View searchContainer;
    //返回防抖
    public  boolean isFadeIn = false;
    public ListView noteList;

    /**
     * Both animations run 300 ms; finish waits this long before cleanFinish, and the keyboard
     * toggle after the entry animation uses the same delay.
     */
    private static final int ANIMATION_IN_DURATION = 300;
    private static final int ANIMATION_OUT_DURATION = 300;

    //动画
    public Animation showMenuAm;
    public Animation hideMenuAm;
    public Animation fadeInMainAm;
    public Animation fadeOutMainAm;

    //输入框
    public EditText searchInput;
    private ImageView searchDeleteBt;

    private Button searchCancelBt;
    private ImageView searchVoice;
    private ProgressBar progressBar;

    private TextView searchTips;

    /**
     * Last visible list position, refreshed on every scroll so the idle check can tell whether the
     * final row is on screen.
     */
    public int lastVisibleItem;

    //搜索词
    public String searchWords;
    /**
     * 1, the default when the intent has no extra, opens a tapped note; 2 sends it to the chat
     * given by mChatType and mChatId; any other value makes taps do nothing.
     */
    public int mMode;
    //聊天ID
    public long mChatId;
    public int mChatType;

    public NoteSearchResultAdapter mSearchResultAdapter;

    /**
     * First status code reported for an empty batch by the local and by the network search;
     * startSearch resets both to -1 so only the first code of each new query is kept.
     */
    private int localOpCode;
    private int networkOpCode;

    /**
     * Merged results keyed by note id, so a note found by both sources is stored once; the array
     * itself is the lock for every read and write because NoteSearchTask fills it off the UI
     * thread.
     */
    @SuppressLint("UseSparseArrays")
    public final SparseArray<NoteSearchResultEntity> noteDetailsEntitys = new SparseArray<>();

    public final IVoiceInputStubCallBack inputStubCallBack = new VoiceInputStub();
    /**
     * Text in the box when voice input began; partial and final voice text are appended to this
     * snapshot.
     */
    private String oldSearch = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras fall back to mode 1, chat type 0 and chat id 0.
            mMode = intent.getIntExtra("mode", 1);
            mChatType = intent.getIntExtra("chatType", 0);
            mChatId = intent.getLongExtra("chatId", 0);
        }
        // Registration is what lets the @Subscribe methods receive events; onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_search;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(Context context) {

        searchFrame = findViewById(R.id.layout_root);
        searchContainer = searchFrame.findViewById(R.id.search_container);
        noteList = searchFrame.findViewById(R.id.search_list);
        menuContainer = findViewById(R.id.search_box_placeholder);
        searchInput = menuContainer.findViewById(R.id.search_edit);
        searchDeleteBt = menuContainer.findViewById(R.id.search_delete);
        searchCancelBt = menuContainer.findViewById(R.id.cancel_bt);
        searchVoice = menuContainer.findViewById(R.id.search_voice);
        searchVoice.setVisibility(View.INVISIBLE);
        bgContainner = searchFrame.findViewById(R.id.bg_containner);
        progressBar = searchFrame.findViewById(R.id.progressBar);
        searchTips = searchFrame.findViewById(R.id.bg_search);
        Handler handler = new Handler();
        // Shows the keyboard from a callback posted 1 ms later rather than directly inside
        // initView.
        handler.postDelayed(() -> KeyboardUtil.showKeyboard(searchInput), 1);
    }


    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    @Override
    public void onVoiceStart() {
        // Snapshot taken once per voice session so repeated partial results replace each other
        // instead of piling up.
        oldSearch = searchInput.getText().toString();
    }

    @Override
    public void onTempVoice(CharSequence key) {
        // With oldSearch "meet", a partial "ing" gives "meeting", and a later partial "ing notes"
        // gives "meeting notes", not the two partials joined; the cursor is moved to the end.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldSearch).append(key);
        searchInput.setText(spannableStringBuilder);
        searchInput.setSelection(searchInput.length());
    }


    @Override
    public void onResultVoice(CharSequence key) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldSearch).append(key);
        searchInput.setText(spannableStringBuilder);
        searchInput.setSelection(searchInput.length());
    }

    @Override
    public boolean onMsgSender(String content) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        // Back on the root finishes; returning false lets the key event continue to default
        // handling.
        searchFrame.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return false;
        });
        searchInput.setOnKeyListener((view, i, keyEvent) -> {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // Treats the keyboard as open when the input method is active for this view.
            boolean isOpen = mInputMethodManager != null && mInputMethodManager.isActive(view);
            // With the keyboard closed, back finishes only on the first key event, since repeats
            // have a count above 0; with it open, back just drops focus, and search or enter hides
            // the keyboard.
            if (!isOpen && i == KeyEvent.KEYCODE_BACK
                    && keyEvent.getRepeatCount() == 0) {
                finish();
            } else if (isOpen && i == KeyEvent.KEYCODE_BACK) {
                searchInput.clearFocus();
            } else if (isOpen && (i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_ENTER)) {
                mInputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDeleteBt();
                // Every edit, voice text included, replaces searchWords and discards shown results
                // under the map lock, so a NoteSearchTask still running for the old words finds a
                // mismatch and drops its output.
                searchWords = editable.toString();
                if (noteList != null) {
                    noteList.setVisibility(View.INVISIBLE);

                    mSearchResultAdapter.clearResults();
                    synchronized (noteDetailsEntitys) {
                        noteDetailsEntitys.clear();
                    }
                    showTips(TIPS_STARUS_HIDE);
                }
            }
        });

        // Tapping the box closes the voice board.
        searchInput.setOnClickListener(view -> inputStubCallBack.hideBoard(true));

        searchInput.setOnEditorActionListener((textView, actionId, event) -> {
            // Only the keyboard's search action starts a query; returning true marks the action
            // handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
                return true;
            }
            return false;
        });

        searchDeleteBt.setOnClickListener(view -> {
            // Clearing the text fires afterTextChanged, which empties the results and hides the
            // tip.
            inputStubCallBack.hideBoard(false);
            searchInput.setText("");
        });

        searchCancelBt.setOnClickListener(view -> finish());
        searchVoice.setOnClickListener(view -> {

            // The voice board is set up again on each tap, with this activity as listener and its
            // confirm button labeled as search.
            inputStubCallBack.init(this, 0, this);
            inputStubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
            inputStubCallBack.setConfirmText(getString(R.string.button_search));
            inputStubCallBack.show();

        });
        noteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private final AbsListView.OnScrollListener scrollToBottomListener = getScrollToBottomListener();

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A finger-driven scroll hides the keyboard; every event is then forwarded to the
                // load-more listener.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    closeKeyboard(searchInput);
                }
                scrollToBottomListener.onScrollStateChanged(absListView, i);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                scrollToBottomListener.onScroll(absListView, i, i1, i2);
            }
        });
        searchContainer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touching the area under the box leaves the screen only while the query is blank
                // or whitespace, and consumes that touch.
                if (searchInput.getText().toString().trim().isEmpty()) {
                    finish();
                    return true;
                }
            }
            return false;
        });
        noteList.setOnItemClickListener((adapterView, view, i, l) -> {
            inputStubCallBack.hideBoard(true);
            // Items come from the adapter at the tapped position, so the list and adapter must
            // stay in step.
            NoteSearchResultEntity noteSearch = (NoteSearchResultEntity)mSearchResultAdapter.getItem(i);
            NoteDetailsEntity _note = noteSearch.getNoteDetailsEntity();
            _note.setId(_note.getId());
            // Mode 1 makes the note current and opens its viewer; mode 2 sends it to the chat
            // passed in the intent.
            if (mMode == 1) {
                NotesLogic.getInstance().setCurrentNote(_note);
                NotesLogic.getInstance().openNoteViewer(this, _note);
            } else if (mMode == 2) {
                NotesListActivity.sendNote(this, _note, mChatType, mChatId);
            }
        });
    }
    private void initSearchAnim() {
        // Height in pixels: entry slides the box from h above its place down to it, exit back up;
        // with h of 78 px entry moves y from -78 to 0.
        int translateHeight = getResources().getDimensionPixelSize(R.dimen.h_26);
        showMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -translateHeight, Animation.ABSOLUTE, 0);
        hideMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -translateHeight);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        hideMenuAm.setDuration(ANIMATION_OUT_DURATION);
        hideMenuAm.setInterpolator(interpolator);
        // fillAfter keeps each animation's end state on screen after it stops.
        hideMenuAm.setFillAfter(true);

        showMenuAm.setDuration(ANIMATION_IN_DURATION);
        showMenuAm.setInterpolator(interpolator);
        showMenuAm.setFillAfter(true);

        // Fades run in step with the slides so the list area and box appear and vanish together.
        fadeOutMainAm = new AlphaAnimation(1, 0);
        fadeOutMainAm.setDuration(ANIMATION_OUT_DURATION);
        fadeOutMainAm.setFillAfter(true);
        fadeOutMainAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        fadeInMainAm = new AlphaAnimation(0, 1);
        fadeInMainAm.setDuration(ANIMATION_IN_DURATION);
        fadeInMainAm.setFillAfter(true);
        fadeInMainAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

    }

    private void startSearchAnimation() {
        searchFrame.post(() -> {
            // isFadeIn stops a second entry animation if this runs again; finish reads it to
            // decide whether an exit animation is needed.
            if (!isFadeIn) {
                menuContainer.startAnimation(showMenuAm);
                searchContainer.startAnimation(fadeInMainAm);
                isFadeIn = true;
            }
        });

        searchFrame.postDelayed(() -> {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                // Toggles the soft keyboard once the 300 ms entry animation is over.
                mInputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, ANIMATION_IN_DURATION);
    }

    public void enableDeleteBt() {
        // The delete button shows only while there is text; GONE frees its space.
        if (searchInput.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Order: keyboard closed now, exit animation on the next frame, cleanFinish after the 300
        // ms the animation takes.
        closeKeyboard(searchInput);
        searchFrame.post(() -> {
            // False means the entry animation never ran or an exit already started, so no exit
            // animation is played again.
            if (isFadeIn) {
                menuContainer.startAnimation(hideMenuAm);
                searchContainer.startAnimation(fadeOutMainAm);
                isFadeIn = false;
            }
        });
        searchFrame.postDelayed(() -> cleanFinish(), ANIMATION_OUT_DURATION);
    }

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = view.getWindowToken();
        // Returns quietly when there is no input method service, the view has no window token (not
        // attached) or cannot take focus.
        if (imm == null || token == null || !view.isFocusable()) {
            return;
        }
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    @Override
    public void onExist() {
        // Re-snapshots the current text so later voice input appends to it, and puts the cursor at
        // the end.
        oldSearch = searchInput.getText().toString();
        searchInput.setSelection(oldSearch.length());
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.search_box_placeholder);
        setCustomizeColor(0, true);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void dismissBoardListener(boolean isShow) {
        // Reopens the keyboard whenever the voice board is dismissed, whatever isShow is.
        KeyboardUtil.showKeyboard(searchInput);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private AbsListView.OnScrollListener getScrollToBottomListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No adapter means nothing to page through yet.
                if (noteList.getAdapter() == null) {
                    return;
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With 20 rows, idle with position 19 last visible gives 19 + 1 == 20 and
                    // loads more.
                    if (lastVisibleItem + 1 == noteList.getAdapter().getCount()) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = view.getLastVisiblePosition();
            }
        };
    }

    /**
     * 加载更多搜索结果
     */
    public void onLoadMore() {
        // hasMore is checked here and again on the executor thread; either way no more results
        // shows the latest toast.
        if (NoteSearchLogic.getInstance().hasMore()) {
            TaskExecutor.getInstance().execute(() -> {
                if (!NoteSearchLogic.getInstance().hasMore()) {
                    Utils.showToast(R.string.pull_latest);
                } else {
                    NoteSearchLogic.getInstance().resume(NoteSearchActivity.this);
                }
            });
        } else {
            Utils.showToast(R.string.pull_latest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ongoing call closes the voice board on return to this screen.
        if (InCallPresenter.getInstance().getCall() != null
                && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            inputStubCallBack.hideBoard(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters before clearing search state so no further result events reach this
        // activity.
        HiApplication.getInstance().ottoEventUnregister(this);
        NoteSearchLogic.getInstance().clear();
        super.onDestroy();
    }

    @Subscribe
    public void onNoteSearchResultOttoEvent(NoteSearchResultOttoEvent noteSearchResultOttoEvent) {
        LogUtil.d(TAG, "onNoteSearchResultOttoEvent:"
                + "localOpCode " + localOpCode + " networkOpCode " + networkOpCode);
        if (noteSearchResultOttoEvent == null) {
            return;
        }
        // Events for words other than the current searchWords are stale and ignored.
        if (!noteSearchResultOttoEvent.getKeyWords().equals(searchWords)) {
            return;
        }
        // A non-empty batch hides the tip and is merged by a new task, which captures searchWords
        // at this moment.
        if (noteSearchResultOttoEvent.getmNoteSearchResultEntitys() != null
                && !noteSearchResultOttoEvent.getmNoteSearchResultEntitys().isEmpty()) {
            showTips(TIPS_STARUS_HIDE);
            NoteSearchTask task = new NoteSearchTask(this);
            task.execute(noteSearchResultOttoEvent.getmNoteSearchResultEntitys());
            return;
        } else {
            // 1 is the local search result, anything else comes from the network
            if (noteSearchResultOttoEvent.getSearchWay() == 1) {
                // Only the first code per source counts, since startSearch set both to -1.
                if (localOpCode == -1) {
                    localOpCode = noteSearchResultOttoEvent.getCode();
                }
            } else {
                if (networkOpCode == -1) {
                    networkOpCode = noteSearchResultOttoEvent.getCode();
                }
            }
            // Size read under the lock because a NoteSearchTask may be filling the map.
            int collected;
            synchronized (noteDetailsEntitys) {
                collected = noteDetailsEntitys.size();
            }
            // Example: local empty with code 0, nothing merged, network empty with code 2 shows no
            // network; if network reports first, localOpCode is still -1 and no tip shows until
            // the local event arrives.
            if (localOpCode == 0 && collected == 0) {
                switch (networkOpCode) {
                    case 0:
                        showTips(TIPS_STARUS_NO_RESULT);
                        break;
                    case 2:
                        showTips(TIPS_STARUS_NO_NETWORK);
                        break;
                    case 3:
                        showTips(TIPS_STARUS_FAIL);
                        break;
                }
            }
        }
    }

    @Subscribe
    public void onDeleteNotes(DeleteNotesOtto deleteNotesOtto) {
        // Removing from the map as well keeps a later NoteSearchTask merge from bringing the
        // deleted note back.
        if(deleteNotesOtto != null) {
            synchronized (noteDetailsEntitys) {
                noteDetailsEntitys.remove(deleteNotesOtto.getId());
            }
            mSearchResultAdapter.removeResultById(deleteNotesOtto.getId());
        }
    }

    public void showTips(int status) {
        // HIDE hides the whole tip container; the other states show it and set the text, with the
        // progress bar only for loading.
        switch (status) {
            case TIPS_STARUS_HIDE:
                bgContainner.setVisibility(View.INVISIBLE);
                break;
            case TIPS_STARUS_LOADING:
                bgContainner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                searchTips.setText(R.string.note_search_tip_searching);
                break;
            case TIPS_STARUS_NO_RESULT:
                bgContainner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                searchTips.setText(R.string.note_search_tip_no_result);
                break;
            case TIPS_STARUS_FAIL:
                bgContainner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                String tips_try1 = getString(R.string.note_search_tip_fail_try1);
                String tips_try2 = getString(R.string.note_search_tip_fail_try2);
                // The retry link covers only the second string: with lengths 5 and 4 the span
                // spans characters 5 to 9.
                SpannableString spannableString = new SpannableString(tips_try1 + tips_try2);
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.C_7,null));
                        ds.setUnderlineText(false);//是否要加下划线
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //重新搜索
                        startSearch();
                    }
                };
                spannableString.setSpan(click, tips_try1.length(), tips_try1.length() + tips_try2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                searchTips.setText(spannableString);
                // ClickableSpan gets taps only with LinkMovementMethod set on the TextView.
                searchTips.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case TIPS_STARUS_NO_NETWORK:
                bgContainner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                searchTips.setText(R.string.note_search_tip_no_network);
                break;
        }

    }

    public void startSearch() {
        LogUtil.d(TAG, "Note::startSearch words：" + searchInput.getText().toString());
        // An empty box never starts a search.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }
        showTips(TIPS_STARUS_LOADING);
        // Codes reset to -1 so the tip logic in the event handler waits for fresh codes from both
        // sources.
        localOpCode = -1;
        networkOpCode = -1;
        mSearchResultAdapter.clearResults();
        synchronized (noteDetailsEntitys) {
            noteDetailsEntitys.clear();
        }
        // Results come back later through onNoteSearchResultOttoEvent, filtered against
        // searchWords.
        NoteSearchLogic.getInstance().startSearch(this, searchInput.getText().toString());
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
        // Sets the load-more listener, the adapter and an observer, then builds the animations and
        // starts the entry one; text changes, searches and deletions all call into
        // mSearchResultAdapter, so it must exist first.
        noteList.setOnScrollListener(getScrollToBottomListener());
        mSearchResultAdapter = new NoteSearchResultAdapter(this);
        noteList.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.registerDataSetObserver(getAdapterDataChange());
        initSearchAnim();
        startSearchAnimation();
    }

    /**
     * Observer adds nothing beyond the base DataSetObserver behavior.
     */
    private DataSetObserver getAdapterDataChange() {
        return new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
    }

    @Override
    public void checkFling(int fling) {
        // A fling value of 4 closes the screen through the animated finish.
        if (fling == 4) {
            finish();
        }
    }

    /**
     * Merges one result batch into the activity's map off the UI thread and posts the full merged
     * list; a weak reference lets a finished activity be collected while the task runs.
     */
    public static class NoteSearchTask extends AsyncTask<List<NoteSearchResultEntity>, Integer, List<NoteSearchResultEntity>> {
        public boolean hasNewResult = false;
        public final WeakReference<NoteSearchActivity> activityRef;
        private final String keyWords;

        public NoteSearchTask(NoteSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
            // Keyword snapshot; the task checks it against the activity's current searchWords both
            // in the background and on completion.
            keyWords = activity.searchWords;
        }

        @SafeVarargs
        @Override
        public final List<NoteSearchResultEntity> doInBackground(
                List<NoteSearchResultEntity>... lists) {
            // Only a single non-null list is handled; anything else yields null.
            if (lists.length == 1 && lists[0] != null) {
                LogUtil.d(TAG, String.valueOf(lists[0].size()));
                NoteSearchActivity activity = activityRef.get();
                if (activity == null) {
                    return null;
                }
                synchronized (activity.noteDetailsEntitys) {
                    // Checked under the same lock that afterTextChanged clears the map with, so
                    // results for old words never enter a map already reset for new ones.
                    if (!TextUtils.equals(keyWords, activity.searchWords)) {
                        return null;
                    }
                    for (NoteSearchResultEntity result : lists[0]) {
                        if (result == null) {
                            continue;
                        }
                        // For a duplicate id the first entry is kept and not replaced, and does
                        // not count as new.
                        if (activity.noteDetailsEntitys.get(result.getNoteDetailsEntity().getId()) == null) {
                            activity.noteDetailsEntitys.put(result.getNoteDetailsEntity().getId(), result);
                            hasNewResult = true;
                        }
                    }
                    // SparseArray keeps keys sorted, so the list is in ascending note id order:
                    // ids 42, 7, 15 come out as 7, 15, 42.
                    final int size = activity.noteDetailsEntitys.size();
                    List<NoteSearchResultEntity> result = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        result.add(activity.noteDetailsEntitys.valueAt(i));
                    }
                    return result;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(List<NoteSearchResultEntity> noteSearchResultEntities) {
            super.onPostExecute(noteSearchResultEntities);
            LogUtil.d(TAG, "hasNewResult:" + hasNewResult + "result size:"
                    + (noteSearchResultEntities == null ? 0 : noteSearchResultEntities.size()));
            NoteSearchActivity activity = activityRef.get();
            // Rechecked on the UI thread because the text may have changed while the task ran.
            if (activity == null || !TextUtils.equals(keyWords, activity.searchWords)) {
                return;
            }
            // A batch of only duplicates leaves the adapter untouched; otherwise the list is shown
            // and gets the whole merged list, not just the batch.
            if (hasNewResult) {
                if (activity.noteList.getVisibility() != View.VISIBLE) {
                    activity.noteList.setVisibility(View.VISIBLE);
                }
                activity.mSearchResultAdapter.setResults(noteSearchResultEntities);
            }
        }
    }

}
