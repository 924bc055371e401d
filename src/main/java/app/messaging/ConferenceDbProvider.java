/*
 * Supplies contact and group details to the conference code from the local friend, group and
 * account stores, and loads avatars with Fresco. Nearly every lookup first checks whether the
 * session is an authorized anonymous conference join, or whether the id is a conference number,
 * and then returns an empty result: "", null, an empty list or no change. Friend records are
 * copied into ConferenceMember fields, and members not found locally are gathered into one
 * contact-info request. The int avatar type means the same thing in loadContactPhotoWithType and
 * showDefaultAvatar: 0 is the plain style, -1 the sized style, and any positive value the rounded
 * style. The ContactCache methods at the bottom only delegate to the methods above them.
 */
package app.messaging;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;

import app.db.FriendsDao;
import app.db.GroupMemberDao;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDbProvider implements ContactCache {

    public static final String TAG = "CallDbProvider";
    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile ConferenceDbProvider instance;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ConferenceDbProvider getInstance() {
        if (null == instance) {
            synchronized (ConferenceDbProvider.class) {
                if (null == instance) {
                    instance = new ConferenceDbProvider();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
    }

    @Override
    public void refreshMembersInfo(List<ConferenceMember> conferenceMembers) {
        boolean isAnonymous = AnonymousJoinConfLogic.getInstance().isAuthorized();
        if (isAnonymous) {
            return;
        }
        List<Long> needFetchMembers = new ArrayList<>();
        for (ConferenceMember conferenceMember : conferenceMembers) {
            if (null != conferenceMember && !conferenceMember.isAnonymousUser()) {
                // Reads through FriendsDao, while the other lookups in this class go through
                // FriendLogic.
                Friend friend = FriendsDao.getInstance().getById(conferenceMember.imid);
                if (null != friend) {
                    conferenceMember.moniker = friend.monikerName;
                    conferenceMember.lastUpdateTime = friend.getCorpId();
                } else {
                    // Misses are batched so that one requestContactInfos call covers them all.
                    // Duplicate imids in the input stay duplicated, and the fetched data is not
                    // written back to these members here.
                    needFetchMembers.add(conferenceMember.imid);
                }
            }
        }
        // No request is sent when the input is empty or every member was found locally.
        if (!needFetchMembers.isEmpty()) {
            FriendLogic.getInstance().requestContactInfos(needFetchMembers);
        }
    }

    public boolean loadContactPhoto(long imId, SimpleDraweeView photoImageView, ResizeOptions imageSize, boolean discoherenceCheck) {
        return loadContactPhotoWithType(imId, photoImageView, imageSize, discoherenceCheck, 0);
    }

    @Override
    public boolean loadContactPhotoWithType(long imId, SimpleDraweeView photoImageView, ResizeOptions imageSize, boolean discoherenceCheck, int imgType) {
        boolean isVoiceConf = VoiceUtils.isConfNumber(imId);
        if (isVoiceConf || AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return discoherenceCheck;
        }
        Friend friend = FriendLogic.getInstance().getFriendById(imId);
        if (friend == null) {
            showDefaultAvatar(photoImageView, imageSize, imgType);
            return discoherenceCheck;
        }
        // The real avatar is shown only to accepted friends or to members of a corp that CorpLogic
        // reports as the user's. Everyone else gets the default avatar and a result of true.
        boolean feedbackFriends = CorpLogic.getInstance().isCorpOfUser(friend.getCorpId());
        if (friend.isFriendAccepted() || feedbackFriends) {
            if (imgType == 0) {
                FrescoImageLoader.getInstance().loadAvatar(friend.headMd5, imId, imageSize, photoImageView);
            } else if (imgType == -1) {
                FrescoImageLoader.getInstance().loadAvatarType0(friend.headMd5, imId, imageSize, photoImageView);
            } else if (imgType > 0) {
                FrescoImageLoader.getInstance().loadAvatarType1(friend.headMd5, imId, imageSize, photoImageView);
            }
        } else {
            showDefaultAvatar(photoImageView, imageSize, imgType);
            return true;
        }
        return true;
    }

    @Override
    public void loadTopicPhoto(long topicId, SimpleDraweeView photoImageView, int imageSize) {
        Group group = GroupLogic.getInstance().getGroup(topicId);
        if (group != null) {
            // The key given to the loader is derived from group.head through
            // Group.formatHeadFileName.
            String md5 = Group.formatHeadFileName(group.head);
            // Type 2 groups load without a placeholder and pass the display name. All other types
            // use the group avatar loader.
            if (group.type == 2) {
                //多人会话
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(md5, group.getDisplayName(), topicId, photoImageView);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(md5, topicId, photoImageView);
            }
        } else {
            FrescoImageLoader.getInstance().loadRecordAvatarDefault(photoImageView, imageSize);
        }
    }

    @Override
    public String getHeadMd5(long imId) {
        boolean isVoiceConf = VoiceUtils.isConfNumber(imId);
        if (!isVoiceConf && !AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            Friend friend = FriendLogic.getInstance().getFriendById(imId);
            if (friend != null) {
                return friend.headMd5;
            }
        }
        return "";
    }

    /**
     * Uses the same imgType mapping as loadContactPhotoWithType and passes a positive imgType on
     * as the radius. Any imgType below -1 leaves the view untouched.
     */
    public final void showDefaultAvatar(SimpleDraweeView photoImageView, ResizeOptions imageSize, int imgType) {
        if (imgType == 0) {
            FrescoImageLoader.getInstance().loadResourceImage(R.drawable.default_headicon_online, photoImageView, imageSize);
        } else if (imgType == -1) {
            FrescoImageLoader.getInstance().loadResourceSized(R.drawable.default_headicon_online, imageSize, photoImageView);
        } else if (imgType > 0) {
            FrescoImageLoader.getInstance().loadResourceWithRadius(R.drawable.default_headicon_online, imageSize, photoImageView, imgType);
        }
    }

    @Override
    public String getTopicName(long topicId) {
        if (!VoiceUtils.isZero(topicId)) {
            Group group = GroupLogic.getInstance().getGroup(topicId);
            if (group != null) {
                return group.getDisplayName();
            }
        }
        return "";
    }

    @Override
    public void updateConferenceMemberFromLocal(ConferenceMember conferenceMember) {
        if (conferenceMember == null) {
            VoipFacade.logCallNotice(TAG, "updateConferenceMemberFromLocal:: member is null.");
            return;
        }
        if (conferenceMember.isAnonymousUser() || AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return;
        }
        Friend friend = FriendLogic.getInstance().getFriendById(conferenceMember.imid);
        if (friend != null) {
            //fallback
            conferenceMember.moniker = StringCheckUtils.isNullOrBlankText(friend.monikerName)
                    ? friend.getEmployeeName() : friend.monikerName;
            conferenceMember.lastUpdateTime = friend.getCorpId();
            conferenceMember.anonymousName = friend.getDepartmentName();
            conferenceMember.alternateName = friend.getMobile();
            conferenceMember.notified = friend.getSpecialAttrValue();
        }
    }

    @Override
    public List<ConferenceMember> getTopicMembers(long topicId) {
        boolean isAnonymous = AnonymousJoinConfLogic.getInstance().isAuthorized();
        if (isAnonymous) {
            return new ArrayList<>();
        } else {
            List<Friend> friends = GroupMemberDao.getInstance().getAtMembers(topicId);
            List<ConferenceMember> conferenceMemberList = new ArrayList<>();
            for (Friend friend : friends) {
                ConferenceMember conferenceMember = new ConferenceMember();
                conferenceMember.imid = friend.imId;
                conferenceMember.linkId = friend.baiduId;
                conferenceMember.nickname = friend.nickName;
                conferenceMemberList.add(conferenceMember);
            }
            return conferenceMemberList;
        }
    }

    @Override
    public String getShowName(long imId) {
        boolean isVoiceConf = VoiceUtils.isConfNumber(imId);
        if (isVoiceConf || AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return "";
        }
        Friend friend = FriendLogic.getInstance().getFriendById(imId);
        if (friend != null) {
            return friend.getShowName();
        } else {
            friend = FriendLogic.getInstance().getCachedFriendSync(imId);
            if (friend != null) {
                return friend.getShowName();
            }
        }
        return "";
    }

    @Override
    @NonNull
    public ConferenceMember getSelfMember() {
        User user = AccountManager2.getInstance().getNowUser();
        ConferenceMember conferenceMember = new ConferenceMember();
        if(user != null) {
            conferenceMember.imid = user.imid;
            conferenceMember.linkId = user.account;
            conferenceMember.nickname = user.nickname;
            conferenceMember.lastUpdateTime = user.getCorpId();
        }
        conferenceMember.terminalType = "android";
        conferenceMember.setCallState(4);
        return conferenceMember;
    }

    @Override
    public ConferenceMember getConferenceMember(long imId) {
        boolean isVoiceConf = VoiceUtils.isConfNumber(imId);
        if (isVoiceConf || AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return null;
        }
        Friend friend;
        if ((friend = FriendLogic.getInstance().getFriendById(imId)) == null) {
            return null;
        }
        ConferenceMember conferenceMember = new ConferenceMember();
        conferenceMember.imid = friend.imId;
        conferenceMember.linkId = friend.baiduId;
        conferenceMember.nickname = friend.nickName;
        //fallback
        conferenceMember.moniker = StringCheckUtils.isNullOrBlankText(friend.monikerName) ? friend.getEmployeeName() : friend.monikerName;
        conferenceMember.lastUpdateTime = friend.getCorpId();
        conferenceMember.anonymousName = friend.getDepartmentName();
        conferenceMember.alternateName = friend.getMobile();
        conferenceMember.notified = friend.getSpecialAttrValue();

        return conferenceMember;
    }

    @Override
    public List<ConferenceMember> getMembers(long confId) {
        return getTopicMembers(confId);
    }

    @Override
    public ConferenceMember getMember(long uid) {
        return getConferenceMember(uid);
    }

    /**
     * 成员信息取自本地好友记录，缓存即以本地记录补全该成员
     */
    @Override
    public void cacheMember(ConferenceMember member) {
        updateConferenceMemberFromLocal(member);
    }

    @Override
    public void cacheMembers(List<ConferenceMember> members) {
        refreshMembersInfo(members);
    }

    @Override
    public ConferenceMember getCurrentMember() {
        return getSelfMember();
    }

    @Override
    public String getConferenceName(long confId) {
        return getTopicName(confId);
    }

    @Override
    public String getContactName(long userId) {
        return getShowName(userId);
    }

    /**
     * size 为头像类型（0 普通，-1 指定尺寸，大于 0 为圆角半径）
     */
    @Override
    public boolean loadPhoto(long userId, SimpleDraweeView photoView, ResizeOptions requestOptions, boolean isRefresh, int size) {
        // isRefresh is passed through as discoherenceCheck, so it becomes the result for ids that
        // show no real avatar.
        return loadContactPhotoWithType(userId, photoView, requestOptions, isRefresh, size);
    }
}
