/*
 * Keeps the personal-center view in step with account data. Bus events about employee info,
 * authentication, medals, unread counts, corp details and notifications each refresh one part of
 * the bound view. Every handler ignores a null event and does nothing when no view is bound.
 * checkEmotionUnread separately turns a stored emotion-read flag into an acknowledgement sent
 * through AppCenterLogic.
 */
package app.main;

import com.baidu.hi.EmptyTag;
import com.baidu.hi.OttoBoundPresenter;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.GetCorpDetailEvent;
import com.baidu.hi.eapp.event.GetMyselfEmployeeInfoEvent;
import com.baidu.hi.eapp.event.GetMyselfMedalsEvent;
import com.baidu.hi.eapp.event.UpdateUnreadCountEvent;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;

public class PersonalCenterPresenter extends OttoBoundPresenter<PersonalCenterPresenter.PersonalCenterView> {


    public PersonalCenterPresenter() {
    }

    /**
     * @return 是否发送了表情已读ack
     */
    public boolean checkEmotionUnread() {
        // A stored value of 1 means the emotion item was read. It is reset to 0 before sending, so
        // each read causes one ack, and later calls return false until the flag is set to 1 again.
        int readCount = PreferenceUtil.getInt("me_list_item_emotion");
        if (readCount == 1) {//表情读了, 发ack
            PreferenceUtil.putInt("me_list_item_emotion", 0);
            // The ack carries the user id in two forms, a fixed app id and the stored last-read
            // time of the emotion notification.
            AppCenterLogic.getInstance().sendAppCenterReadAck(
                    AccountManager2.getInstance().getUserIdValue(), 1000001L,
                    AccountManager2.getInstance().getUserId(),
                    PreferenceUtil.getLong("key_notification_emotion_last_read"));
            return true;
        } else {
            return false;
        }
    }

    @Subscribe
    public void onGetMyselfEmployeeInfoEvent(GetMyselfEmployeeInfoEvent msg) {
        if (msg != null && getModel() != null) {
            getModel().updateEmployeeView();
            // Employee info refreshes both the employee view and the corp card; authentication and
            // medal changes refresh only the card.
            getModel().updateCorpCardView();
        }
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent msg) {
        if (msg != null && getModel() != null) {
            getModel().updateCorpCardView();
        }
    }

    @Subscribe
    public void onGetMyselfMedalsEvent(GetMyselfMedalsEvent msg) {
        if (msg != null && getModel() != null) {
            getModel().updateCorpCardView();
        }
    }

    @Subscribe
    public void onUpdateUnreadCountEvent(UpdateUnreadCountEvent msg) {
        if (msg != null && getModel() != null) {
            getModel().updatePersonalActiveCenterView(msg.agentId, msg.unreadCount);
        }
    }

    @Subscribe
    public void onGetGetCorpDetailEvent(GetCorpDetailEvent msg) {
        // Only a reply whose code is 200 updates the corp name.
        if (msg != null && 200 == msg.code && getModel() != null) {
            getModel().updateCorpNameView();
        }
    }

    @Subscribe
    public void onGetNotificationEvent(PostNotificationEvent event) {
        // Notifications for other apps are ignored; only the fixed app id refreshes the
        // notifications view.
        if (event != null && event.appid == 1000003L && getModel() != null) {
            getModel().updateNotificationsView();
        }
    }

    public interface PersonalCenterView extends EmptyTag {
        void updateEmployeeView();

        void updateCorpNameView();

        void updateCorpCardView();

        void updateNotificationsView();

        void updatePersonalActiveCenterView(long agentId, int unreadCount);
    }

}
