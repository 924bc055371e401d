/*
 * Holds the member-picking state for a call screen. readArguments loads the source, topic id,
 * entry and any preset ids and names from the launch bundle into selectedContacts. It also
 * registers the presenter as a receiver whose callback runs launchSelection, which opens a picker
 * chosen by from and passes the current selection. setSelectedContacts replaces the selection and
 * pushes it as JSON through the presenter. setActivity must run before launchSelection, which does
 * nothing while activity is null. onDestroy clears the presenter's receivers, its callback and the
 * activity.
 */
package app.garvitra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.persenter.ConfEntrancePresenter;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;

import java.util.ArrayList;
import java.util.List;

import conference.video.VoipMemberFlutterLogic;

/**
 * <pre>
 *     Activity 侧的邀请选人逻辑
 * </pre>
 */
public class VoipInviteSelector {

    public FVideoActivity activity;

    /**
     * 场景类型
     */
    public int sceneType = 0;
    @NonNull
    public final ArrayList<ContactsSelectSort> selectedContacts = new ArrayList<>();

    public final ConfEntrancePresenter presenter = new ConfEntrancePresenter();

    /**
     * 来源
     */
    public int from;
    /**
     * 所在topic信息
     */
    public long tid;

    /**
     * 通话入口
     */
    public int entry;

    public BookingPreviewEntity bookingEntity;

    public void readArguments(@NonNull Bundle args){

        // A missing key counts as source 1. Only source 1 sets sceneType to 6 and reads tid and
        // entry; other sources keep sceneType 0 and the current tid and entry.
        from = args.getInt("from", 1);

        if (from == 1) {
            sceneType = 6;
            tid = args.getLong("tid", 0);
            entry = args.getInt("entry", 0);
        }

        long[] imids = args.getLongArray("work_flow_imids");
        ArrayList<String> names = args.getStringArrayList("work_flow_names");
        // Cleared first so a second readArguments call replaces the preset contacts instead of
        // appending to them.
        selectedContacts.clear();

        if (imids != null && imids.length > 0) {
            // If names is absent or its size differs from the id count, all names are ignored; for
            // example, 3 ids with 2 names give three contacts shown as a single space.
            if(names == null || names.size() != imids.length) {
                //noinspection ForLoopReplaceableByForEach
                for (int i = 0; i < imids.length; i++) {
                    long imid = imids[i];
                    ContactsSelectSort sort = new ContactsSelectSort();
                    sort.setFriendId(imid);
                    sort.setDisplayName(" ");
                    sort.isPinned = true;
                    selectedContacts.add(sort);
                }
            } else {
                for (int i = 0; i < imids.length; i++) {
                    ContactsSelectSort sort = new ContactsSelectSort();
                    sort.setFriendId(imids[i]);
                    // A null or empty name at the same index also becomes a single space, so no
                    // contact gets an empty display name.
                    sort.setDisplayName(TextUtils.isEmpty(names.get(i)) ? " " : names.get(i));
                    // Every contact taken from the bundle is marked pinned.
                    sort.isPinned = true;
                    selectedContacts.add(sort);
                }
            }
        }

        // Null when the bundle has no booking entry.
        bookingEntity = args.getParcelable("booking_entity");

        // 注册 新开一流程选人 接收器
        Flutter2HostApi.getInstance().registerReceiver(presenter);
        // The presenter calls this when the select button is pressed in the other flow;
        // launchSelection still needs an attached activity to do anything.
        presenter.setCallback(new ConfEntrancePresenter.SelectMemberCallback() {
            @Override
            public void onSelectMember() {
                // 新开流程点击了选人按钮
                launchSelection();
            }
        });

    }

    public void setSelectedContacts(@Nullable List<ContactsSelectSort> list) {
        selectedContacts.clear();

        if (list != null) {
            selectedContacts.addAll(list);
        }

        // Runs even for a null list, so the receiving side is sent an empty array rather than
        // keeping the old one.
        syncSelectionToPresenter();
    }

    public final void syncSelectionToPresenter() {
        ConfEntrancePresenter.sendChangeSelectedMembers(
                VoipMemberFlutterLogic.buildContactArray(selectedContacts).toJSONString());
    }

    public void onDestroy() {
        // 注销 新开一流程选人 接收器
        Flutter2HostApi.getInstance().clearReceiversForEvents(
                presenter.getExpectedEventKeys());
        // Dropping the callback stops the presenter from reaching launchSelection after this
        // screen is gone.
        presenter.setCallback(null);

        this.activity = null;
    }

    /**
     * <pre>
     *     根据来源启动不同界面
     * </pre>
     */
    public final void launchSelection() {

        if (activity == null) {
            return;
        }

        // The report is made before the switch, so an unknown source is reported even though
        // nothing is launched.
        BusinessReport.reportPreJoinConfPage(2);

        switch (from) {
            case 1:
                Intent intent = new Intent(activity, VoipTopicMemberChooseActivity.class);
                // Source 1 opens the topic member screen for tid as chat type 2, along with the
                // call entry.
                intent.putExtra("key_imid", tid);
                intent.putExtra("key_chat_type", 2);
                intent.putExtra("call_entry", entry);
                intent.putExtra("modeTag", 2);
                intent.putExtra("select_contact", selectedContacts);
                // All three branches use request code 1, so the returned result cannot be told
                // apart by request code alone.
                activity.startActivityForResult(intent, 1);
                break;
            case 2:

                // Source 2 uses the general contacts picker, capped at Call.maxMultiConfMembers
                // and preselected with the current list.
                new IntentUtil.ContactsSelectBuilder(activity)
                        .startFrom("start_from_work_flow_conf")
                        .maxMemberNum(Call.maxMultiConfMembers)
                        .defaultSelectSort(selectedContacts)
                        .startForResult(1);

                break;
            // Sources 3 and 4 share mode 3 of the topic screen, which is given no topic id or
            // entry.
            case 3:
            case 4:
                Intent intent1 = new Intent(activity, VoipTopicMemberChooseActivity.class);
                intent1.putExtra("modeTag", 3);
                intent1.putExtra("select_contact", selectedContacts);
                activity.startActivityForResult(intent1, 1);

                break;
            default:
                break;
        }
    }

    public void setActivity(@Nullable FVideoActivity activity) {
        this.activity = activity;
    }

}
