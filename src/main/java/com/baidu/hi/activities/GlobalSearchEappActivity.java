/*
 * An activity for searching enterprise apps (eapps), shown over the previous screen with a sliding
 * search bar and a fading result area. onCreate registers for Otto events; initView binds the
 * views and adds a recent-items fragment; initParam builds and plays the entry animations;
 * initListener wires the input. Each edit goes through searchLocal, which schedules a DelayedTask
 * that calls searchEapp. Its callback runs on the UI thread, filters the results, creates or
 * refreshes the adapter and sets the no-result hint. Taps go to globalSearchItemClick, and finish
 * plays the exit animation before cleanFinish.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.GlobalSearchUiCountChangeEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.EappShowHidedEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.GlobalSearchRecentFragment;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.activity.MoreOtherSearchResultActivity;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.viewholder.ViewHolderEapp;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import eapp.db.EappCategoryDao;
import eapp.db.EappDao;

import app.entity.ActiveEappManager;
import app.entity.EappDetail;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import stub.EappEditFinishStub;

import account2.AccountManager2;

import keyboard.KeyboardUtil;

import search.EappSearchLogic;

import search.callback.ItemActionListener;

/**
 * EAPP搜索界面
 *
 */
public class GlobalSearchEappActivity extends BaseActivity implements VoiceInputListener {
    /**
     * Static so that the static globalSearchItemClick can log with it as well.
     */
    private static final String TAG = "GlobalSearchEapp";
    /**
     * finish waits ANIMATION_IN_DURATION before cleanFinish although the exit animations run for
     * ANIMATION_OUT_DURATION; the two are equal now, and changing only one makes the close come
     * early or late.
     */
    private static final int ANIMATION_IN_DURATION = 300;
    private static final int ANIMATION_OUT_DURATION = 300;
    /**
     * Voice-input stub used by the voice button, the edit box click and onResume; results come
     * back through the VoiceInputListener methods at the end of the class.
     */
    public final IVoiceInputStubCallBack inputStubCallBack = new VoiceInputStub();
    //是否开启了EAPP搜索
    public boolean startGlobalSearch = false;
    //是否是搜索状态
    public boolean isGlobalSearching = false;
    //底部背景+搜索结果列表的渐显动画
    public Animation fadeInMainAm;
    //底部背景+搜索结果列表的渐隐动画
    public Animation fadeOutMainAm;
    //搜索条的显示动画
    public Animation showMenuAm;
    //搜索条的隐藏动画
    public Animation hideMenuAm;
    //是否已渐显
    public boolean isFadeIn = false;
    /**
     * Root layout; the entry and exit animations and the delayed keyboard work are posted through
     * it, so they run after it is laid out.
     */
    private RelativeLayout searchFrame;
    public View searchContainer;
    public SearchRefreshListView searchList;
    public EditText search;
    public GifView searchEappHint;
    public View menuContainer;
    //适配器
    public GlobalSearchAdapter globalSearchAdapter;
    /**
     * Result map from the last accepted search (index to field map); it is handed to the adapter
     * on creation and on each later update.
     */
    public SparseArray<HashMap<String, String>> globalSerachMatcher;
    //当前搜索关键字
    public String queryKeyWords;
    private ImageView searchDeleteBt;
    private ImageView searchVoice;
    private Button searchCancelBt;
    /**
     * Text in the box when voice input starts; onTempVoice and onResultVoice append spoken text to
     * it instead of replacing what was typed.
     */
    private String oldSearch = "";
    /**
     * Pending search task; searchLocal cancels the previous one before making a new one, and
     * onDestroy cancels it.
     */
    private DelayedTask timer;
    /**
     * Shows and hides the loading overlay in response to EappShowHidedEvent, posting through
     * mHandler.
     */
    private final EappEditFinishStub eappEditFinishStub = new EappEditFinishStub();
    /**
     * Set by every text change; if it is still false in onDestroy, an exit without input is
     * reported.
     */
    public boolean searchDone = false;
    /**
     * Returned from initHandler; the weak wrapper passes messages to handleMessage while the
     * activity is alive.
     */
    private final GlobalSearchEappActivity.WeakActivityHandler handler =
            new GlobalSearchEappActivity.WeakActivityHandler(this);
    /**
     * Only ever reset to false here (onCreate and onAuthedChangeEvent); nothing in this class sets
     * it to true.
     */
    public boolean isAuthing = false;

    //搜索结果条目点击
    public final ItemClickListener2<Object> onItemEvent = new ItemClickListener2<Object>() {
        @Override
        public void onItemClick(int position, View view, Object o) {
            globalSearchItemClick(GlobalSearchEappActivity.this, view, search, queryKeyWords);
        }

        @Override
        public void onItemLongClick(int position, View view, Object o) {

        }
    };

    /**
     * Plain main-thread handler used only by the loading overlay stub.
     */
    private final Handler mHandler = new Handler();

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity in memory; a
     * message that arrives after the activity is collected is dropped.
     */
    public static class WeakActivityHandler extends Handler {
        public final WeakReference<GlobalSearchEappActivity> activityRef;

        public WeakActivityHandler(GlobalSearchEappActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            final GlobalSearchEappActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void cleanResultHint() {
        // Only acts when the adapter exists and has rows; with no rows the hint is left as
        // refreshSearchHint or searchEapp set it.
        if (null != globalSearchAdapter && 0 < globalSearchAdapter.getItemCount()) {
            searchEappHint.setVisibility(View.GONE);
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view 焦点
     */
    public static void closeKeyboard(View view) {
        // Null-safe, so callers can pass the edit box before it is bound.
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        IBinder wtoken = view.getWindowToken();
        // The hide request is sent only if the view is attached to a window, can take focus and an
        // input method is active.
        if (imm != null && wtoken != null && view.isFocusable() && imm.isActive()) {
            imm.hideSoftInputFromWindow(wtoken, 0);
        }
    }

    /**
     * 搜索处理
     */
    private void doCleanSearch() {
        // Runs for message 12397: drops cached contact results, then searches again with the
        // current text.
        if (search != null) {
            ContactLogic.getInstance().clearSearchResults();
            searchLocal(search.getText().toString());
        }
    }

    /**
     * Static and context-driven so that onItemEvent and the adapter's ItemActionListener share one
     * path; the keyboard is closed before any navigation.
     */
    public static void globalSearchItemClick(Context context, View view, EditText search, String queryKeywords) {
        closeKeyboard(search);
        Object tag = view.getTag();
        if (tag instanceof ViewHolderEapp) {
            ViewHolderEapp viewHolderEapp = (ViewHolderEapp) tag;
            // If appAgentId is not a valid integer, the lookup runs with -1; when no entity comes
            // back, the click is ignored.
            int eappId = -1;
            try {
                eappId = Integer.parseInt(viewHolderEapp.appAgentId);
            } catch (Exception e) {
                LogUtil.e(TAG, "onItemClick:: e->" + e);
            }
            EappDetail eappEntity = EappDao.getInstance().getEappById(eappId);
            LogUtil.i(TAG, "EAPPSearch::onItemClick:: eappId->" + eappId);
            LogUtil.i(TAG, "EAPPSearch::onItemClick:: eappEntity->" + eappEntity);
            if (null == eappEntity) {
                return;
            }
            // The new mark is cleared at once on the entity; after the async save, the stored
            // new-count drops by one unless the category is named "推荐应用" in a personal account.
            if (eappEntity.isHasNew()) {
                eappEntity.setHasNew(false);
                EappLogic.getInstance().setCommonEappAsync(eappEntity, result -> {
                    String strNameByClassId = EappCategoryDao.getInstance().getNameByClassId(eappEntity.getMode());
                    if (!(strNameByClassId.equals("推荐应用") && CorpLogic.getInstance().isPersonalAccount())) {
                        int newCount = PreferenceUtil.getEappNewCount();
                        PreferenceUtil.setEappNewCount(newCount - 1);
                    }
                    EappLogic.getInstance().removeNewMark(eappEntity);
                });
            }
            // Progress 5 opens the eapp directly on the "search" channel; any other value opens
            // the detail screen.
            if (eappEntity.getProgress() == 5) {
                EappLogic.getInstance().openEappWithChannel(context, eappEntity, "search");
            } else {
                EappReport eappReport = new EappReport(18);
                LogUtil.i(TAG, "gotoEappDetailActivity:: eappReport->" + eappReport);
                ReportManager.getInstance().saveLog(eappReport);
                Intent intent = new Intent(context, EappDetailActivity.class);
                intent.putExtra("channel", "search");
                // The detail activity gets the app from ActiveEappManager, not from the intent, so
                // this must be set before startActivity.
                ActiveEappManager.getInstance().setCurrentEapp(eappEntity);
                context.startActivity(intent);
            }
            // Runs after either branch, so every eapp opened from the results is saved as recent
            // in the background.
            GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolderEapp.dataMap);
        } else {
            // A load-more row opens the full result list only for type "type_eapp" and a non-empty
            // query; other load-more types do nothing here.
            if (tag instanceof ViewHolderLoadMore) {
                ViewHolderLoadMore loadMore = (ViewHolderLoadMore) tag;
                if (null != loadMore.loadMoreType && !TextUtils.isEmpty(queryKeywords) && loadMore.loadMoreType.equals("type_eapp")) {
                    IntentUtil.startActivityWithStringPair(context, MoreOtherSearchResultActivity.class, "query", queryKeywords, "key_data_type", loadMore.loadMoreType);
                }
            }
        }
    }

    private void initSearchAnim() {
        // The bar slides down from one bar height above (-h_26 to 0) when shown and goes back up
        // when hidden.
        int menuBarHeight = getResources().getDimensionPixelSize(R.dimen.h_26);
        showMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -menuBarHeight, Animation.ABSOLUTE, 0);

        hideMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -menuBarHeight);

        Interpolator accelerateInterpolator = new AccelerateInterpolator();
        hideMenuAm.setDuration(ANIMATION_OUT_DURATION);
        hideMenuAm.setInterpolator(accelerateInterpolator);
        // With fill-after, each view stays where the animation ends; without it the hidden bar
        // would jump back into place.
        hideMenuAm.setFillAfter(true);

        showMenuAm.setDuration(ANIMATION_IN_DURATION);
        showMenuAm.setInterpolator(accelerateInterpolator);
        showMenuAm.setFillAfter(true);

        // Both fade listeners are empty; the fades only set the container's alpha.
        fadeOutMainAm = new AlphaAnimation(1.0f, 0.0f);
        fadeOutMainAm.setDuration(ANIMATION_OUT_DURATION);
        fadeOutMainAm.setFillAfter(true);
        fadeOutMainAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInMainAm = new AlphaAnimation(0.0f, 1.0f);
        fadeInMainAm.setDuration(ANIMATION_IN_DURATION);
        fadeInMainAm.setFillAfter(true);
        fadeInMainAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startSearchAnimation() {
        // The isFadeIn guard keeps the entry animation from playing twice; finish resets it when
        // it plays the exit animation.
        searchFrame.post(() -> {
            if (!isFadeIn) {
                menuContainer.startAnimation(showMenuAm);
                searchContainer.startAnimation(fadeInMainAm);
                isFadeIn = true;
            }
        });
        // Focus and the soft keyboard come after the entry animation's length, so the keyboard
        // opens once the bar has slid in.
        searchFrame.postDelayed(() -> {
            search.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, ANIMATION_IN_DURATION);
    }

    /**
     * 搜索输入框状态改变
     */
    public void enableDeleteBt() {
        // The delete button and the voice button take the same place: delete when there is text,
        // voice when the box is empty.
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
            searchVoice.setVisibility(View.GONE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
            searchVoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 过滤map中的已经存在于类型为type_eapp的id
     *
     * @param idToContactMap   传入的id到contact的映射表,过滤掉重复的id后,将会更新该map
     * @param typeMatchIdArray 类型到id列表的映射
     */
    public void filterMap(SparseArray<HashMap<String, String>> idToContactMap, HashMap<String, List<String>> typeMatchIdArray) {
        // Only the "type_eapp" id list is used; searchLocal passes an empty map, so on that path
        // this returns at once.
        List<String> eappIds = typeMatchIdArray.get("type_eapp");
        if (null == eappIds) {
            return;
        }
        // Only the first row whose "id" is in the list is removed. Example: list ["7","9"], rows
        // with ids 3,7,9, so id 7 is removed and 3,9 are left; rows 7,3 leave a single row, which
        // is then cleared.
        int index = -1;
        for (int i = 0; i < idToContactMap.size(); i++) {
            // apps部分id重复过滤处理
            if (eappIds.contains(GlobalSearchLogic.getStringValue(idToContactMap.valueAt(i), "id"))) {
                index = i;
                break;
            }

        }
        if (-1 != index) {
            idToContactMap.removeAt(index);
            if (idToContactMap.size() == 1) {
                idToContactMap.clear();
            }
        }
    }

    @Override
    public void finish() {
        // With the flag cleared, search results that arrive after this point are dropped in
        // searchEapp's UI callback.
        startGlobalSearch = false;
        closeKeyboard(search);
        searchFrame.post(() -> {
            if (isFadeIn) {
                menuContainer.startAnimation(hideMenuAm);
                searchContainer.startAnimation(fadeOutMainAm);
                isFadeIn = false;
            }
        });
        // super.cleanFinish runs after the exit animation's length, so the animation can play
        // before the activity closes.
        searchFrame.postDelayed(() -> super.cleanFinish(), ANIMATION_IN_DURATION);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void handleMessage(Message msg) {
        // Several message codes only refresh the adapter if one exists; 12397 searches again and
        // 12396 closes the page.
        switch (msg.what) {
            case 0:
            case 1:
            case 17:
            case 36887:
            case 36889:
            case 36905:
                if (null != globalSearchAdapter) {
                    globalSearchAdapter.notifyDataSetChanged();
                }
                break;
            case 12397:
                doCleanSearch();
                break;
            case 12396:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        // Back on the root closes with animation; returning false still lets the key go on to
        // other handlers.
        searchFrame.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return false;
        });
        search.setOnKeyListener((v, keyCode, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // isActive(v) is used as a test for whether the keyboard is serving this box.
            boolean isShowKeyboard = imm.isActive(v);
            // Back with no keyboard closes on the first press only (repeat count 0); back with the
            // keyboard only drops focus; search or enter searches at once and hides the keyboard.
            if (!isShowKeyboard && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            } else if (isShowKeyboard && keyCode == KeyEvent.KEYCODE_BACK) {
                search.clearFocus();
            } else if (isShowKeyboard && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                // 处理搜索
                searchLocal(search.getText().toString());
                // 隐藏键盘
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
            return false;
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change counts as input for the exit report, even one that leaves the box
                // empty.
                searchDone = true;
                enableDeleteBt();
                String key = s.toString();
                if (key.length() > 0) {
                    if (searchList != null) {
                        searchList.setVisibility(View.VISIBLE);
                    }
                    searchLocal(key);
                }
                // Clearing the box hides the list and discards the adapter, so the next result
                // builds a new adapter and attaches it to the list again.
                if (key.length() == 0) {
                    if (searchEappHint != null) {
                        searchEappHint.setVisibility(View.GONE);
                    }
                    if (searchList != null) {
                        searchList.setVisibility(View.GONE);
                        if (globalSearchAdapter != null) {
                            globalSearchAdapter.clear();
                            globalSearchAdapter = null;
                        }
                    }
                }
            }
        });
        //edittext的点击事件
        search.setOnClickListener(v -> inputStubCallBack.setListening(true));
        //edittext的删除按钮事件
        searchDeleteBt.setOnClickListener(v -> {
            inputStubCallBack.setKeyboardVisible(false);
            // Setting empty text goes through afterTextChanged, which hides the list and the hint.
            search.setText("");
        });
        searchCancelBt.setOnClickListener(v -> finish());
        // Voice input reports the event, opens the stub with this activity as listener and makes
        // its result button read "search".
        searchVoice.setOnClickListener(v -> {
            BusinessReport.reportVoiceInput(1, 0, 0);
            inputStubCallBack.showVoiceInput(GlobalSearchEappActivity.this, 0, GlobalSearchEappActivity.this);
            inputStubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
            inputStubCallBack.setResultText(getString(R.string.button_search));
            inputStubCallBack.clearResult();
        });
        // Both overrides only call super; the listener adds no scroll behaviour.
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Touching the result area while the box is blank or only spaces closes the page and
        // consumes the touch.
        searchContainer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && search.getText().toString().trim().isEmpty()) {
                finish();
                return true;
            }
            return false;
        });
    }

    @Override
    public void initParam(Context context) {
        // Order matters: startSearchAnimation uses showMenuAm and fadeInMainAm, which must be
        // built first.
        initSearchAnim();
        startSearchAnimation();
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context) {
        searchFrame = (RelativeLayout) findViewById(R.id.layout_root);
        searchContainer = searchFrame.findViewById(R.id.search_container);
        searchEappHint = searchFrame.findViewById(R.id.search_eapp_hint);
        // Sets the hint image and the no-eapp text used when a search finds nothing.
        searchEappHint.changeImageByType(6, R.string.text_no_eapp);
        searchList = (SearchRefreshListView) searchFrame.findViewById(R.id.search_list);

        menuContainer = findViewById(R.id.search_box_placeholder);
        search = menuContainer.findViewById(R.id.search_edit);
        searchDeleteBt = menuContainer.findViewById(R.id.search_delete);
        searchCancelBt = menuContainer.findViewById(R.id.cancel_bt);
        searchVoice = menuContainer.findViewById(R.id.search_voice);
        searchVoice.setVisibility(View.VISIBLE);
        Fragment recentFragment = new GlobalSearchRecentFragment();
        Bundle recentBundle = new Bundle();
        // The recent fragment is limited to type "type_eapp", so it lists only recent eapps.
        recentBundle.putString("match_type", "type_eapp");
        recentFragment.setArguments(recentBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_recent, recentFragment);
        transaction.commit();
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        User nowUser = AccountManager2.getInstance().getNowUser();
        // Clears isAuthing only when the current user exists and isBeepAvailable is true.
        if (event != null && nowUser != null && nowUser.isBeepAvailable() && isAuthing) {
            isAuthing = false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Orientation is handled before super, as BaseActivity defines.
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees this as a transparent activity during
        // creation.
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        //注册otto
        HiApplication.getInstance().ottoEventRegister(this);
        // Entry is reported once per creation; onDestroy pairs it with the exit report when
        // nothing was typed.
        AnalyticsEvents.reportSearchEnter();
        // Opens the gate that searchEapp's UI callback checks; finish closes it.
        startGlobalSearch = true;
        isAuthing = false;
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        // Otto is unregistered and the cached contact results and any pending search task are
        // dropped before super.onDestroy.
        ContactLogic.getInstance().clearSearchResults();
        if (timer != null) {
            timer.cancel();
        }
        if (!searchDone) {
            AnalyticsEvents.reportSearchExitWithoutInput();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEappShowHidedEvent(EappShowHidedEvent event) {
        LogUtil.i(TAG, "onEappShowHidedEvent:: event->" + event);

        // The event's show flag picks between showing and hiding the loading overlay.
        if (event.isShow()) {
            eappEditFinishStub.showLoading(this, mHandler, R.string.loading);
        } else {
            eappEditFinishStub.hideLoading(this, mHandler);
        }
    }

    @Subscribe
    public void onGlobalSearchUiCountChangeEvent(GlobalSearchUiCountChangeEvent event) {
        if (event != null) {
            // A count change only hides the hint and refreshes when the adapter already has rows.
            cleanResultHint();
        }
    }

    @Override
    public void onExist() {
        // Saves the current text as the voice base and puts the cursor at its end.
        oldSearch = search.getText().toString();
        search.setSelection(oldSearch.length());
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(0, true);
        setCustomizeNaviBar(R.id.search_box_placeholder);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResultVoice(CharSequence txtContent) {
        // setText goes through the text watcher, so the combined text starts a new search.
        search.setText(new SpannableStringBuilder(oldSearch).append(txtContent));
        search.setSelection(search.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        // During a voice call in progress, the stub is set to listening when the page resumes.
        if (InCallPresenter.getInstance().getCall() != null && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            inputStubCallBack.setListening(true);
        }
    }

    /**
     * 刷新EAPP无搜索结果的提示信息,对外接口
     */
    public void refreshSearchHint() {
        // Skipped while a search is pending; searchEapp clears isGlobalSearching before calling
        // this, so the hint then reflects the new results.
        if (isGlobalSearching) {
            return;
        }
        // With a corp, the hint can only show for a one-character key ("a" with no match shows it,
        // "ab" hides it); without a corp, any non-empty key with no adapter or no matches shows
        // it.
        if (CorpLogic.getInstance().hasCorp()) {
            String key = search.getEditableText().toString();
            if (key.length() == 0) {
                searchEappHint.setVisibility(View.GONE);
            } else if (key.length() == 1) {
                if (globalSearchAdapter == null) {
                    searchEappHint.setVisibility(View.VISIBLE);
                } else {
                    if (globalSearchAdapter.isMatchResultNull()) {
                        searchEappHint.setVisibility(View.VISIBLE);
                    } else {
                        searchEappHint.setVisibility(View.GONE);
                    }
                }
            } else {
                searchEappHint.setVisibility(View.GONE);
            }
        } else {
            if (search == null) {
                return;
            }
            if (search.getEditableText().toString().length() == 0) {
                searchEappHint.setVisibility(View.GONE);
            } else {
                if (globalSearchAdapter == null) {
                    searchEappHint.setVisibility(View.VISIBLE);
                } else {
                    if (globalSearchAdapter.isMatchResultNull()) {
                        searchEappHint.setVisibility(View.VISIBLE);
                    } else {
                        searchEappHint.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * 本地搜索EAPP并展示结果
     *
     * @param secondMatchIdArray 类型与id的映射关系
     * @param searchKeywords     搜索关键字
     */
    public void searchEapp(@NonNull HashMap<String, List<String>> secondMatchIdArray, String searchKeywords) {
        LogUtil.i(TAG, "EAPPSearch::searchEapp:: searchkeywords->" + searchKeywords);
        // Stored for the item-click handlers, which pass it on to the load-more screen.
        queryKeyWords = searchKeywords;
        EappSearchLogic.getInstance().searchLocalOnly(queryKeyWords, new EappSearchLogic.EappSearchCallback() {
            @Override
            public void onSuccess(final String resultKeywords, String matchedKeywords, final SparseArray<HashMap<String, String>> contactListMap, int completed) {
                LogUtil.i(TAG, "EAPPSearch::returnRearchResults:: find matched result");

                HiApplication.getInstance().runOnUIThread(() -> {
                    // Dropped if the page is closing (finish cleared startGlobalSearch).
                    if (!startGlobalSearch) {
                        return;
                    }
                    // Stale results are dropped here, before filterMap, globalSerachMatcher and the
                    // hint are updated, when the returned keyword differs, ignoring case, from the
                    // one this search was started with.
                    if (!searchKeywords.equalsIgnoreCase(resultKeywords)) {//确保搜索结果与搜索关键字一致
                        return;
                    }
                    // Rows already listed under "type_eapp" are removed before the map is kept and
                    // shown.
                    filterMap(contactListMap, secondMatchIdArray);
                    globalSerachMatcher = contactListMap;
                    if (contactListMap != null && contactListMap.size() > 0) {
                        searchEappHint.setVisibility(View.GONE);
                        //上报匹配成功的状态
                        EappReport eappReport = new EappReport(9, searchKeywords);
                        LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_SUCCESS :: eappReport->" + eappReport);
                        ReportManager.getInstance().saveLog(eappReport);
                    } else {
                        // This test holds for any non-empty returned keyword, with or without CJK
                        // characters; only an empty keyword hides the hint.
                        boolean isCjk = Utils.containsCjk(resultKeywords);
                        int keywordsLength = resultKeywords.length();
                        if (isCjk && keywordsLength > 0 || !isCjk && keywordsLength > 0) {
                            searchEappHint.setVisibility(View.VISIBLE);
                        } else {
                            searchEappHint.setVisibility(View.GONE);
                        }
                    }

                    // The first result creates the adapter and attaches it; later results replace
                    // its data in place.
                    if (globalSearchAdapter == null) {
                        globalSearchAdapter = new GlobalSearchAdapter(GlobalSearchEappActivity.this, globalSerachMatcher, onItemEvent);
                        globalSearchAdapter.setCallback(new ItemActionListener() {
                            @Override
                            public void onItemClick(View view, int postion) {
                                //上报应用搜索结果点击情况
                                EappReport reportInfo = new EappReport(11, postion, true);
                                LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_RESULT_CLICK:: eappReport->" + reportInfo);
                                ReportManager.getInstance().saveLog(reportInfo);
                                globalSearchItemClick(GlobalSearchEappActivity.this, view, search, queryKeyWords);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                                EappLogic.getInstance().onGlobalSearchEappClick(globalSearchAdapter, view, position);
                            }
                        });
                        searchList.setAdapter(globalSearchAdapter);
                    } else {
                        globalSearchAdapter.notifyDataChange(globalSerachMatcher);
                    }
                    // Cleared before refreshSearchHint, which would return without doing anything
                    // while the flag is set.
                    isGlobalSearching = false;
                    refreshSearchHint();
                });
            }

            @Override
            public void onFail(String failedKeywords, int totalExchangeAiCount, int completeRemoteCount, int type, int errorCode) {
                LogUtil.i(TAG, "EAPPSearch::noResult:: find no matched result");
                //上报应用搜索无结果的情况
                EappReport eappReport = new EappReport(10, searchKeywords);
                LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_FAILED :: eappReport->" + eappReport);
                ReportManager.getInstance().saveLog(eappReport);

                HiApplication.getInstance().runOnUIThread(() -> {
                    if (null != globalSearchAdapter) {
                        // An empty result set empties the list without discarding the adapter.
                        globalSearchAdapter.notifyDataChange(new SparseArray<HashMap<String, String>>());
                    }
                    searchEappHint.setVisibility(View.VISIBLE);
                });
            }
        }, -1);
    }

    /**
     * 本地搜索
     *
     * @param key 搜索关键字
     */
    public void searchLocal(String key) {
        // Old rows are cleared right away, and isGlobalSearching stops refreshSearchHint from
        // acting until the new results arrive.
        if (globalSearchAdapter != null) {
            globalSearchAdapter.notifyDataClearChange();
        }
        isGlobalSearching = true;
        // Cancelling the previous task before creating the next one leaves only the latest key's
        // search pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(() -> {
            LogUtil.d(TAG, "search local keywords:" + key);
            // An empty id map is passed, so filterMap removes nothing on this path.
            searchEapp(new HashMap<>(), key);
        });
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the page, with the same animation as other exits.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public void dismissBoardListener(boolean isClear) {
        // Called by the voice input to dismiss the keyboard; isClear is not used.
        KeyboardUtil.hideKeyboard(search);
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_search_eapp;
    }

    @Override
    public boolean hasVoiceResult() {
        // Returning false tells the voice input there is no voice result.
        return false;
    }

    @Override
    public Handler initHandler() {
        // Gives the base class the weak handler, so messages sent through it reach handleMessage.
        return handler;
    }

    @Override
    public boolean onMsgSender(String sender) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTempVoice(CharSequence txtContent) {
        // Partial voice text is handled like the final result: it is appended to oldSearch and
        // starts a search through the watcher.
        search.setText(new SpannableStringBuilder(oldSearch).append(txtContent));
        search.setSelection(search.length());
    }

    @Override
    public void onVoiceStart() {
        // Saves the text typed so far, which both voice callbacks then append to.
        oldSearch = search.getText().toString();
    }

}
