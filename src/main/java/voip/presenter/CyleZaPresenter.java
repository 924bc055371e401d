/*
 * Chooses which of four fragment screens a CyleZaActivity shows, based on stored records and
 * recent conversations. The activity is held weakly, so each UI call first checks that it is still
 * reachable and otherwise does nothing. loadState runs on the main thread: with records present it
 * shows screen 2; otherwise it shows screen 3 and waits for the record sync to finish or fail
 * before choosing again through selectFragment. In both cases it then starts fetching the first
 * page of records.
 */
package voip.presenter;

import androidx.annotation.NonNull;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.voice.record.CyleZaActivity;
import com.baidu.hi.voice.record.logic.ConferenceRecord;

import app.messaging.Logger2;
import app.messaging.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.List;

import cyleza.CyleZaDbUtil;
import cyleza.CyleZaListener;
import cyleza.CyleZaLogic;

public class CyleZaPresenter {
    public static final String logTag = "CyleZaPresenter";
    public final WeakReference<CyleZaActivity> activityRef;

    public CyleZaPresenter(CyleZaActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Order of precedence: stored records give 2, a recent conversation of type 1 whose peer is in
     * the friend cache gives 1, and anything else gives 0, including an empty list.
     */
    public void selectFragment() {
        if (CyleZaDbUtil.getInstance().hasRecord()) {
            showFragment(2);
            return;
        }
        List<Conversation> conversationList = ContactsSelectGroupLogic.getInstance().getRecentConversations();
        for (Conversation conversation : conversationList) {
            if (conversation.getType() == 1 && (FriendCache.getInstance().getFriendSync(conversation.getPeerId()) != null)) {
                showFragment(1);
                return;
            }
        }
        showFragment(0);
    }

    public void showFragment(int type) {
        CyleZaActivity activity = activityRef.get();
        if (activity != null) {
            activity.switchFragment(type);
        }
    }

    public void loadState() {
        ThreadDispatcher.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                // A null db util closes the activity and returns before any fetch.
                if (CyleZaDbUtil.getInstance() == null) {
                    CyleZaActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                } else if (CyleZaDbUtil.getInstance().hasRecord()) {
                    showFragment(2);
                } else {
                    showFragment(3);
                    // One-shot listener: it removes itself on finish or failure before choosing
                    // again, and it is registered before the fetch starts.
                    CyleZaLogic.getInstance().addListener(new CyleZaListener() {
                        @Override
                        public void onRecordsSynced(@NonNull List<ConferenceRecord> list) {
                            Logger2.logCallDebug(logTag, "onNewInsert");
                        }

                        @Override
                        public void onSyncFinished() {
                            Logger2.logCallDebug(logTag, "onLoadFinish");
                            CyleZaLogic.getInstance().removeListener(this);
                            selectFragment();
                        }

                        @Override
                        public void onSyncFailed() {
                            Logger2.logCallDebug(logTag, "onLoadFailed");
                            CyleZaLogic.getInstance().removeListener(this);
                            selectFragment();
                        }
                    });
                }
                CyleZaLogic.getInstance().fetchRecordPageAsync(0);
            }
        });
    }
}
