/*
 * Declares the lookups the call screens rely on: members by conference or topic, single members by
 * id, display names for contacts, conferences and topics, and loading of contact or topic photos
 * into SimpleDraweeView controls. ContactsAsyncHelper holds one instance, obtained from
 * ConferenceDbProvider, and runs its member, name and photo lookups through it. It uses the
 * boolean returned by loadPhoto to decide whether a photo request must wait for a contact query.
 */
package app.messaging;

import com.baidu.hi.voice.entities.ConferenceMember;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

/**
 * 联系人缓存接口
 */
public interface ContactCache {

    /**
     * 查询成员列表
     */
    List<ConferenceMember> getMembers(long confId);

    /**
     * 查询成员
     */
    ConferenceMember getMember(long uid);

    /**
     * 缓存成员
     */
    void cacheMember(ConferenceMember member);

    /**
     * 缓存成员列表
     */
    void cacheMembers(List<ConferenceMember> members);

    /**
     * 查询当前成员
     */
    ConferenceMember getCurrentMember();

    /**
     * 查询群名称
     */
    String getConferenceName(long confId);

    /**
     * 查询群名称
     */
    String getTopicName(long confId);

    /**
     * 查询联系人显示名字
     */
    String getContactName(long userId);

    /**
     * 加载联系人头像
     *
     * @param photoView 需要显示的头像控件
     */
    boolean loadPhoto(long userId, SimpleDraweeView photoView, ResizeOptions requestOptions, boolean isRefresh,
                      int size);

    /**
     * 加载组头像资源
     */
    void loadTopicPhoto(long topicId, SimpleDraweeView photoView, int size);

    /**
     * 以本地联系人信息补全成员（备注、公司等）
     */
    void refreshMembersInfo(List<ConferenceMember> conferenceMembers);

    void updateConferenceMemberFromLocal(ConferenceMember conferenceMember);

    /**
     * Unlike loadPhoto, this and loadContactPhotoWithType take no size argument; the helper's
     * pending-request retry only ever goes through loadPhoto.
     */
    boolean loadContactPhoto(long imId, SimpleDraweeView photoImageView, ResizeOptions imageSize, boolean discoherenceCheck);

    boolean loadContactPhotoWithType(long imId, SimpleDraweeView photoImageView, ResizeOptions imageSize, boolean discoherenceCheck, int imgType);

    String getHeadMd5(long imId);

    List<ConferenceMember> getTopicMembers(long topicId);

    String getShowName(long imId);

    ConferenceMember getSelfMember();

    ConferenceMember getConferenceMember(long imId);
}
