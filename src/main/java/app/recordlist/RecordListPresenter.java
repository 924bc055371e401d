package app.recordlist;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import com.baidu.hi.voice.record.list.RecordListFragment;
import com.baidu.hi.voice.record.logic.ConferenceRecord;
import cyleza.CyleZaDbUtil;
import cyleza.CyleZaListener;
import cyleza.CyleZaLogic;
import voip.VoipUnreadLogic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the record list. Database work runs on the ThreadDispatcher worker, and fragment
 * updates go back through FragmentHandler. The constructor registers recordingCallback, so
 * removeCallback must be called to unregister it.
 */
public class RecordListPresenter {

    public static final String TAG = "RecordListPresenter";

    public final FragmentHandler handler;

    /**
     * FragmentHandler uses the no-Looper Handler constructor, so the presenter must be built on a
     * thread with a Looper. Its messages run on that thread.
     */
    public RecordListPresenter(RecordListFragment fragment) {
        handler = new FragmentHandler(fragment, this);
        // From here on, the CyleZaLogic singleton holds recordingCallback, and through it this
        // presenter, until removeCallback runs.
        CyleZaLogic.getInstance().addListener(recordingCallback);
        VoipFacade.logCallDebug("RecordingCallback", "addCallback");
    }

    private void doRemoveRecord(ConferenceRecordItem conferenceRecordItem, final int position) {
        CyleZaLogic.getInstance().deleteRecord(conferenceRecordItem);
        handler.post(new FragmentHandler.FragmentAction() {
            @Override
            public void execute(RecordListFragment fragment) {
                fragment.removeRecords(position);
            }
        });
    }

    /**
     * 每10条记录分批构建列表项并刷新列表
     */
    private void loadRecords() {
        final List<UnreadLabelItem> allItems = new ArrayList<>();
        List<ConferenceRecord> records = CyleZaDbUtil.getInstance().queryAllRecords();
        // Example page counts: 25 records give 3 pages (10, 10, 5). 20 records also give 3, the
        // last being the empty subList(20, 20). 0 records give 1 empty page, so the fragment still
        // gets one update.
        int pageCount = records.size() / 10 + 1;
        for (int page = 0; page < pageCount; page++) {
            // The logged cost runs from this page's start until the UI thread runs the action, so
            // it includes time spent waiting in the queue.
            final long startTime = System.currentTimeMillis();
            final List<UnreadLabelItem> pageItems = new ArrayList<>();
            int from = page * 10;
            buildItems(records.subList(from, Math.min(from + 10, records.size())), pageItems);
            allItems.addAll(pageItems);
            // Every page posts the same allItems list, so when an action runs the list may already
            // contain items from later pages.
            handler.post(new FragmentHandler.FragmentAction() {
                @Override
                public void execute(RecordListFragment fragment) {
                    VoipFacade.logCallDebug(TAG,
                            "loadRecords size:" + pageItems.size() + " cost:" + (System.currentTimeMillis() - startTime));
                    fragment.updateRecords(allItems);
                }
            });
        }
        // This runs once all pages are posted, not once they are shown. finishLoad is bracketed by
        // beginUpdate/endUpdate.
        VoipUnreadLogic.getInstance().beginUpdate();
        CyleZaDbUtil.getInstance().setCachedRecords(allItems);
        VoipUnreadLogic.getInstance().endUpdate();
    }

    public void removeCallback() {
        CyleZaLogic.getInstance().removeListener(recordingCallback);
        VoipFacade.logCallDebug("RecordingCallback", "removeCallback");
    }

    public void removeRecord(final ConferenceRecordItem conferenceRecordItem, final int position) {
        ThreadDispatcher.getInstance().postWork(() -> doRemoveRecord(conferenceRecordItem, position));
    }

    public void reloadRecords() {
        ThreadDispatcher.getInstance().postWork(this::loadRecords);
    }

    /**
     * 统计相同成员的记录数后刷新列表
     */
    private void updateCount(final ConferenceRecordItem conferenceRecordItem, final UnreadLabelItem unreadLabelItem) {
        int unreadCount = 0;
        // Ungrouped items keep a count of 0 and never query the database.
        if (!conferenceRecordItem.isUngrouped()) {
            String imidMembers = conferenceRecordItem.getRecord().getImidMemberString();
            String phoneMembers = conferenceRecordItem.getRecord().getPhoneMemberString();
            String roomIds = conferenceRecordItem.getRecord().getRoomIdString();
            String webIds = conferenceRecordItem.getRecord().getWebIdString();
            String anonymousUsers = conferenceRecordItem.getRecord().getAnonymousIdsString();
            List<?> recordItems = CyleZaDbUtil.getInstance()
                    .queryRecordItems(imidMembers, phoneMembers, roomIds, webIds, anonymousUsers, -1L);
            unreadCount = recordItems.size();
        }
        unreadLabelItem.updateUnreadLabel(unreadCount);
        // One full adapter refresh is posted per record, after its label changes.
        handler.post(new FragmentHandler.FragmentAction() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void execute(RecordListFragment fragment) {
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 将数据库的记录转换为列表项
     */
    @WorkerThread
    public void buildItems(List<ConferenceRecord> records, final List<UnreadLabelItem> itemsList) {
        for (ConferenceRecord record : records) {
            final ConferenceRecordItem conferenceRecordItem = new ConferenceRecordItem(record);
            final UnreadLabelItem unreadLabelItem = new UnreadLabelItem(conferenceRecordItem, 0);
            // The count is computed by a separate worker task. The item enters the list with label
            // 0 and is redrawn when that task posts its refresh.
            ThreadDispatcher.getInstance().postWork(() -> updateCount(conferenceRecordItem, unreadLabelItem));
            // 判断是否需要显示到列表上
            if (unreadLabelItem.getItem().isDisplayable() || unreadLabelItem.getItem().getDisplayData() != null) {
                itemsList.add(unreadLabelItem);
            }
        }
    }

    public void onRecordChanged(ConferenceRecordItem conferenceRecordItem) {

    }

    public final CyleZaListener recordingCallback = new CyleZaListener() {
        @Override
        public void onRecordsSynced(@NonNull List<ConferenceRecord> conferenceRecords) {
            VoipFacade.logCallDebug("RecordingCallback", "onNewInsert");
            reloadRecords();
        }

        @Override
        public void onSyncFailed() {
            VoipFacade.logCallDebug("RecordingCallback", "onLoadFailed");
        }

        @Override
        public void onSyncFinished() {
            VoipFacade.logCallDebug("RecordingCallback", "onLoadFinish");
        }
    };

    /**
     * Runs FragmentActions on the handler's thread. Weak references let the fragment and presenter
     * be collected while messages are queued.
     */
    public static class FragmentHandler extends Handler {
        public static class FragmentAction {
            public void execute(RecordListFragment fragment) {
            }
        }

        public final WeakReference<RecordListPresenter> presenterRef;
        public final WeakReference<RecordListFragment> fragmentRef;

        public FragmentHandler(RecordListFragment fragment, RecordListPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Unlike Handler.post(Runnable), this wraps the action in a Message that handleMessage
         * unpacks.
         */
        public void post(FragmentAction action) {
            Message message = Message.obtain();
            message.obj = action;
            sendMessage(message);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final RecordListFragment fragment = fragmentRef.get();
            final RecordListPresenter presenter = presenterRef.get();
            // If either the fragment or the presenter has been collected, the action is dropped
            // silently.
            if (null == fragment || null == presenter) {
                return;
            }
            FragmentAction action = (FragmentAction) msg.obj;
            action.execute(fragment);
            super.handleMessage(msg);
        }
    }

}
