/*
 * Lists the user's notes with pull-to-refresh and load-on-scroll paging. In selector mode it
 * instead lets the user pick a note and send it into the chat named by the launching intent. Each
 * load first reads a page of 30 undeleted notes from the local database, posts it as a local
 * NotesListOtto, then hands it to NotesLogic.getNotesList together with the paging state.
 * listRefresh advances that state (hasMore, sessionId, beginId, page) only on non-local results,
 * and NoteMergeTask merges each non-empty batch into the noteDetailsEntitys id map and pushes a
 * snapshot of the whole map to the adapter. Update and delete events edit both the map and the
 * adapter, and every access to the map holds its lock because background threads share it.
 */
package com.baidu.hi.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.logic.NoteDbLogic;
import com.baidu.hi.notes.logic.NotesLogic;
import com.baidu.hi.notes.otto.DeleteNotesOtto;
import com.baidu.hi.notes.otto.NotesListOtto;
import com.baidu.hi.notes.otto.NotesUpdateOtto;
import com.baidu.hi.ui.swaprefresh.CustomedSwipeRefreshLayout;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import notes.adapter.NoteListAdapter;
import menu.ActionSheetBuilder;

/**
 *  @Ddscription 日记列表
 */

public class NotesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        NoteListAdapter.OnFromClickListener {

    private HiActionBar naviBar;
    private View listEmpty;
    public ListView notesList;
    public NoteListAdapter adapter;
    /**
     * Id-keyed store of the notes shown. setNotes is fed only from a snapshot of this map, so a
     * note that arrives again replaces its older copy instead of being duplicated.
     */
    public final SparseArray<NoteDetailsEntity> noteDetailsEntitys = new SparseArray<>();
    private CustomedSwipeRefreshLayout customedSwipeRefreshLayout;

    /**
     * Set only from successful non-local results and cleared by onRefresh; without it onLoadMore
     * only shows a toast.
     */
    private boolean hasMore;
    public long sessionId;
    /**
     * sessionId and beginId come from the last successful non-local result and are passed back to
     * getNotesList for the next page.
     */
    public long beginId;
    /**
     * Count of successful non-local results since the last refresh, used as the page index by
     * onLoadMore.
     */
    public int page;
    public int lastVisibleItem;
    /**
     * Start times of the last refresh and load-more. A repeat within FETCH_TIME_OUT is dropped,
     * and any non-local result zeroes both so the next request goes through at once.
     */
    public long lastFetchRefreshTime;
    public long lastFetchMoreTime;
    /**
     * 12000 ms, that is 12 seconds.
     */
    private static final int FETCH_TIME_OUT = 12000; // 拉取数据等待超时时间


    /**
     * 进入日记列表的模式
     * 1  普通模式
     * 2  选择日记并发送的模式
     */
    public static final String MODE = "mode";
    public static final int MODE_NORMAL = 1;
    public int mMode = MODE_NORMAL;

    public static final int MODE_SELECTOR = 2;

    public static final String CHAT_TYPE = "chatType";
    /**
     * mChatType and mChatId are read from the intent only in selector mode; otherwise they stay 0.
     */
    public int mChatType;
    public static final String CHAT_ID = "chatId";
    public long mChatId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_list;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate so that the mode is already set by the time
        // initView and initParam check it.
        Intent intent = getIntent();
        if (intent != null) {
            mMode = intent.getIntExtra(MODE, MODE_NORMAL);
            if (mMode == MODE_SELECTOR) {
                mChatType = intent.getIntExtra(CHAT_TYPE, 0);
                mChatId = intent.getLongExtra(CHAT_ID, 0);
            }
        }
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
        NotesLogic.getInstance().syncAllNotes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void initListener(Context context) {
        findViewById(R.ViewIds.notes_create).setOnClickListener(v -> {
            NotesLogic.getInstance().createNewNote(NotesListActivity.this);
        });
        // The second forward button opens search only in normal mode; in selector mode initView
        // hides it and a click does nothing.
        naviBar.setForwardBtn2Listener(v -> {
            Intent intent = new Intent(NotesListActivity.this, NoteSearchActivity.class);
            if (mMode == MODE_NORMAL) {
                startActivity(intent);
            }
        });
        // In normal mode this opens a blank editor. In selector mode it opens search with the mode
        // and target chat, using request code 12 so onActivityResult can close this list once a
        // note is sent from there.
        naviBar.setForwardListener(v -> {
            if (mMode == MODE_NORMAL) {
                cleanStartActivity(new Intent(NotesListActivity.this, NoteEditActivity.class));
            } else {
                Intent intent = new Intent(NotesListActivity.this, NoteSearchActivity.class);
                intent.putExtra(MODE, MODE_SELECTOR);
                intent.putExtra(CHAT_TYPE, mChatType);
                intent.putExtra(CHAT_ID, mChatId);
                startActivityForResult(intent, 12);
            }
        });
        // The icon is hidden, so the folder-page listener below only takes effect if the icon is
        // made visible.
        naviBar.setCenterIconVisibility(View.GONE);
        naviBar.setCenterIconListener(view -> {
            // 分类目录页面
            Intent intent = new Intent(NotesListActivity.this, NotesDirActivity.class);
            startActivity(intent);
        });
        // The menu offers one of the two sticky items depending on whether getIsSticked is 1, then
        // share and delete, and a chat-source item only when the note has a chat source.
        notesList.setOnItemLongClickListener((parent, v, position, id) -> {
            NoteDetailsEntity noteDetailsEntity =
                    (NoteDetailsEntity) adapter.getItem(position);
            ActionSheetBuilder builder = new ActionSheetBuilder(NotesListActivity.this);
            if (noteDetailsEntity.getIsSticked() == 1) {
                builder.addCancelTopItem();
            } else {
                builder.addSetTopItem();
            }
            builder.addShareItem();
            builder.addDeleteItem();
            if (noteDetailsEntity.getChatSource() != null) {
                builder.addChatSourceItem();
            }
            // Ids come back in the same order as the labels, so the tapped index picks the action
            // id. 18 and 19 call updateStickyAsync with true and false, 40 opens the source chat,
            // 38 shares, and 21 asks before deleting.
            Integer[] sequenceArray = builder.getActionIds();
            String[] menu = builder.getLabels();
            DialogLogic.getInstance().showTrackedListDialog(0, NotesListActivity.this, null,
                    menu, (parent1, view, which, l) -> {
                        switch (sequenceArray[which]) {
                            case 40:
                                NotesLogic.getInstance().openChatOfNote(NotesListActivity.this,
                                        noteDetailsEntity);
                                break;
                            case 18:
                                NotesLogic.getInstance().updateStickyAsync(noteDetailsEntity.getId(), true);
                                break;
                            case 19:
                                NotesLogic.getInstance().updateStickyAsync(noteDetailsEntity.getId(), false);
                                break;
                            case 38:
                                NotesLogic.getInstance().shareNoteById(NotesListActivity.this,
                                        noteDetailsEntity.getId());
                                break;
                            case 21:
                                alert(noteDetailsEntity.getId());
                                break;
                            default:
                                break;
                        }
                    });
            // Returning true consumes the long press so no item click follows.
            return true;
        });
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Time of the last accepted tap; rejected taps leave it unchanged.
            private long lastClickTime = 0;

            // A tap less than 1000 ms after the last accepted one is dropped. Taps at t, t+600 and
            // t+1200 give: t accepted; t+600 rejected because 600 < 1000, with lastClickTime still
            // t; t+1200 accepted.
            public boolean isDoubleClick() {
                long time = System.currentTimeMillis();
                long timeD = time - lastClickTime;
                if (timeD < 1000) {
                    return true;
                }
                lastClickTime = time;
                return false;
            }

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // 双击
                if (isDoubleClick()){
                    return;
                }
                // The note is recorded as NotesLogic's current note in both modes before it is
                // opened or sent.
                NotesLogic.getInstance().setCurrentNote((NoteDetailsEntity) adapter.getItem(position));
                if (mMode == MODE_NORMAL) {
                    NotesLogic.getInstance().openNoteViewer(NotesListActivity.this,
                            (NoteDetailsEntity) adapter.getItem(position));
                } else if (mMode == MODE_SELECTOR) {
                    NoteDetailsEntity noteDetailsEntity = (NoteDetailsEntity) adapter.getItem(position);
                    sendNote(NotesListActivity.this, noteDetailsEntity, mChatType, mChatId);
                }
                // The click report is submitted to the executor, which keeps it off the UI thread.
                TaskExecutor.getInstance().submit(this::reportNoteClick);
            }

            private void reportNoteClick(){
                BusinessReport.reportFavorite(14);
            }
        });
    }

    @Override
    public void initParam(Context context) {
        // Uses views looked up in initView, so that must already have run.
        customedSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.C_7, null));
        customedSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        customedSwipeRefreshLayout.setOnRefreshListener(this);
        notesList.setOnScrollListener(getScrollToBottomListener());
        // The adapter is told whether it is in selector mode, and the observer keeps the empty
        // placeholder in step with its contents.
        notesList.setAdapter(adapter = new NoteListAdapter(this, mMode == MODE_SELECTOR));
        adapter.registerDataSetObserver(getAdapterDataChange());
        adapter.setOnFromClickListener(this);
        // The first 30 undeleted notes from the database are posted at once as a local result. The
        // same list then goes to getNotesList with page 0 and zero session and begin ids to start
        // the first fetch.
        TaskExecutor.getInstance().execute(() -> {
            List<NoteDetailsEntity> list = NoteDbLogic.getInstance().getUndeletedItemsByPage(0, 30);
            HiApplication.getInstance().ottoEventPost(new NotesListOtto(list, 0L, 0L, true,
                    true, true));
            NotesLogic.getInstance().getNotesList(0, 0L, 0L, list);
        });
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        // Selector mode relabels the back button, hides the second forward button and gives the
        // forward button a search icon.
        if (mMode == MODE_SELECTOR){
            naviBar.setBackTitle(getString(R.string.cancel));
            naviBar.setForwardBtn2Visibility(View.GONE);
            naviBar.setForwardImg(R.drawable.global_search_selector);
        }
        notesList = (ListView) findViewById(R.ViewIds.notes_list);
        customedSwipeRefreshLayout = (CustomedSwipeRefreshLayout) findViewById(R.ViewIds.swipe_container);
        listEmpty = findViewById(R.ViewIds.list_empty);
        // The empty placeholder is first evaluated 1.5 s after setup, then again on each change or
        // invalidation through the data-set observer.
        new Handler().postDelayed(() -> setAdapterEmptyView(), 1500);
    }

    @Subscribe
    public void listRefresh(NotesListOtto otto) {
        // The spinner is stopped for every event, including null and failed ones.
        customedSwipeRefreshLayout.setRefreshing(false);
        if (otto == null){
            return;
        }
        // Paging state moves only on non-local results. Both throttles are cleared so the user can
        // retry at once, and a failure stops here without merging. Example: after the initial load
        // page is 0; the first successful result makes it 1, so the next onLoadMore reads database
        // page 1 and passes page 1 to getNotesList.
        if (!otto.isLocalData()) { //如果不是本地数据
            lastFetchMoreTime = 0;
            lastFetchRefreshTime = 0;
            if (!otto.isSucceeded()) {
                return;
            }
            hasMore = otto.isHasMore();
            sessionId = otto.getSessionId();
            beginId = otto.getBeginId();
            page++;
        }
        // Local and successful non-local batches are merged the same way; a null or empty list
        // leaves the adapter untouched.
        List<NoteDetailsEntity> list = otto.getOld();
        if (list != null && !list.isEmpty()) {
            new NoteMergeTask(this).execute(otto.getOld());
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.d("", "Note::getNotesList onRefresh");
        // A refresh within 12 s of the last one is ignored. Pulls at t and t+5000 ms: 5000 <=
        // 12000, so the second returns here.
        if (System.currentTimeMillis() - lastFetchRefreshTime <= FETCH_TIME_OUT) {
            return;
        }
        lastFetchRefreshTime = System.currentTimeMillis();
        lastFetchMoreTime = 0;
        // Clearing the map and the paging state makes the list restart from what this refresh
        // brings.
        synchronized (noteDetailsEntitys) {
            this.noteDetailsEntitys.clear();
        }
        page = 0;
        hasMore = false;
        sessionId = 0;
        beginId = 0;
        // The local page is both posted, which listRefresh merges, and merged directly here.
        // Merging the same list twice gives the same result, since the map is keyed by id.
        TaskExecutor.getInstance().execute(() -> {
            List<NoteDetailsEntity> list = NoteDbLogic.getInstance().getUndeletedItemsByPage(0, 30);
            NotesLogic.getInstance().syncAllNotes();
            HiApplication.getInstance().ottoEventPost(new NotesListOtto(list, 0L, 0L, true,
                    true, true));
            new NoteMergeTask(NotesListActivity.this).execute(list);
            NotesLogic.getInstance().getNotesList(0, 0L, 0L, list);
        });
    }

    public void onLoadMore() {
        // The spinner is turned on before the throttle check, so a repeat call within 12 s keeps
        // it spinning until the next listRefresh stops it.
        if (!hasMore) {
            Utils.showErrorToastRes(R.string.pull_latest);
            return;
        }
        customedSwipeRefreshLayout.setRefreshing(true);
        if (System.currentTimeMillis() - lastFetchMoreTime <= FETCH_TIME_OUT) {
            return;
        }
        lastFetchMoreTime = System.currentTimeMillis();
        TaskExecutor.getInstance().execute(() -> {
            // page is used both as the database page index and for getNotesList, together with
            // sessionId and beginId from the last successful result.
            List<NoteDetailsEntity> list = NoteDbLogic.getInstance().getUndeletedItemsByPage(page, 30);
            HiApplication.getInstance().ottoEventPost(new NotesListOtto(list, 0L, 0L, true,
                    true, true));
            NotesLogic.getInstance().getNotesList(page, sessionId, beginId, list);
        });
    }

    @Subscribe
    public void updateNote(NotesUpdateOtto otto) {
        synchronized (noteDetailsEntitys) {
            // The updated note replaces any entry with the same id, so a later merge keeps the new
            // version.
            noteDetailsEntitys.put(otto.getEntity().getId(), otto.getEntity());
        }
        adapter.updateNote(otto.getEntity());
    }

    @Subscribe
    public void onDeleteNotes(DeleteNotesOtto otto) {
        if (otto != null) {
            synchronized (noteDetailsEntitys) {
                // The note is removed from the map too, so a later merge doesn't bring it back.
                noteDetailsEntitys.remove(otto.getId());
            }
            adapter.removeNoteById(otto.getId());
        }
    }

    /**
     * Shows a confirm dialog with the target conversation's name and avatar, a preview line for
     * the note and an optional message field. It is static and takes the activity to use and close
     * explicitly.
     */
    public static void sendNote(Activity activity, NoteDetailsEntity noteDetailsEntity,
                                int sessionType, long sessionId) {
        String displayName = ConversationLogic.getInstance().getConversationName(sessionType, sessionId);

        View view = View.inflate(activity, R.layout.dialog_note_share, null);
        final EditText leaveMsgView = (EditText) view.findViewById(R.ViewIds.leave_msg);
        TextView username = (TextView) view.findViewById(R.ViewIds.username);
        TextView detail = (TextView) view.findViewById(R.ViewIds.detail);
        SimpleDraweeView usericon = (SimpleDraweeView) view.findViewById(R.ViewIds.usericon);
        MergedMessageLogic.loadAvatar(sessionType, sessionId, usericon);
        username.setText(displayName);

        String text = HiApplication.context.getResources().getString(R.string.note_display_msg) +
                NotesLogic.buildDisplayTitle(activity, noteDetailsEntity);
        leaveMsgView.setHint(activity.getResources().getString(R.string.merged_msg_leave_message_hint));
        detail.setText(text);

        DialogLogic.getInstance().showViewDialogDefault(activity,
                activity.getResources().getString(R.string.merged_msg_sent_to),
                view, activity.getString(R.string.forward_dialog_leftbtn),
                activity.getString(R.string.forward_dialog_rightbtn),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // The keyboard is hidden first, even when sending then stops because the
                        // network is unavailable.
                        InputMethodManager imm =
                                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(leaveMsgView.getWindowToken(), 0);
                        }
                        // When the network check reports unavailable, this returns false and
                        // nothing is sent.
                        if(NotesLogic.checkNetworkUnavailable()){
                            return false;
                        }
                        NotesLogic.getInstance().shareNoteToUser(noteDetailsEntity, sessionType, sessionId,
                                leaveMsgView.getText().toString());
                        // RESULT_OK lets a caller that used startActivityForResult close as well,
                        // as onActivityResult does here for request code 12.
                        Intent intent = new Intent();
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                        return true;
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12 is the search opened in selector mode; once a note was sent from there, this
        // list closes too.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Asks for confirmation. Only the right button deletes, asynchronously, and the toast is shown
     * right away without waiting for the result.
     */
    public void alert(final int id) {
        final DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                NotesLogic.getInstance().deleteNoteAsync(id, false);
                Utils.showErrorToastRes(R.string.delete_friend_success);
                return true;
            }
        };
        String title = getString(R.string.notes_delete_sure);
        DialogLogic.getInstance().showResTwoButtonDialog(null, title,
                getString(R.string.cancel), getString(R.string.ok), listener);
    }

    private DataSetObserver getAdapterDataChange() {
        return new DataSetObserver() {
            public void onChanged() {
                super.onChanged();
                setAdapterEmptyView();
            }

            public void onInvalidated() {
                super.onInvalidated();
                setAdapterEmptyView();
            }
        };
    }

    public void setAdapterEmptyView() {
        // The placeholder is shown only when the adapter exists and is empty; while the adapter is
        // null it stays hidden.
        if (adapter != null && adapter.isEmpty()) {
            listEmpty.setVisibility(View.VISIBLE);
        } else {
            listEmpty.setVisibility(View.GONE);
        }
    }

    private AbsListView.OnScrollListener getScrollToBottomListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll events are ignored until the adapter is set.
                if (notesList.getAdapter() == null){
                    return; //数据没有加载完成,不处理滚动事件
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load-more fires when scrolling stops with the last row visible. With 30
                    // rows, onScroll stores lastVisibleItem 29, and 29 + 1 == 30.
                    if (lastVisibleItem + 1 == notesList.getAdapter().getCount()){
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItem = view.getLastVisiblePosition();
            }
        };
    }

    @Override
    public void onFromClick(NoteDetailsEntity entity) {
        // Called by the adapter when a row's source is tapped; it opens the chat the note came
        // from.
        NotesLogic.getInstance().openChatOfNote(this, entity);
    }

    /**
     * Merges a batch into the activity's map off the UI thread, then hands a snapshot of the whole
     * map to the adapter on the UI thread. The activity is held weakly, so a pending task doesn't
     * keep a finished activity reachable.
     */
    public static class NoteMergeTask extends AsyncTask<List<NoteDetailsEntity>, Integer, List<NoteDetailsEntity>> {

        public final WeakReference<NotesListActivity> activityRef;

        public NoteMergeTask(NotesListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        @SafeVarargs
        public final List<NoteDetailsEntity> doInBackground(List<NoteDetailsEntity>... params) {
            // Exactly one non-null list is expected; otherwise null is passed to onPostExecute.
            if (params.length != 1 || params[0] == null) {
                return null;
            }
            NotesListActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            List<NoteDetailsEntity> list = new ArrayList<>();
            // The batch and the snapshot happen under one lock, so a concurrent update or delete
            // can't interleave. SparseArray iterates keys in ascending order, so merging ids 7, 3,
            // 5 into a map already holding 4 yields a snapshot ordered 3, 4, 5, 7.
            synchronized (activity.noteDetailsEntitys) {
                for (NoteDetailsEntity item : params[0]) {
                    if (item != null) {
                        activity.noteDetailsEntitys.put(item.getId(), item);
                    }
                }
                for (int i = 0; i < activity.noteDetailsEntitys.size(); i++) {
                    NoteDetailsEntity item = activity.noteDetailsEntitys.valueAt(i);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(List<NoteDetailsEntity> result) {
            super.onPostExecute(result);
            NotesListActivity activity = activityRef.get();
            // If the activity has been collected, the result is dropped.
            if (activity != null) {
                activity.adapter.setNotes(result);
            }
        }
    }
}
