/*
 * Runs the global search screen: one text box drives a row of result fragments hosted in a
 * ViewPager2 with a TabLayout, plus a scope grid, recent and hot-list overlays, a knowledge
 * suggestion list, a recommendation strip above the keyboard, and voice input. Each text change
 * goes through the TextWatcher, which either passes the trimmed keywords to the current fragment
 * or, on the knowledge tab, fetches suggestions first. The parallel lists fragmentList, titles and
 * fragmentIndex, together with mCurrentPosition, are shared by every tab-related method and must
 * stay aligned. The static processReport methods turn displayed result data into
 * UnifiedSearchReport show lists. onDestroy closes and flushes that report and then clears the
 * singleton.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.GlobalSearchHotListFragment;
import com.baidu.hi.search.GlobalSearchRecentFragment;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.adapter.GlobalSearchTabAdapter;
import com.baidu.hi.search.adapter.GlobalSearchViewPagerAdapter;
import com.baidu.hi.search.adapter.SearchItemDecoration;
import com.baidu.hi.search.adapter.SearchRecommendAdapter;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.search.entity.json.KnowledgeSugJsonEntity;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel2;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannelEntity;
import com.baidu.hi.search.flutterfragment.GlobalSearchFlutterFragment;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import search.callback.IntelligentSearchListener;
import search.callback.SearchViewCallback;
import app.feature.SearchToggles;
import app.search2.GlobalSearchClickHandler;
import globalsearch.SoftKeyboardManager;
import keyboard.KeyboardUtil;
import listener.ItemClickListener2;
import app.search.SearchOperateManager;
import search.KnowledgeSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;
import softinput.KeyboardHeightListener;
import app.jsbridge.OnLongPressListener;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback target for its own fragments (through setGlobalActivityListener and
 * setChangeFramentCallback), the scope grid adapter, the recommendation adapter, voice input and
 * the web view listener interfaces. Most interface methods funnel into the search box text or into
 * the tab switch logic below.
 */
public class GlobalSearchActivity extends BaseActivity implements ISailorDownloadListener,
        OnLongPressListener, VoiceInputListener, GlobalSearchBaseFragment.FragmentSwitchListener,
        GlobalSearchTabAdapter.TabSelectionListener, SearchViewCallback, IntelligentSearchListener {

    private static final String TAG = "GlobalSearchActivity";
    /**
     * Intent extra holding one of the FRAGMENT_INDEX_* ids. initFragments reads it, defaults to
     * FRAGMENT_INDEX_ALL, and uses it to pick the first page and the report entry value.
     */
    public static final String CURRENT_FRAGMENT = "current_fragment";
    /**
     * Intent extra whose text onCreate puts into the search box, which starts a search straight
     * away.
     */
    public static final String SEARCH_KEY_WORD = "search_key_word";
    /**
     * searchType value that makes changeFragment switch the roam message tab to its longer time
     * filter before showing it.
     */
    public static final String SEARCH_ROAM_TYPE_THREE_YEARS = "search_roam_type_three_years";
    /**
     * Stable tab ids that do not depend on the tab's position. Because some tabs are added only
     * when a toggle is on, convert between the two through fragmentIndex, never by arithmetic.
     */
    public static final int FRAGMENT_INDEX_ALL = 1;
    public static final int FRAGMENT_INDEX_CONTACTS = 2;
    public static final int FRAGMENT_INDEX_GROUPS = 3;
    public static final int FRAGMENT_INDEX_ROM_MSG = 4;
    public static final int FRAGMENT_INDEX_FILES = 5;
    public static final int FRAGMENT_INDEX_CONFERENCE = 6;
    public static final int FRAGMENT_INDEX_WEEKLY = 7;
    public static final int FRAGMENT_INDEX_OKR = 8;
    public static final int FRAGMENT_INDEX_KNOWLEDGE = 9;

    /**
     * Click types understood by onQueryLinkResults. Types 1 and 3 put the query into the search
     * box, type 2 opens it as a web app URL, and type 4 is not handled there.
     */
    public static final int SEARCH_ALL_REC_CLICK_TYPE = 1;
    public static final int SEARCH_LINKS_CLICK_TYPE = 2;
    public static final int SEARCH_CARD_REC_CLICK_TYPE = 3;
    public static final int SEARCH_APP_CLICK_TYPE = 4;

    /**
     * Shared voice input helper; it is initialised lazily by the voice button and told to listen
     * again whenever the box is tapped or the keyboard appears.
     */
    public final IVoiceInputStubCallBack inputStubCallBack = new VoiceInputStub();
    public RelativeLayout sugContainer;
    public RelativeLayout recentContainer;
    public RelativeLayout recommendLayout;
    public KnowledgeSugAdapter sugAdapter;
    public View searchContainer;
    public EditText search;
    private ImageView searchDeleteBt;
    private Button searchCancelBt;
    private ImageView searchVoice;
    public RecyclerView sugRecyclerView;
    private RecyclerView recommendRecyclerView;
    public GlobalSearchTabAdapter tabAdapter;
    public RelativeLayout chooseTabContainer;
    public ViewPager2 searchChooseViewPager;
    public TabLayout searchChooseTab;
    private RelativeLayout searchTabRecyclerContainer;
    private RelativeLayout searchFrame;
    public View menuContainer;
    private RelativeLayout searchScopeContainer;
    /**
     * True while the scope grid is expanded in place of the tab strip. Only showTips and hideTips
     * change it; scroll and typing handlers read it to collapse the grid.
     */
    public boolean searchExpandState = false;
    private ImageView searchExpandImg;
    public GlobalSearchAllFragment allFragment;
    public GlobalSearchFlutterFragment flutterAllFragment;
    public GlobalSearchContactsFragment contactsFragment;
    public GlobalSearchGroupFragment groupFragment;
    public GlobalSearchRoamMsgFragment roamMsgFragment;
    public GlobalSearchFileFragment fileFragment;
    public GlobalSearchConferenceFragment meetingFragment;
    public GlobalSearchWeeklyFragment weeklyFragment;
    public GlobalSearchKnowledgeFragment knowledgeFragment;
    public GlobalSearchOkrFragment okrFragment;
    private View voiceViewStub;
    /**
     * Text in the box when voice input began; partial and final voice results are appended to this
     * snapshot rather than to the live text.
     */
    private String oldSearch = "";
    /**
     * fragmentIndex, titles and fragmentList are parallel: entry i of each describes pager
     * position i. They are filled once in initFragments, and every position lookup assumes they
     * have equal length.
     */
    public final List<Integer> fragmentIndex = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Pager position of the visible tab, not a FRAGMENT_INDEX_* id; use
     * fragmentIndex.get(mCurrentPosition) to learn which tab it is.
     */
    public int mCurrentPosition;
    /**
     * One-shot flag. When set, the next text change runs a full search even on the knowledge tab,
     * and the TextWatcher clears it again.
     */
    public boolean isSugClick = false;
    public boolean isSoftKeyboardShowing = false;
    /**
     * Last recommendation list, or null when there is none; keyboard and tab handlers check it
     * before showing the recommendation strip.
     */
    public List<String> recommendResults;

    private final GlobalSearchClickHandler globalSearchItemClick = new GlobalSearchClickHandler(true);
    /**
     * Set on the first text change; onDestroy reports an analytics event only when it is still
     * false, meaning nothing was ever typed.
     */
    public boolean searchDone = false;
    public GlobalSearchRecentFragment recentFragment;
    public GlobalSearchHotListFragment hotListFragment;
    private SoftKeyboardManager softKeyBroadManager;
    /**
     * Held weakly by ActivityHandler and returned from initHandler so BaseActivity can post
     * messages to handleMessage.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.global_search;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(final Context context) {
        // Dragging the suggestion list while the scope grid is open collapses the grid and stores
        // the collapsed choice, the same as scrolling a result list in onListViewScroll.
        sugRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searchExpandState) {
                    PreferenceUtil.setSearchScopeCollapsed(true);
                    hideTips();
                }
            }
        });
        // Back pressed on the root frame closes the screen. Returning false still lets the default
        // key handling run.
        searchFrame.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return false;
        });
        // Key handling for the search box itself. Back closes the screen only when the box is not
        // the input method target; otherwise it just drops focus so the keyboard can go away
        // first.
        search.setOnKeyListener((v, keyCode, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return false;
            }
            // True when the box is the view the input method is serving, which is used here as a
            // proxy for the keyboard being attached to it.
            boolean b = imm.isActive(v);
            if (!b && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            } else if (b && keyCode == KeyEvent.KEYCODE_BACK) {
                search.clearFocus();
            } else if (b && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
                    && event.getAction() == KeyEvent.ACTION_UP) {
                // Search or Enter is acted on only for ACTION_UP, so one physical press triggers
                // one search instead of two.
                String keywords = search.getText().toString().trim();
                // An empty box on the All tab with a promoted query falls back to the hint.
                // setText fires the TextWatcher, and because the text then equals the hint the
                // watcher keeps source type 1 instead of resetting it to 0.
                if (TextUtils.isEmpty(keywords) && SearchOperateManager.getInstance().getCurrentEntity() != null
                        && mCurrentPosition == 0) {
                    UnifiedSearchReport.getInstance().setSourceType(1);
                    keywords = search.getHint().toString();
                    search.setText(keywords);
                    search.setSelection(search.getText().length());
                }
                else {
                    // Typed text is passed straight to the current fragment here. The watcher has
                    // already seen the same text, so this re-runs the search on an explicit
                    // submit.
                    UnifiedSearchReport.getInstance().setSourceType(0);
                    chooseFragmentAfterKeyClick(keywords);
                }
                // Hides the keyboard after any submit; the keyboard listener then hides the
                // recommendation strip and clears focus.
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
            // Always returns false so the EditText still gets its normal key processing.
            return false;
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including one from voice input or a suggestion, counts as the user
                // having searched for the onDestroy analytics check.
                searchDone = true;
                enableDeleteBt();
                String keywords = s.toString().trim();
                // The report source type goes back to 0 (typed) unless the text equals the
                // promoted hint, which the submit branch above marks as 1.
                if (!keywords.equals(search.getHint().toString())) {
                    UnifiedSearchReport.getInstance().setSourceType(0);
                }

                // Non-empty text hides the recent and hot-list overlays so the result fragment
                // beneath is visible. Each transaction allows state loss because text can change
                // while the activity is stopping.
                if (0 < keywords.length()) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(recentFragment)
                            .commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction()
                            .hide(hotListFragment)
                            .commitAllowingStateLoss();
                    findViewById(R.id.search_tab_divider).setVisibility(View.GONE);
                }
                // Empty text brings the recent list back. The hot list returns only on the All
                // tab, and the recommendation strip is hidden because there is no query to
                // recommend for.
                if (0 == keywords.length()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(recentFragment)
                            .commitAllowingStateLoss();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (isFragmentShowRecommendLayout()) {
                        fragmentTransaction.show(hotListFragment).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.hide(hotListFragment).commitAllowingStateLoss();
                    }
                    findViewById(R.id.search_tab_divider).setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    // Restores the hint: the promoted query shows only when one exists and the All
                    // tab is selected; any other case gets the generic hint.
                    if (!TextUtils.isEmpty(search.getText().toString().trim()) || SearchOperateManager.getInstance().getCurrentEntity() == null) {
                        search.setHint(getString(R.string.hint_search_edit));
                    } else if (mCurrentPosition == 0) {
                        search.setHint(SearchOperateManager.getInstance().getCurrentEntity().getQuery());
                    } else {
                        search.setHint(getString(R.string.hint_search_edit));
                    }
                }
                // Requires fragmentList to be filled already, which initFragments does from
                // initParam.
                Fragment fragment = fragmentList.get(mCurrentPosition);
                // The knowledge tab normally shows suggestions while typing; a suggestion tap
                // (isSugClick) skips that and searches directly. Every other tab always searches
                // directly and hides the suggestion list.
                if (isSugClick || !(fragment instanceof GlobalSearchKnowledgeFragment)) {
                    isSugClick = false;
                    sugContainer.setVisibility(View.GONE);
                    if (fragment instanceof GlobalSearchBaseFragment) {
                        ((GlobalSearchBaseFragment) fragment).afterTextChanged(keywords);
                    }
                } else {
                    ((GlobalSearchKnowledgeFragment) fragment).hideAllView();
                    // Clears the knowledge results first so only the suggestion list is visible
                    // while its request is in flight.
                    startSearchSug(keywords);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing collapses an open scope grid and remembers the collapse, like scrolling
                // does.
                if (searchExpandState) {
                    PreferenceUtil.setSearchScopeCollapsed(true);
                    hideTips();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Tapping the box re-arms voice listening on the shared stub.
        search.setOnClickListener(v -> inputStubCallBack.setListening(true));
        // The delete button ends the current report process before clearing the text, so the next
        // query starts a new process. It also resets roam message paging so the next search begins
        // at its first page.
        searchDeleteBt.setOnClickListener(v -> {
            final UnifiedSearchReport.QueryProcess report = UnifiedSearchReport.getInstance().getCurrentProcess();
            if (report != null) {
                report.markEnd();
            }
            inputStubCallBack.setKeyboardVisible(false);
            search.setText("");
            RoamMsgSearchLogic.getInstance().resetGlobalPaging();
        });

        // Closing with the cancel button records the end type before finish, which onDestroy later
        // flushes with the report.
        searchCancelBt.setOnClickListener(view -> {
            UnifiedSearchReport.getInstance().setEndType("click_close");
            finish();
        });
        // The voice stub is set up on each tap, with this activity as its VoiceInputListener, so
        // onVoiceStart, onTempVoice and onResultVoice arrive here.
        searchVoice.setOnClickListener(view -> {
            BusinessReport.reportVoiceInput(1, 0, 0);
            inputStubCallBack.init(GlobalSearchActivity.this, 0, GlobalSearchActivity.this);
            inputStubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
            inputStubCallBack.setConfirmText(getString(R.string.button_search));
            inputStubCallBack.show();
        });
        // Keeps the scope grid's highlighted entry in step with the pager page, whichever way the
        // page was changed.
        searchChooseViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (tabAdapter != null) {
                    tabAdapter.setTextSelected(position);
                }
            }
        });
        searchChooseTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection is the single place where mCurrentPosition follows the pager.
                // changeFragment also sets it, and this handler then confirms it with the same
                // position.
                mCurrentPosition = tab.getPosition();
                LogUtil.d(TAG, "tab pos:" + mCurrentPosition + "|" + tab.getText());
                afterTabChange(mCurrentPosition);

                // The selected tab gets a bold, centred custom TextView on the indicator
                // background; onTabUnselected removes it so the tab falls back to its default
                // look.
                TextView textView = new TextView(context);
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.global_search_tab_indicator));
                textView.setTextColor(Color.parseColor("#11141A"));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f_1));
                textView.setGravity(Gravity.CENTER);
                textView.setText(tab.getText());
                tab.setCustomView(textView);

                // A tab click is logged only when a report process is active; currentTabId already
                // reflects the position set above.
                if (UnifiedSearchReport.getInstance().getCurrentProcess() != null) {
                    UnifiedSearchReport.ShowListOptEvent report = UnifiedSearchReport.getInstance().getCurrentProcess().newShowListOpt();
                    report.setOptType("click_tab");
                    report.setTabId(currentTabId());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Dropping the custom view restores the plain tab text for the tab that lost
                // selection.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Keyboard visibility drives the recommendation strip, which floats above the keyboard.
        // Its bottom margin is set to the keyboard height whenever it is shown.
        KeyboardUtil.addKeyboardListener(this, new KeyboardHeightListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    isSoftKeyboardShowing = true;
                    // The strip shows only when all four hold: there are recommendations, the All
                    // tab is current, the box has text, and the keyboard is up (this branch).
                    if (recommendResults != null && !recommendResults.isEmpty() && isFragmentShowRecommendLayout() && !TextUtils.isEmpty(search.getText().toString().trim())) {
                        recommendLayoutVisibility(true);
                    } else {
                        recommendLayoutVisibility(false);
                    }
                    // Forces a layout pass so the new bottom margin takes effect while the
                    // keyboard animates in.
                    recommendLayout.requestLayout();

                    inputStubCallBack.setListening(true);
                } else {
                    // When the keyboard hides, the strip is hidden with a zero margin and focus
                    // leaves the box, so the next back press takes the close path in the key
                    // listener.
                    isSoftKeyboardShowing = false;
                    recommendLayoutVisibility(false);
                    search.clearFocus();
                }
            }

            // Reports a height of 0 to KeyboardUtil; this listener uses
            // KeyboardUtil.getKeyboardHeight when it needs the real value.
            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void refreshHeight(final int keyBoardHeight) {
                // Only a visible strip is moved. The margin is read again from KeyboardUtil rather
                // than from the keyBoardHeight argument.
                if (recommendLayout.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recommendLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, KeyboardUtil.getKeyboardHeight(GlobalSearchActivity.this));
                    recommendLayout.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Closes the keyboard for the search box whatever status is passed.
     */
    @Override
    public void dismissBoardListener(final boolean status) {
        KeyboardUtil.closeKeyboard(search);
    }

    private boolean isSoftShowing() {
        return isSoftKeyboardShowing;
    }

    /**
     * Submits the keywords to the current fragment when Search or Enter is pressed. The suggestion
     * list is hidden because an explicit submit replaces it.
     */
    private void chooseFragmentAfterKeyClick(String keywords) {
        sugContainer.setVisibility(View.GONE);
        Fragment fragment = fragmentList.get(mCurrentPosition);
        if (fragment instanceof GlobalSearchBaseFragment) {
            GlobalSearchBaseFragment searchFragment = (GlobalSearchBaseFragment) fragment;
            searchFragment.afterTextChanged(keywords);
        }
    }

    /**
     * Refreshes everything that depends on the selected tab: the hint, the recent list's type
     * filter, the hot list, the recommendation strip, and the fragment's results. position is a
     * pager position and must be valid for fragmentIndex and fragmentList.
     */
    public void afterTabChange(int position) {
        sugContainer.setVisibility(View.GONE);
        String searchType = null;
        UnifiedSearchReport.getInstance().setSourceType(0);
        // The promoted hint belongs only to position 0 with an empty box; any other tab or any
        // typed text uses the generic hint.
        if (TextUtils.isEmpty(search.getText().toString().trim()) && SearchOperateManager.getInstance().getCurrentEntity() != null && position == 0) {
            search.setHint(SearchOperateManager.getInstance().getCurrentEntity().getQuery());
        } else {
            search.setHint(getString(R.string.hint_search_edit));
        }
        // Maps the tab id to the type string used to filter the recent list. The All tab leaves it
        // null, so the recent list loads unfiltered there.
        switch (fragmentIndex.get(position)) {
            case FRAGMENT_INDEX_ALL:
                break;
            case FRAGMENT_INDEX_CONTACTS:
                searchType = "type_contacts";
                break;
            case FRAGMENT_INDEX_GROUPS:
                searchType = "type_search_groups";
                break;
            case FRAGMENT_INDEX_ROM_MSG:
                searchType = "type_roam_msg";
                break;
            case FRAGMENT_INDEX_FILES:
                searchType = "type_global_file";
                break;
            case FRAGMENT_INDEX_CONFERENCE:
                searchType = "type_conference";
                break;
            case FRAGMENT_INDEX_OKR:
                searchType = "type_okr";
                break;
            case FRAGMENT_INDEX_WEEKLY:
                searchType = "type_weekly";
                break;
            case FRAGMENT_INDEX_KNOWLEDGE:
                searchType = "type_knowledge";
            default:
                break;
        }
        // Both overlay fragments are null-checked because this can run before initView has created
        // them.
        if (recentFragment != null) {
            recentFragment.loadRecent(searchType);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The hot list shows only on the All tab with an empty box, the same rule the TextWatcher
        // applies when the text becomes empty.
        if (hotListFragment != null && isFragmentShowRecommendLayout() && search.getText().toString().length() == 0) {
            fragmentTransaction.show(hotListFragment).commitAllowingStateLoss();
        } else {
            if(hotListFragment != null){
                fragmentTransaction.hide(hotListFragment).commitAllowingStateLoss();
            }
        }
        // Same visibility rule as the keyboard listener, with isSoftShowing standing in for the
        // keyboard event.
        if (isSoftShowing() && isFragmentShowRecommendLayout() && search.getText().toString().length() != 0 && recommendResults != null && !recommendResults.isEmpty()) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        Fragment fragment = fragmentList.get(position);
        // The contacts tab is always searched again with the current text. Other tabs search only
        // when their stored keywords differ, so returning to a tab with the same query keeps its
        // results. For example, "abc" searched on Files and then on All leaves Files alone when it
        // is selected again.
        if (fragmentIndex.get(position) == FRAGMENT_INDEX_CONTACTS && search != null) {
            ((GlobalSearchBaseFragment) fragment).afterTextChanged(search.getText().toString().trim());
        } else {
            if (fragment instanceof GlobalSearchBaseFragment && search != null) {
                String keywords = search.getText().toString().trim();
                GlobalSearchBaseFragment searchFragment = (GlobalSearchBaseFragment) fragment;
                if (!keywords.equals(searchFragment.getNowKeywords())) {
                    searchFragment.afterTextChanged(keywords);
                }
            }
        }
    }

    /**
     * True only when the visible tab is the All tab, the one tab that shows the hot list and the
     * recommendation strip.
     */
    private boolean isFragmentShowRecommendLayout() {
        return (fragmentIndex.get(mCurrentPosition) == FRAGMENT_INDEX_ALL);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context) {
        // Binds views from R.layout.global_search. The search box and its buttons sit inside the
        // search_box_placeholder include, so they are looked up from menuContainer.
        searchFrame = findViewById(R.id.layout_root);
        searchContainer = searchFrame.findViewById(R.id.search_container);
        voiceViewStub = findViewById(R.id.voice_input_bg_stub);
        menuContainer = findViewById(R.id.search_box_placeholder);
        findViewById(R.id.search_box_divider).setVisibility(View.GONE);
        search = menuContainer.findViewById(R.id.search_edit);
        searchDeleteBt = menuContainer.findViewById(R.id.search_delete);
        searchCancelBt = menuContainer.findViewById(R.id.cancel_bt);
        searchVoice = menuContainer.findViewById(R.id.search_voice);
        searchVoice.setVisibility(View.VISIBLE);

        chooseTabContainer = findViewById(R.id.global_search_choose_tab_container);
        searchChooseTab = findViewById(R.id.global_search_choose_tab);
        searchChooseViewPager = findViewById(R.id.global_search_choose_viewpager);
        searchTabRecyclerContainer = findViewById(R.id.global_search_tab_recycle_container);

        searchScopeContainer = findViewById(R.id.search_filter_container);
        searchExpandImg = searchScopeContainer.findViewById(R.id.search_filter_img);
        recentContainer = findViewById(R.id.recent_container);
        recommendRecyclerView = findViewById(R.id.search_recommend_recyclerView);
        recommendLayout = findViewById(R.id.search_recommend_layout);
        // The recommendation strip scrolls horizontally, one chip per recommended query.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(layoutManager2);

        RecyclerView tabRecycle = findViewById(R.id.global_search_tab_recycle);
        // The scope picker is a three-column grid, and SearchItemDecoration gets the same column
        // count for its spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        tabRecycle.setLayoutManager(layoutManager);
        tabRecycle.addItemDecoration(new SearchItemDecoration(3));

        tabAdapter = new GlobalSearchTabAdapter(this, this);
        tabRecycle.setAdapter(tabAdapter);
        // Restores the grid state: a stored collapse wins; otherwise it opens only while the
        // animated flag is still unset. If both flags are set, the inflated layout is left as it
        // is.
        if (PreferenceUtil.isSearchScopeCollapsed()) {
            hideTips();
        } else if (!PreferenceUtil.isSearchScopeAnimated()) {
            showTips();
        }
        // Tapping the scope header toggles the grid. Only an explicit collapse is stored, so an
        // expand is not remembered.
        searchScopeContainer.setOnClickListener(v -> {
            if (searchExpandState) {
                hideTips();
                PreferenceUtil.setSearchScopeCollapsed(true);
            } else {
                showTips();
            }
        });

        initSugView();

        // The recent list reports back through setGlobalActivityListener. Both overlays are placed
        // with replace, so recreating the view does not stack copies in the containers.
        recentFragment = new GlobalSearchRecentFragment();
        recentFragment.setGlobalActivityListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_recent , recentFragment);
        transaction.commit();

        hotListFragment = new GlobalSearchHotListFragment();
        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.fragment_hot_list , hotListFragment);
        transaction2.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have bound search. onSearchTextChange sets
        // isSugClick, so on the knowledge tab the passed keyword searches immediately instead of
        // fetching suggestions.
        String keyword = getIntent().getStringExtra(SEARCH_KEY_WORD);
        if (!TextUtils.isEmpty(keyword)) {
            onSearchTextChange(keyword);
            // Hides the keyboard after a short delay, because initParam also opens it after 300 ms
            // and a prefilled query needs results, not typing.
            search.postDelayed(() -> KeyboardUtil.hideKeyboard(search), 300);
        }
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Holds the activity only through a WeakReference; once the activity has been collected,
     * messages are dropped instead of dispatched.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<GlobalSearchActivity> activityRef;

        public ActivityHandler(GlobalSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A null referent means the activity is gone, so the message is ignored.
            final GlobalSearchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleMessage(msg);
        }
    }

    /**
     * Closes the screen when a message with this what code arrives; all other codes are ignored.
     */
    public void handleMessage(final Message message) {
        if (message.what == 12396) {
            finish();
        }
    }

    /**
     * A back-key fling closes the screen, the same as pressing back on the root frame.
     */
    @Override
    public void checkFling(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
    }

    /**
     * Row view for one knowledge suggestion word, created by KnowledgeSugAdapter and bound in
     * onBindViewHolder.
     */
    public static class KnowledgeSugViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;

        public KnowledgeSugViewHolder(@NonNull View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.global_search_knowledge_sug_word);
        }

        /**
         * Shows the entity's word and binds a click that reports the adapter position and entity;
         * query is accepted but not used for display here.
         */
        public void bind(String query, final KnowledgeSugJsonEntity entity, final int position, final ItemClickListener2<KnowledgeSugJsonEntity> onItemEvent) {
            wordView.setText(entity.getWord());
            itemView.setOnClickListener(v -> dispatchItemClick(onItemEvent, position, entity, v));
        }

        /**
         * Forwards the click with the row's itemView as the root view, not the clicked view v.
         */
        private void dispatchItemClick(ItemClickListener2<KnowledgeSugJsonEntity> onItemEvent, int position,
                                       KnowledgeSugJsonEntity entity, View v) {
            onItemEvent.onItemClick(position, itemView, entity);
        }
    }

    /**
     * Expands the scope grid in place of the tab strip and anchors the recent container below the
     * grid so the overlays are not hidden behind it.
     */
    private void showTips() {
        searchExpandState = true;
        // INVISIBLE rather than GONE keeps the tab strip's space, so views anchored to it do not
        // jump.
        chooseTabContainer.setVisibility(View.INVISIBLE);
        searchTabRecyclerContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recentContainer.getLayoutParams();
        // The old BELOW rule is removed before the new one is added, so the recent container
        // always has exactly one anchor.
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.BELOW, searchTabRecyclerContainer.getId());
        recentContainer.setLayoutParams(layoutParams);
        // Without the animated flag the arrow is simply swapped. With it, the arrow turns 180
        // degrees about its centre over 100 ms and stays turned (setFillAfter), and the header
        // height is set from px_66.
        if (!PreferenceUtil.isSearchScopeAnimated()) {
            searchExpandImg.setImageDrawable(getDrawableCompat(R.drawable.global_search_arrow_up));
        } else {
            RotateAnimation rotate = new RotateAnimation(0.0f, 180.0f, searchExpandImg.getWidth() / 2f, searchExpandImg.getHeight() / 2f);
            rotate.setDuration(100);
            rotate.setFillAfter(true);
            searchExpandImg.startAnimation(rotate);

            // Only the height field of the shared LayoutParams object is changed here; no
            // setLayoutParams call follows.
            RelativeLayout.LayoutParams searchFrameLayoutParams = (RelativeLayout.LayoutParams) searchScopeContainer.getLayoutParams();
            searchFrameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.px_66);
        }
    }

    /**
     * Reverses showTips: the tab strip becomes visible, the grid is removed, the recent container
     * is anchored back below the strip, and the arrow is reset or rotated from 180 back to 0.
     */
    public void hideTips() {
        searchExpandState = false;
        chooseTabContainer.setVisibility(View.VISIBLE);
        searchTabRecyclerContainer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recentContainer.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.BELOW, chooseTabContainer.getId());
        recentContainer.setLayoutParams(layoutParams);
        if (!PreferenceUtil.isSearchScopeAnimated()) {
            searchExpandImg.setImageDrawable(getDrawableCompat(R.drawable.global_search_arrow_down));
        } else {
            RotateAnimation rotate = new RotateAnimation(180.0f, 0.0f, searchExpandImg.getWidth() / 2f, searchExpandImg.getHeight() / 2f);
            rotate.setDuration(100);
            rotate.setFillAfter(true);
            searchExpandImg.startAnimation(rotate);

            RelativeLayout.LayoutParams searchFrameLayoutParams = (RelativeLayout.LayoutParams) searchScopeContainer.getLayoutParams();
            // The collapsed header uses the px_63 dimension, against px_66 when expanded.
            searchFrameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.px_63);
        }
    }

    /**
     * Builds the tabs, then after 300 ms focuses the box and toggles the soft keyboard, giving the
     * layout time to attach first.
     */
    @Override
    public void initParam(Context context) {
        initFragments();
        searchFrame.postDelayed(() -> {
            search.requestFocus();
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (m != null) {
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Creates the tab fragments, fills the three parallel lists in display order, attaches the
     * pager and tabs, and selects the page named by the intent. Calling it twice would append the
     * tabs again, since the lists are never cleared.
     */
    private void initFragments() {
        int currentFragment = FRAGMENT_INDEX_ALL;
        Intent intent = getIntent();
        if (intent != null) {
            // The report entry is set only when an intent is present; without one the All tab is
            // still used but setEntry is not called.
            currentFragment = intent.getIntExtra(CURRENT_FRAGMENT, FRAGMENT_INDEX_ALL);
            setEntry(currentFragment);
        }

        // Each fragment is created only when its field is still null. Every one gets this activity
        // as its listener, and the All fragments also get it as the tab change callback.
        if (null == allFragment) {
            allFragment = new GlobalSearchAllFragment();
            allFragment.setChangeFramentCallback(this);
            allFragment.setGlobalActivityListener(this);
        }
        if (null == flutterAllFragment) {
            flutterAllFragment = new GlobalSearchFlutterFragment();
            flutterAllFragment.setTabId(0);
            flutterAllFragment.setChangeFragmentCallback(this);
            flutterAllFragment.setGlobalActivityListener(this);
        }
        if (null == contactsFragment) {
            contactsFragment = new GlobalSearchContactsFragment();
            contactsFragment.setGlobalActivityListener(this);
        }
        if (null == groupFragment) {
            groupFragment = new GlobalSearchGroupFragment();
            groupFragment.setGlobalActivityListener(this);
        }
        if (null == roamMsgFragment) {
            roamMsgFragment = new GlobalSearchRoamMsgFragment();
            roamMsgFragment.setGlobalActivityListener(this);
        }
        if (null == fileFragment) {
            fileFragment = new GlobalSearchFileFragment();
            fileFragment.setGlobalActivityListener(this);
        }
        if (null == meetingFragment) {
            meetingFragment = new GlobalSearchConferenceFragment();
            meetingFragment.setGlobalActivityListener(this);
        }
        if (null == weeklyFragment) {
            weeklyFragment = new GlobalSearchWeeklyFragment();
            weeklyFragment.setGlobalActivityListener(this);
        }
        if (null == okrFragment) {
            okrFragment = new GlobalSearchOkrFragment();
            okrFragment.setGlobalActivityListener(this);
        }
        if (null == knowledgeFragment) {
            knowledgeFragment = new GlobalSearchKnowledgeFragment();
            knowledgeFragment.setGlobalActivityListener(this);
        }

        // The All tab is filled by exactly one of the two All fragments, chosen by the unified
        // search switch; the other is created but never added.
        if (FlutterSearchChannel2.getInstance().isUnifiedSearchEnabled()) {
            fragmentList.add(flutterAllFragment);
        } else {
            fragmentList.add(allFragment);
        }
        titles.add(getString(R.string.all));
        fragmentIndex.add(FRAGMENT_INDEX_ALL);

        fragmentList.add(contactsFragment);
        titles.add(getString(R.string.search_contacts_title));
        fragmentIndex.add(FRAGMENT_INDEX_CONTACTS);

        fragmentList.add(groupFragment);
        titles.add(getString(R.string.tab_group));
        fragmentIndex.add(FRAGMENT_INDEX_GROUPS);

        fragmentList.add(roamMsgFragment);
        titles.add(getString(R.string.roam_msg_search_chat_history));
        fragmentIndex.add(FRAGMENT_INDEX_ROM_MSG);

        // Optional tabs shift the positions of every later tab. With files and weekly off but OKR
        // and knowledge on, fragmentIndex is [1,2,3,4,6,8,9], so position 5 is OKR.
        if (SearchToggles.isSearchDocumentEnabled()) {
            fragmentList.add(fileFragment);
            titles.add(getString(R.string.search_file_title));
            fragmentIndex.add(FRAGMENT_INDEX_FILES);
            overridePendingTransition(0, 0);
        }

        fragmentList.add(meetingFragment);
        titles.add(getString(R.string.search_conference_title));
        fragmentIndex.add(FRAGMENT_INDEX_CONFERENCE);

        if (SearchToggles.isSearchWeeklyEnabled()) {
            fragmentList.add(weeklyFragment);
            titles.add(getString(R.string.search_weekly_title));
            fragmentIndex.add(FRAGMENT_INDEX_WEEKLY);
        }

        if (SearchToggles.isSearchOkrEnabled()) {
            fragmentList.add(okrFragment);
            titles.add(getString(R.string.search_okr_title));
            fragmentIndex.add(FRAGMENT_INDEX_OKR);
        }

        if (SearchToggles.isSearchKnowledgeEnabled()) {
            fragmentList.add(knowledgeFragment);
            titles.add(getString(R.string.search_knowledge_title));
            fragmentIndex.add(FRAGMENT_INDEX_KNOWLEDGE);
        }

        // The pager adapter receives fragmentList itself, so it must not change after this point.
        final GlobalSearchViewPagerAdapter adapter = new GlobalSearchViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        searchChooseViewPager.setAdapter(adapter);
        // Keeps every page alive off screen, so each tab keeps its results and getNowKeywords
        // while hidden.
        searchChooseViewPager.setOffscreenPageLimit(fragmentList.size());
        // Swiping is disabled; pages change only through the tabs, the scope grid or
        // changeFragment.
        searchChooseViewPager.setUserInputEnabled(false);

        // Tab titles come from titles by position, which is why it must line up with fragmentList.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(searchChooseTab, searchChooseViewPager, (tab, position) -> {
            String title = titles.get(position);
            tab.setText(title);
        });
        tabLayoutMediator.attach();

        int finalCurrentFragment = currentFragment;
        // When starting on All, tab 0 gets the same bold custom view that onTabSelected applies,
        // so it looks selected from the first frame.
        if (finalCurrentFragment == FRAGMENT_INDEX_ALL) {
            TextView textView = new TextView(GlobalSearchActivity.this);
            textView.setBackground(ContextCompat.getDrawable(GlobalSearchActivity.this, R.drawable.global_search_tab_indicator));
            textView.setTextColor(Color.parseColor("#11141A"));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f_1));
            textView.setGravity(Gravity.CENTER);
            TabLayout.Tab tabTemp = searchChooseTab.getTabAt(0);
            if (null != tabTemp) {
                textView.setText(tabTemp.getText());
                tabTemp.setCustomView(textView);
            }
        }
        // The promoted query appears as the hint only when the first tab is All and
        // SearchOperateManager has a current entity.
        if (finalCurrentFragment == FRAGMENT_INDEX_ALL) {
            if (SearchOperateManager.getInstance().getCurrentEntity() != null) {
                search.setHint(SearchOperateManager.getInstance().getCurrentEntity().getQuery());
            }
        }
        // Switching is posted so it runs after the pager and mediator have laid out. An id absent
        // from the list falls back to position 0 in changeFragment.
        searchChooseViewPager.post(() -> changeFragment(finalCurrentFragment, null));
    }

    /**
     * Maps the starting tab id to the report entry value: All 2, Contacts 1, Files 3, Knowledge 4,
     * and 0 for any other id.
     */
    private void setEntry(int fragmentId) {
        int entry;
        switch (fragmentId) {
            case FRAGMENT_INDEX_ALL:
                entry = 2;
                break;
            case FRAGMENT_INDEX_CONTACTS:
                entry = 1;
                break;
            case FRAGMENT_INDEX_FILES:
                entry = 3;
                break;
            case FRAGMENT_INDEX_KNOWLEDGE:
                entry = 4;
                break;
            default:
                entry = 0;
                break;
        }
        UnifiedSearchReport.getInstance().setEntry(entry);
    }

    /**
     * Called by a fragment or the scope grid with a pager position. It collapses the grid,
     * switches the page, refreshes via afterTabChange, and logs the click with the tab's report
     * id.
     */
    @Override
    public void updateGlobalSearchFragment(int fragmentPosition) {
        hideTips();
        mCurrentPosition = fragmentPosition;
        searchChooseViewPager.setCurrentItem(fragmentPosition);
        afterTabChange(fragmentPosition);
        UnifiedSearchReport.ShowListOptEvent report;
        // Without an active process a standalone event is created and given a tab id, but it is
        // not attached to any process here and gets no opt type.
        if (null == UnifiedSearchReport.getInstance().getCurrentProcess()) {
            report = new UnifiedSearchReport.ShowListOptEvent();
        } else {
            report = UnifiedSearchReport.getInstance().getCurrentProcess().newShowListOpt();
            report.setOptType("click_tab");
        }
        // Same tab-to-report-id table as currentTabId, applied to the given position instead of
        // mCurrentPosition.
        switch (fragmentIndex.get(fragmentPosition)) {
            case FRAGMENT_INDEX_ALL:
                report.setTabId(0);
                break;
            case FRAGMENT_INDEX_CONTACTS:
                report.setTabId(5);
                break;
            case FRAGMENT_INDEX_GROUPS:
                report.setTabId(6);
                break;
            case FRAGMENT_INDEX_ROM_MSG:
                report.setTabId(2);
                break;
            case FRAGMENT_INDEX_FILES:
                report.setTabId(3);
                break;
            case FRAGMENT_INDEX_CONFERENCE:
                report.setTabId(7);
                break;
            case FRAGMENT_INDEX_WEEKLY:
                report.setTabId(8);
                break;
            case FRAGMENT_INDEX_OKR:
                report.setTabId(9);
                break;
            case FRAGMENT_INDEX_KNOWLEDGE:
                report.setTabId(4);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the report id of the visible tab, or -1 for an unrecognised id. For example,
     * Contacts is 5 and Knowledge is 4; these ids are not the FRAGMENT_INDEX_* values.
     */
    public int currentTabId() {
        int tabId = -1;
        switch (fragmentIndex.get(mCurrentPosition)) {
            case FRAGMENT_INDEX_ALL:
                tabId = 0;
                break;
            case FRAGMENT_INDEX_CONTACTS:
                tabId = 5;
                break;
            case FRAGMENT_INDEX_GROUPS:
                tabId = 6;
                break;
            case FRAGMENT_INDEX_ROM_MSG:
                tabId = 2;
                break;
            case FRAGMENT_INDEX_FILES:
                tabId = 3;
                break;
            case FRAGMENT_INDEX_CONFERENCE:
                tabId = 7;
                break;
            case FRAGMENT_INDEX_WEEKLY:
                tabId = 8;
                break;
            case FRAGMENT_INDEX_OKR:
                tabId = 9;
                break;
            case FRAGMENT_INDEX_KNOWLEDGE:
                tabId = 4;
                break;
            default:
                break;
        }
        return tabId;
    }

    /**
     * Opens the screen on its default All tab with a fade-in and no exit animation.
     */
    public static void launch(BaseActivity activity) {
        activity.orignalStartActivity(new Intent(activity, GlobalSearchActivity.class));
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * childFragment should be a FRAGMENT_INDEX_* id. If that tab is switched off, the screen opens
     * on position 0.
     */
    public static void launchSelectedFragment(BaseActivity activity, int childFragment) {
        Intent intent = new Intent(activity, GlobalSearchActivity.class);
        intent.putExtra(CURRENT_FRAGMENT, childFragment);
        activity.orignalStartActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Switches to the tab with the given id, first applying tab-specific setup: the contacts
     * search type, the roam time filter, or clearing the OKR filter. fragmentIndex here shadows
     * the field, which is reached through this.
     */
    @Override
    public void changeFragment(int fragmentIndex, String searchType) {
        LogUtil.d(TAG, "changeFragment: fragmentId " + fragmentIndex);
        int position = 0;
        // Linear search from id to position. When no tab has the id, position stays 0 and the All
        // tab is shown.
        for (int i = 0; i < this.fragmentIndex.size(); i++) {
            if (this.fragmentIndex.get(i) == fragmentIndex) {
                position = i;
                break;
            }
        }
        LogUtil.d(TAG, "changeFragment: index " + position);
        // Passes searchType through even when it is null, so the contacts tab may be reset to its
        // default type.
        if (fragmentIndex == FRAGMENT_INDEX_CONTACTS) {
            contactsFragment.setSearchType(searchType);
        }
        // The three-year roam request recalculates the start time, rebuilds the filter titles and
        // reapplies the filter, in that order, before the page is shown.
        if (fragmentIndex == FRAGMENT_INDEX_ROM_MSG && SEARCH_ROAM_TYPE_THREE_YEARS.equals(searchType)) {
            roamMsgFragment.calculateStartTime(4);
            roamMsgFragment.initFilterTitles();
            roamMsgFragment.afterChooseFilter();
        }
        if (fragmentIndex == FRAGMENT_INDEX_OKR) {
            okrFragment.clearSearchFilter();
        }
        // setCurrentItem makes the mediator select the matching tab, whose onTabSelected runs
        // afterTabChange for the new position.
        mCurrentPosition = position;

        tabAdapter.setTextSelected(position);
        searchChooseViewPager.setCurrentItem(position);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Status bar and navigation bar customisation is applied before super.onPostCreate.
        setCustomizeColor(0, true);
        setCustomizeNaviBar(R.id.search_box_placeholder);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onVoiceStart() {
        // Snapshots the current text so each voice update can be appended to it.
        oldSearch = search.getText().toString().trim();
    }

    public void enableDeleteBt() {
        // The delete button and the voice button share a slot: text shows delete, an empty box
        // shows voice.
        if (0 < search.length()) {
            searchDeleteBt.setVisibility(View.VISIBLE);
            searchVoice.setVisibility(View.GONE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
            searchVoice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    @Override
    public void onResultVoice(CharSequence text) {
        // Replaces the whole text with the snapshot plus the recognised text, so successive
        // partial results overwrite each other. For example, "ab" plus "he" gives "abhe", and a
        // later "hello" gives "abhello", not "abhehello".
        search.setText(new SpannableStringBuilder(oldSearch).append(text));
        search.setSelection(search.length());
    }

    @Override
    public void onTempVoice(CharSequence text) {
        // Partial results are shown the same way as final ones; each one also fires the
        // TextWatcher and so starts a search.
        search.setText(new SpannableStringBuilder(oldSearch).append(text));
        search.setSelection(search.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms voice listening when a call is in progress on resume.
        if (null != InCallPresenter.getInstance().getCall()
                && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            inputStubCallBack.setListening(true);
        }
    }

    @Override
    public void onDestroy() {
        // Only a session that never changed the text reports this event.
        if (!searchDone) {
            AnalyticsEvents.reportEvent95();
        }
        // Ends the open process, ends the overall report, sends it, and then clears the singleton,
        // so any report call after this starts a new instance.
        final UnifiedSearchReport.QueryProcess report = UnifiedSearchReport.getInstance().getCurrentProcess();
        if (report != null) {
            report.markEnd();
        }
        UnifiedSearchReport.getInstance().markEnd();
        ReportManager.getInstance().reportLog(UnifiedSearchReport.getInstance());
        UnifiedSearchReport.clearInstance();
        // Clears the static matched id sets on ContactLogic so the next search starts without
        // them.
        ContactLogic.matchedContactIds = null;
        ContactLogic.matchedGroupIds = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hides the keyboard first, then finishes through cleanFinish instead of super.finish.
        KeyboardUtil.hideKeyboard(search);
        super.cleanFinish();
    }

    @Override
    public void onListViewScroll() {
        // A result list scroll collapses an open scope grid and stores that choice.
        if (searchExpandState) {
            PreferenceUtil.setSearchScopeCollapsed(true);
            hideTips();
        }
    }

    @Override
    public void onExist() {
        // Takes a text snapshot for voice input and moves the caret to the end of the trimmed
        // text. If the text has trailing spaces, the caret stops before them.
        oldSearch = search.getText().toString().trim();
        search.setSelection(oldSearch.length());
    }

    /**
     * The download, video, flash and long-press callbacks take no action on this screen.
     */
    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

    }

    @Override
    public void onPlayVideo(String s) {

    }

    @Override
    public void onDownloadFlash(String swfUrl) {

    }

    @Override
    public void onLongPressSrcAnchor(final String urlStr) {

    }

    @Override
    public void onLongPressGEO(final String urlStr) {

    }

    @Override
    public void onLongPressEmail(final String urlStr) {

    }

    @Override
    public void onLongPressImgAnchor(final String urlStr) {

    }

    @Override
    public void onLongPressNumber(final String urlStr) {

    }

    @Override
    public boolean onMsgSender(final String urlStr) {
        return false;
    }

    @Override
    public void onSearchItemClick(@NonNull Context ctx, @NonNull GlobalSearchAdapter adapter, View view, int viewType, String searchKey) {
        // Passes the visible tab's report id with the click so the handler can attribute it.
        globalSearchItemClick.onItemClick(ctx, adapter, view, viewType, searchKey, currentTabId());
    }

    @Override
    public void onSearchTextChange(String actionName) {
        // Text set from a recent or hot-list action counts as a suggestion pick, so the knowledge
        // tab searches at once instead of fetching suggestions.
        isSugClick = true;
        search.setText(actionName);
        search.setSelection(actionName.length());
    }

    @Override
    @UiThread
    public void onQueryRecResults(List<String> results, int source) {
        // Builds the adapter list with the marker "2" in front of the results; a list of more than
        // 2 entries means at least two recommendations. For example, one result gives size 2 and
        // is treated as no recommendations.
        if (results != null && !results.isEmpty()) {
            List<String> recommendResultsList = new ArrayList<>();
            recommendResultsList.add("2");
            recommendResultsList.addAll(results);
            if (recommendResultsList.size() > 2) {
                // Stores the raw results without the marker; the visibility checks only test
                // whether it is empty.
                recommendResults = results;
                if (isSoftShowing() && isFragmentShowRecommendLayout()) {
                    recommendLayoutVisibility(true);
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
                SearchRecommendAdapter searchRecommendAdapter = new SearchRecommendAdapter(this, recommendResultsList);
                searchRecommendAdapter.setCallback(this);
                recommendRecyclerView.setAdapter(searchRecommendAdapter);
            } else {
                // A single recommendation clears the stored list and hides the strip.
                recommendResults = null;
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendResults = null;
            // For an empty or null result only source 1 hides the strip; other sources leave its
            // visibility as it is.
            if (source == 1) {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQueryLinkResults(String query, int clickType) {
        // Link clicks open the query as a web app URL in HiAppActivity as a root page.
        if (clickType == SEARCH_LINKS_CLICK_TYPE) {
            Intent intent = new Intent(GlobalSearchActivity.this, HiAppActivity.class);
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            intent.putExtra("hi_app_url", query);
            startActivity(intent);
        } else if (clickType == SEARCH_CARD_REC_CLICK_TYPE || clickType == SEARCH_ALL_REC_CLICK_TYPE) {
            // The old text is captured before setText, because setText fires the TextWatcher and
            // starts a new search with the clicked query.
            String oldKey = search.getText().toString();
            search.setText(query);
            search.setSelection(query.length());
            // Only an all-recommendation click clears and hides the strip; a card click leaves it
            // as it is.
            if (clickType == SEARCH_ALL_REC_CLICK_TYPE) {
                recommendResults = null;
                recommendLayout.setVisibility(View.GONE);
            }
            UnifiedSearchReport.QueryProcess report = UnifiedSearchReport.getInstance().getCurrentProcess();
            UnifiedSearchReport.ShowListOptEvent showOptEvent;
            if (report != null) {
                showOptEvent = report.newShowListOpt();
            } else {
                showOptEvent = new UnifiedSearchReport.ShowListOptEvent();
            }

            // Card clicks are logged on floor 21 with opt type click_query. All-recommendation
            // clicks go to floor 22 with the replaced query and an empty type detail. Both record
            // the clicked query as the sug.
            if (clickType == SEARCH_CARD_REC_CLICK_TYPE) {
                showOptEvent.setFloorId(21);
                showOptEvent.setOptType("click_query");
            } else {
                showOptEvent.setFloorId(22);
                showOptEvent.setOptType("click_content");
                showOptEvent.setQuery(oldKey);
                showOptEvent.setTypeDetail("");
            }
            showOptEvent.setQuerySug(query);
        }
    }

    /**
     * Shows the strip lifted by the keyboard height, or hides it with a zero margin so a later
     * show starts from a clean layout.
     */
    private void recommendLayoutVisibility(boolean isVisibility) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recommendLayout.getLayoutParams();
        if (isVisibility) {
            lp.setMargins(0, 0, 0, KeyboardUtil.getKeyboardHeight(GlobalSearchActivity.this));
            recommendLayout.setLayoutParams(lp);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            lp.setMargins(0, 0, 0, 0);
            recommendLayout.setLayoutParams(lp);
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the suggestion list with a vertical linear layout; its adapter is created on the
     * first results in sendDataToSugView.
     */
    private void initSugView() {
        sugContainer = findViewById(R.id.sug_container);
        sugRecyclerView = findViewById(R.id.sug_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        sugRecyclerView.setLayoutManager(manager);
    }

    private String getEngineId() {
        return "SearchGlobalTabPage4";
    }

    /**
     * Fetches knowledge suggestions for word. The list is hidden first and stays hidden when the
     * word is empty or the network is down.
     */
    public void startSearchSug(String word) {
        sugContainer.setVisibility(View.GONE);
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }
        KnowledgeSearchLogic.getInstance().searchSug(word, new SearchCallback<KnowledgeSugJsonEntity>() {
            // Drops stale responses: results are shown only if the box still holds the same query,
            // ignoring case. For example, if "ab" returns after the user has typed "abc", it is
            // ignored.
            private void refreshSugResults(String word, final List<KnowledgeSugJsonEntity> results) {
                String originalQuery = search.getText().toString().trim();
                if (!TextUtils.isEmpty(originalQuery) && originalQuery.equalsIgnoreCase(word)) {
                    sendDataToSugView(originalQuery, results);
                }
            }

            @Override
            public void onSuccessWithRecommend(String query, String idWord, List<KnowledgeSugJsonEntity> results, final int currentPage, int pageSize, RECDataJsonEntity recData) {
                // Hands recommended results to SearchResultDispatcher together with this callback.
                SearchResultDispatcher.dispatchSuccess(this, query, idWord, results, currentPage, pageSize, recData);
            }

            @Override
            public void onFail(String query, int status, final int currentPage, int pageSize, int expectPageSize) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String query, String idWord, List<KnowledgeSugJsonEntity> results, final int currentPage, int pageSize) {
                // onSuccess may arrive off the main thread, so the list is refreshed on the UI
                // thread.
                HiApplication.getInstance().runOnUIThread(() -> {
                    refreshSugResults(query, results);
                });
            }
        });
    }

    /**
     * Suggestion tap handler shared with KnowledgeSugAdapter. It sets isSugClick before setText so
     * the resulting text change runs a full knowledge search.
     */
    public final ItemClickListener2<KnowledgeSugJsonEntity> onItemEvent = new ItemClickListener2<KnowledgeSugJsonEntity>() {
        @Override
        public void onItemClick(int position, View root, KnowledgeSugJsonEntity entity) {
            isSugClick = true;
            search.setText(entity.getWord());
            search.setSelection(search.getText().length());
        }

        @Override
        public void onItemLongClick(int position, View root, KnowledgeSugJsonEntity entity) {

        }
    };

    /**
     * Shows the suggestion list, creating the adapter once and afterwards swapping its query and
     * entities before a full redraw.
     */
    private void sendDataToSugView(String query, List<KnowledgeSugJsonEntity> results) {
        sugContainer.setVisibility(View.VISIBLE);
        if (sugAdapter == null) {
            sugAdapter = new KnowledgeSugAdapter(GlobalSearchActivity.this, query, results, onItemEvent);
            sugRecyclerView.setAdapter(sugAdapter);
        } else {
            sugAdapter.setQuery(query);
            sugAdapter.setEntities(results);
        }
        sugAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a floor 22 report item for each entry whose match type is type_intelligence_re, with
     * its position 1-based from the entry index. The floor size is set to 1 on each match. The
     * show list size goes up by one once per call whenever data is non-empty, even with no match.
     */
    @UiThread
    public static void processIntelligenceReReport(UnifiedSearchReport.QueryProcess report, final SparseArray<HashMap<String, String>> data) {
        if (report != null && data != null && data.size() != 0) {
            for (int index = 0; index < data.size(); index++) {
                HashMap<String, String> info = data.valueAt(index);
                if (info == null) {
                    continue;
                }
                String searchMatchType = info.get("match_TYPE");
                // Only intelligence recommendation entries are counted; every other match type is
                // skipped.
                if (TextUtils.isEmpty(searchMatchType) || !"type_intelligence_re".equals(searchMatchType)) {
                    continue;
                }
                UnifiedSearchReport.ShowItem item = new UnifiedSearchReport.ShowItem();
                UnifiedSearchReport.ShowList floor = report.getOrCreateShowList(22);
                floor.setSize(1);
                item.setId("intelligence_id");
                item.setPosRelative(index + 1);
                item.setContentId("");
                item.setName(info.get("intelligence_query_rec_results"));
                floor.putItem(item, false);
            }
            final int findex = report.getShowListSize();
            report.setShowListSize(findex + 1);
        }
    }

    /**
     * Builds report show items from the legacy list's data: each entry's match type picks a floor,
     * an id, a name and a tag. Visibility is decided from the list's layout manager. The index in
     * data is used as the item's list position.
     */
    @UiThread
    public static void processReport(UnifiedSearchReport.QueryProcess report, SearchRefreshListView listView, final SparseArray<HashMap<String, String>> data, boolean replace) {
        if (report != null && data != null && data.size() != 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
            // A missing layout manager, or none fully visible (-1), is clamped to 0, so at most
            // the first entry counts as fully visible.
            int lastCompletelyVisible = linearLayoutManager != null ? linearLayoutManager.findLastCompletelyVisibleItemPosition() : 0;
            lastCompletelyVisible = Math.max(lastCompletelyVisible, 0);
            String key, value, tag;
            int itemType;
            UnifiedSearchReport.ShowList floor;
            // Running item count per floor id across the whole call; each floor's size is set to
            // its latest count.
            Map<Integer, Integer> order = new ArrayMap<>();
            for (int index = 0; index < data.size(); index++) {
                floor = null;
                // The SparseArray key is the result type; keys from 801 up to
                // SearchWeight.MAX_WEIGHT_HIGH are put on floor 0 before the match type is
                // considered.
                final int type = data.keyAt(index);
                HashMap<String, String> info = data.valueAt(index);
                if (info == null) {
                    continue;
                }
                String searchMatchType = info.get("match_TYPE");
                if (!TextUtils.isEmpty(searchMatchType)) {
                    SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
                    // Sorted result types are all reported on floor 0
                    if (type >= 801 && type <= SearchWeight.MAX_WEIGHT_HIGH) {
                        floor = report.getOrCreateShowList(0);
                    }
                    UnifiedSearchReport.ShowItem item = new UnifiedSearchReport.ShowItem();
                    // Placeholder name; roam messages whose ctype matches none of the checks below
                    // keep it.
                    value = "81";
                    switch (searchMatchType) {
                        case "type_knowledge_ku": {
                            // On its own knowledge floor 19 the item type depends on repoType (1
                            // gives 2, anything else 1); on floor 0 it is 19.
                            if (null == floor) {
                                floor = report.getOrCreateShowList(19);
                                itemType = "1".equals(info.get("repoType")) ? 2 : 1;
                            } else {
                                itemType = 19;
                            }
                            key = info.get("id");
                            value = SearchResultUtils.toHighlightedSpannable(info.get("title")).toString();
                            tag = "";
                            break;
                        }
                        // Friends fall back through monickername, staff_detail, nickname and
                        // baiduid, taking the first non-empty value.
                        case "type_friends": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(1);
                            }
                            key = info.get("_id");
                            value = info.get("monickername");
                            if (TextUtils.isEmpty(value)) {
                                value = info.get("staff_detail");
                            }
                            if (TextUtils.isEmpty(value)) {
                                value = info.get("nickname");
                            }
                            if (TextUtils.isEmpty(value)) {
                                value = info.get("baiduid");
                            }
                            tag = "";
                            itemType = 1;
                            break;
                        }
                        // Phone contacts are reported on floor 3 with empty id, name and tag.
                        case "type_local_phone_contact":
                        case "type_hi_phone_contact": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(3);
                            }
                            key = value = tag = "";
                            itemType = 3;
                            break;
                        }
                        case "type_intelligence_re": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(22);
                            }
                            key = "intelligence_id";
                            value = tag = "";
                            itemType = 22;
                            break;
                        }
                        case "type_okr": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(24);
                            }
                            key = info.get("okr_uid");
                            itemType = 24;
                            value = tag = "";
                            break;
                        }
                        case "type_meetings": {
                            itemType = 6;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(6);
                            }
                            key = info.get("_id");
                            value = SearchResultUtils.toHighlightedSpannable(info.get("name")).toString();
                            tag = "";
                            break;
                        }
                        case "type_roam_msg": {
                            itemType = 8;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(8);
                            }
                            key = info.get("s_basemsgid");
                            final String ctypeStr = info.get("ctype");
                            if (ctypeStr != null) {
                                // The 31 to 34 check comes first, so a ctype containing both "10"
                                // and "31" is reported with "19".
                                if (ctypeStr.contains("31") || ctypeStr.contains("32") || ctypeStr.contains("33") || ctypeStr.contains("34")) {
                                    value = "19";
                                } else if (ctypeStr.contains("10")) {
                                    value = "83";
                                } else if (ctypeStr.contains("11")) {
                                    value = "84";
                                } else if (ctypeStr.contains("12") || ctypeStr.contains("40")) {
                                    value = "85";
                                }
                            }
                            tag = "";
                            break;
                        }
                        case "type_eapp": {
                            itemType = 12;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(12);
                            }
                            key = info.get("_id");
                            value = info.get("ea_name");
                            tag = "";
                            break;
                        }
                        case "type_groups":
                        case "type_search_groups": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(5);
                            }
                            key = info.get("_id");
                            value = info.get("group_name");
                            tag = info.get("user_group_tag");
                            // Only server group results have their highlight markup stripped
                            // through toHighlightedSpannable; local group names are used as
                            // stored.
                            if ("type_search_groups".equals(searchMatchType)) {
                                value = SearchResultUtils.toHighlightedSpannable(value).toString();
                            }
                            itemType = 5;
                            break;
                        }
                        case "type_public": {
                            itemType = 7;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(7);
                            }
                            key = info.get("_id");
                            value = "true".equals(info.get("is_from_net"))
                                    ? SearchResultUtils.toHighlightedSpannable(info.get("name")).toString()
                                    : info.get("name");
                            // A tag is set for every non-empty key except the all-digit key 1002;
                            // parseLong runs only after isDigitsOnly has passed.
                            if (!TextUtils.isEmpty(key)
                                    && (!TextUtils.isDigitsOnly(key) || 1002L != Long.parseLong(key))) {
                                tag = "false".equals(info.get("followed")) ? "\u672a\u5173\u6ce8" : "null";
                            } else {
                                tag = "";
                            }
                            break;
                        }
                        case "type_staffs": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(1);
                            }
                            key = info.get("uid");
                            // Staff names fall back through moniker, name, nickname and username
                            // before highlight markup is stripped.
                            String moniker = info.get("moniker");
                            if (TextUtils.isEmpty(moniker)) {
                                moniker = info.get("name");
                            }
                            if (TextUtils.isEmpty(moniker)) {
                                moniker = info.get("nickname");
                            }
                            if (TextUtils.isEmpty(moniker)) {
                                moniker = info.get("username");
                            }
                            value = SearchResultUtils.toHighlightedSpannable(moniker).toString();
                            tag = "";
                            itemType = 1;
                            break;
                        }
                        case "type_weekly": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(20);
                            }
                            key = info.get("weekly_id");
                            // For weekly results the item type is the isShowCollapse value read by
                            // ViewHolder.getIntValue.
                            itemType = ViewHolder.getIntValue(info, "isShowCollapse");
                            value = tag = "";
                            break;
                        }
                        case "type_related_people": {
                            itemType = 4;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(4);
                            }
                            key = info.get("uid");
                            value = info.get("name");
                            tag = "";
                            break;
                        }
                        case "type_global_file": {
                            itemType = 11;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(11);
                            }
                            key = info.get("fid");
                            value = info.get("filename");
                            tag = "";
                            break;
                        }
                        case "type_conference": {
                            itemType = 10;
                            if (null == floor) {
                                floor = report.getOrCreateShowList(10);
                            }
                            key = info.get("eventId");
                            value = SearchResultUtils.toHighlightedSpannable(info.get("title")).toString();
                            tag = "";
                            break;
                        }
                        case "type_intelligence": {
                            if (null == floor) {
                                floor = report.getOrCreateShowList(21);
                            }
                            key = info.get("intelligence_id");
                            value = tag = "";
                            itemType = 21;
                            break;
                        }
                        // Unknown match types get empty fields and no floor unless their type key
                        // placed them on floor 0, so most are not reported.
                        default:
                            key = value = tag = "";
                            itemType = 0;
                    }
                    // The item is numbered within its floor; for example, a third friends entry
                    // makes floor 1 size 3.
                    if (null != floor) {
                        Integer itemIndex = order.get(floor.getFloorId());
                        if (null != itemIndex) {
                            itemIndex++;
                        } else {
                            itemIndex = 1;
                        }
                        order.put(floor.getFloorId(), itemIndex);
                        floor.setSize(itemIndex);
                        item.setId(key);
                        item.setName(value);
                        // Item types are recorded only on the mixed floor 0 and on floors 19 and
                        // 20.
                        if (floor.getFloorId() == 0
                                || floor.getFloorId() == 19
                                || floor.getFloorId() == 20) {
                            item.setType(String.valueOf(itemType));
                        }
                        item.setTag(tag);
                        item.setPosRelative(index + 1);
                        // Entries up to the last fully visible index are marked shown; the entry
                        // right after it is checked for partial visibility.
                        if (index <= lastCompletelyVisible) {
                            item.setIsShow(1);
                        } else if (index == lastCompletelyVisible + 1 && index < data.size()) {
                            // A missing layout manager or next view returns from the whole method,
                            // so later entries in data are not added.
                            if (null == linearLayoutManager) {
                                return;
                            }
                            View nextView = linearLayoutManager.findViewByPosition(lastCompletelyVisible + 1);
                            if (null == nextView) {
                                return;
                            }
                            // The next item counts as shown when at least a third of it is on screen
                            int[] location = new int[2];
                            nextView.getLocationOnScreen(location);
                            if (Utils.getScreenHeight() - location[1] >= nextView.getHeight() / 3) {
                                item.setIsShow(1);
                            }
                        }
                        // Floor 21 items also carry the short answer, title, source, content and
                        // similar-query fields. The source is parsed from JSON and used only when
                        // parsing yields an object.
                        if (floor.getFloorId() == 21) {
                            String content = info.get("intelligence_short_answer");
                            if (!TextUtils.isEmpty(content)) {
                                item.setShortAnswer(content);
                            } else {
                                item.setShortAnswer("");
                            }
                            item.setTitle(info.get("intelligence_title"));
                            String sourceStr = info.get("intelligence_source");
                            if (!TextUtils.isEmpty(sourceStr)) {
                                IntelligenceEntity.Source source = JSON.parseObject(sourceStr, IntelligenceEntity.Source.class);
                                if (source != null) {
                                    item.setSourceUrl(source.getSourceTarget());
                                    item.setSourceType(source.getSourceType());
                                }
                            }
                            // The content id prefers intelligence_content and falls back to the
                            // long answer.
                            content = info.get("intelligence_content");
                            String longAnswer = info.get("intelligence_long_answer");
                            if (!TextUtils.isEmpty(content)) {
                                item.setContentId(content);
                            } else {
                                item.setContentId(longAnswer);
                            }
                            item.setQuerySug(info.get("intelligence_sim_query_rec_results"));
                        }
                        // Floor 22 items are named by the recommended query text instead of the
                        // value chosen above.
                        if (floor.getFloorId() == 22) {
                            item.setContentId("");
                            item.setName(info.get("intelligence_query_rec_results"));
                        }
                        // replace is passed to putItem, so callers choose between replacing and
                        // adding items.
                        floor.putItem(item, replace);
                    }
                }
            }
        }
    }

    /**
     * Builds report show items from channel entities keyed by order. Entities are sorted by
     * getOrder through Utils.compareInt, and each one's JSON items are turned into items on its
     * floor. The total becomes the show list size.
     */
    @WorkerThread
    public static void processReport(UnifiedSearchReport.QueryProcess report, Map<Integer, FlutterSearchChannelEntity> data, boolean replace) {
        if (report != null && data != null && data.size() != 0) {
            List<FlutterSearchChannelEntity> entities = new ArrayList<>(data.values());
            Collections.sort(entities, (first, second) -> Utils.compareInt(first.getOrder(), second.getOrder()));
            // itemCount adds up reported items across all entities; position numbers every item
            // seen, including skipped ones, starting at 1.
            int itemCount = 0;
            int position = 0;
            for (int index = 0; index < entities.size(); index++) {
                FlutterSearchChannelEntity entity = entities.get(index);
                // Created again for each entity, so the size written to a floor counts only the
                // current entity's items.
                Map<Integer, Integer> order = new ArrayMap<>();
                int floorId = entity.getFloorId();
                if (entity.getItems() == null) {
                    continue;
                }
                if (floorId == -1) {
                    // Each item stands for a whole floor here
                    for (JSONObject object : entity.getItems()) {
                        // Objects carrying match_type are skipped here and in the item loop below.
                        if (object.containsKey("match_type")) {
                            continue;
                        }
                        // Floor summary objects give their own floor id and visibility flag, and
                        // both end timestamps are set to now.
                        UnifiedSearchReport.ShowList floor = report.getOrCreateShowList(object.getIntValue("floor_id"));
                        floor.setTimestampEnd(System.currentTimeMillis());
                        floor.setFloorIsShow(object.getIntValue("floor_is_show"));
                        floor.setTimestampShowEnd(System.currentTimeMillis());
                        itemCount++;
                    }
                    continue;
                }
                UnifiedSearchReport.ShowList floor;
                // Only these floor ids are reported; other entities are skipped, and their items
                // do not advance position.
                switch (floorId) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 19:
                    case 20:
                    case 21:
                    case 24:
                        floor = report.getOrCreateShowList(floorId);
                        break;
                    default:
                        floor = null;
                        break;
                }
                if (floor == null) {
                    continue;
                }
                for (int itemIndex = 0; itemIndex < entity.getItems().size(); itemIndex++) {
                    JSONObject object = entity.getItems().get(itemIndex);
                    position++;
                    if (object.containsKey("match_type")) {
                        continue;
                    }
                    int itemType;
                    // Floors 0, 19 and 11 take the item type from the object's own type; every
                    // other floor uses its floor id as the type.
                    if (floorId != 0 && floorId != 19 && floorId != 11) {
                        itemType = floorId;
                    } else {
                        // Mixed floors wrap each result together with its own type
                        itemType = object.getIntValue("type");
                        object = object.getJSONObject("item");
                    }
                    UnifiedSearchReport.ShowItem item = new UnifiedSearchReport.ShowItem();
                    String key;
                    String title = "81";
                    String tag;
                    // Each case picks the key, title and tag fields for one item type. For
                    // example, type 5 uses gid and name, and strips highlight markup unless
                    // is_local is "1".
                    switch (itemType) {
                        case 1: {
                            key = object.getString("imuid");
                            String name = object.getString("memo");
                            if (TextUtils.isEmpty(name)) {
                                name = object.getString("realname");
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = object.getString("nickName");
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = object.getString("name");
                            }
                            title = SearchResultUtils.toHighlightedSpannable(name).toString();
                            tag = "";
                            break;
                        }
                        case 24:
                            key = object.getString("uid");
                            tag = "";
                            title = "";
                            break;
                        case 4:
                            key = object.getString("uid");
                            title = object.getString("name");
                            tag = "";
                            break;
                        case 5:
                            key = object.getString("gid");
                            title = object.getString("name");
                            tag = object.getString("user_group_tag");
                            if (!"1".equals(object.getString("is_local"))) {
                                title = SearchResultUtils.toHighlightedSpannable(title).toString();
                            }
                            break;
                        case 7:
                            key = object.getString("accountId");
                            title = object.getString("title");
                            if (!"1".equals(object.getString("is_local"))) {
                                title = SearchResultUtils.toHighlightedSpannable(title).toString();
                            }
                            if (!TextUtils.isEmpty(key)
                                    && (!TextUtils.isDigitsOnly(key) || 1002L != Long.parseLong(key))) {
                                tag = "false".equals(object.getString("subscribe")) ? "\u672a\u5173\u6ce8" : "null";
                            } else {
                                tag = "";
                            }
                            break;
                        case 8: {
                            JSONObject messageId = object.getJSONObject("messageId");
                            // A message without messageId is skipped after position has already
                            // advanced, so later positions leave a gap.
                            if (messageId == null) {
                                continue;
                            }
                            key = messageId.getString("s_basemsgid");
                            String ctypeStr = messageId.getString("ctype");
                            if (ctypeStr != null) {
                                if (ctypeStr.contains("31") || ctypeStr.contains("32") || ctypeStr.contains("33") || ctypeStr.contains("34")) {
                                    title = "19";
                                } else if (ctypeStr.contains("10")) {
                                    title = "83";
                                } else if (ctypeStr.contains("11")) {
                                    title = "84";
                                } else if (ctypeStr.contains("12") || ctypeStr.contains("40")) {
                                    title = "85";
                                }
                            }
                            tag = "";
                            break;
                        }
                        case 10:
                            key = object.getString("eventId");
                            title = SearchResultUtils.toHighlightedSpannable(object.getString("title")).toString();
                            tag = "";
                            break;
                        case 11:
                            key = object.getString("fid");
                            title = object.getString("filename");
                            tag = "";
                            break;
                        case 12:
                            key = object.getString("appId");
                            title = object.getString("title");
                            tag = "";
                            break;
                        case 19:
                            key = object.getString("id");
                            title = SearchResultUtils.toHighlightedSpannable(object.getString("title")).toString();
                            tag = "";
                            break;
                        case 20:
                            key = object.getString("id");
                            // For weekly items the type is set from page: 1 or more gives "1",
                            // otherwise "0".
                            if (object.getIntValue("page") >= 1) {
                                item.setType("1");
                            } else {
                                item.setType("0");
                            }
                            tag = "";
                            title = "";
                            break;
                        case 21:
                            key = object.getString("id");
                            tag = "";
                            title = "";
                            break;
                        default:
                            tag = "";
                            key = "";
                            title = "";
                            break;
                    }
                    // Counts the item on its floor; for example, two counted items on floor 1
                    // leave the floor's size at 2.
                    Integer count = order.get(floor.getFloorId());
                    if (null != count) {
                        count++;
                    } else {
                        count = 1;
                    }
                    order.put(floor.getFloorId(), count);
                    floor.setSize(count);
                    item.setId(key);
                    item.setName(title);
                    // On floors 0 and 19 the item type overwrites any type set in the switch.
                    if (floor.getFloorId() == 0 || floor.getFloorId() == 19) {
                        item.setType(String.valueOf(itemType));
                    }
                    item.setTag(tag);
                    // On mixed floors isShow is read from the nested item object, because object
                    // was replaced above.
                    item.setIsShow(object.getIntValue("isShow"));
                    item.setPosRelative(position);
                    // Floor 21 items take the answer fields from the item JSON. When content is
                    // empty the long answer is used instead.
                    if (floor.getFloorId() == 21) {
                        String shortAnswer = object.getString("shortAnswer");
                        if (!TextUtils.isEmpty(shortAnswer)) {
                            item.setShortAnswer(shortAnswer);
                        } else {
                            item.setShortAnswer("");
                        }
                        item.setTitle(object.getString("title"));
                        String sourceStr = object.getString("source");
                        if (!TextUtils.isEmpty(sourceStr)) {
                            IntelligenceEntity.Source source = JSON.parseObject(sourceStr, IntelligenceEntity.Source.class);
                            if (source != null) {
                                item.setSourceUrl(source.getSourceTarget());
                                item.setSourceType(source.getSourceType());
                            }
                        }
                        String content = object.getString("content");
                        String longAnswer = object.getString("longAnswer");
                        if (TextUtils.isEmpty(content)) {
                            content = longAnswer;
                        }
                        item.setContentId(content);
                        item.setQuerySug(object.getString("simQueryRecResults"));
                    }
                    floor.putItem(item, false);
                }
                // Marks the end of showing for each reported floor after all its items are added.
                floor.setTimestampShowEnd(System.currentTimeMillis());
                // Adds this entity's per-floor counts to the total. For example, 2 items on floor
                // 1 plus 2 summary objects from another entity give 4.
                for (Integer floorCount : order.values()) {
                    itemCount += floorCount;
                }
            }
            report.setShowListSize(itemCount);
        }
    }

    /**
     * Adapter for knowledge suggestions; its query and entities are replaced through the setters,
     * and the caller then calls notifyDataSetChanged.
     */
    public static class KnowledgeSugAdapter extends RecyclerView.Adapter<KnowledgeSugViewHolder> {
        public final Context context;
        public String query;
        public List<KnowledgeSugJsonEntity> entities;
        public final ItemClickListener2<KnowledgeSugJsonEntity> itemListener;

        public KnowledgeSugAdapter(Context context, String query, List<KnowledgeSugJsonEntity> entities,
                                   final ItemClickListener2<KnowledgeSugJsonEntity> itemListener) {
            this.context = context;
            this.query = query;
            this.entities = entities;
            this.itemListener = itemListener;
        }

        @NonNull
        @Override
        public KnowledgeSugViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            return new KnowledgeSugViewHolder(inflater.inflate(R.layout.global_search_knolwdge_sug_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull KnowledgeSugViewHolder holder, final int position) {
            holder.bind(query, entities.get(position), position, itemListener);
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setEntities(List<KnowledgeSugJsonEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getItemCount() {
            // A null entity list is treated as empty.
            return entities == null ? 0 : entities.size();
        }
    }

    @Override
    @UiThread
    public void searchIntelligentStr(int source, String query) {
        // Only source 1 is handled: the query is put in the box (starting a search), the strip is
        // cleared, and the click is logged on floor 22 with the replaced text.
        if (source == 1) {
            String oldKey = search.getText().toString();
            search.setText(query);
            search.setSelection(query.length());
            recommendResults = null;
            recommendLayout.setVisibility(View.GONE);
            UnifiedSearchReport.QueryProcess report = UnifiedSearchReport.getInstance().getCurrentProcess();
            UnifiedSearchReport.ShowListOptEvent showOptEvent;
            if (report != null) {
                showOptEvent = report.newShowListOpt();
            } else {
                showOptEvent = new UnifiedSearchReport.ShowListOptEvent();
            }

            showOptEvent.setFloorId(22);
            showOptEvent.setOptType("click_content");
            showOptEvent.setQuery(oldKey);
            showOptEvent.setTypeDetail("");
            showOptEvent.setQuerySug(query);
        }
    }
}
