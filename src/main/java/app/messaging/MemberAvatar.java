/*
 * Chooses and loads the avatar shown for a conference member in a SimpleDraweeView.
 * setMemberAvatar picks a style from the kind of member. For members with a phoneKey it looks up
 * the phone contact on a worker thread, then draws on the main thread and stores the result on the
 * member so the lookup happens only once. setMemberAvatarWithSize is the sized entry point. It
 * handles anonymous sessions, the logged-in user, members with a meeting id, and regular users
 * through ContactInfoCache.findContactPhoto.
 */
package app.messaging;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import com.baidu.hi.R;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class MemberAvatar {

    public static final String TAG = "g";

    /**
     * A known contact is drawn from a short display name built from its name, or from its first
     * cellphone number when the name is empty. Contacts of type 2 get a different default
     * drawable.
     */
    public static void setContactAvatar(PhoneContact contact, String phone, SimpleDraweeView imageView, ResizeOptions imageSize) {
        if (null != contact) {
            String name = !TextUtils.isEmpty(contact.getName()) ? contact.getName() : contact.getCellphone()[0];
            String displayName = PhoneContactUtils.getShortDisplayName(name);
            int defaultImageId = R.drawable.ic_default_headicon9;
            if (contact.getType() == 2) {
                defaultImageId = R.drawable.ic_default_headicon2;
            }
            FrescoImageLoader.getInstance().loadHeadIcon(imageView, displayName, defaultImageId, imageSize);
        } else {
            // With no contact, the last four characters of the phone are used, so "5550123" gives
            // "0123". A shorter phone is used whole, and a null phone gives "".
            String lastFourMobileNumber;
            if (phone != null && phone.length() >= 4) {
                lastFourMobileNumber = phone.substring(phone.length() - 4);
            } else {
                lastFourMobileNumber = phone;
            }
            FrescoImageLoader.getInstance().loadHeadIcon(imageView, lastFourMobileNumber == null ? "" : lastFourMobileNumber, R.drawable.ic_default_headicon1, imageSize);
        }
    }

    /**
     * Runs on a worker thread. Only findContact runs here, and the member fields and the view are
     * changed in the lambda posted to the main thread.
     */
    public static void loadContactAvatarAsync(ConferenceMember member, String phone, SimpleDraweeView imageView, ResizeOptions imageSize) {
        PhoneContact contact = PhoneContactManager.getInstance().findContact(member.phoneKey);
        ThreadDispatcher.getInstance().postMain(() -> {
            member.contact = contact;
            member.contactLoaded = true;
            forwardContactAvatar(contact, phone, imageView, imageSize);
        });
    }

    public static void setMemberAvatar(@NonNull final ConferenceMember member, @NonNull final SimpleDraweeView imageView, final ResizeOptions imageSize) {
        // The order of checks sets priority: anonymous state first, then web member, then the
        // Cisco meeting type, then phone contact. Anything left gets the default online icon.
        if (member.isAnonymousState()) {
            FrescoImageLoader.getInstance().loadHeadDefault(imageView, PhoneContactUtils.getShortDisplayName(member.nickname), R.drawable.ic_default_headicon2);
        } else if (member.isWebim()) {
            FrescoImageLoader.getInstance().loadWebImage(imageView);
        } else if (member.isCisco()) {
            FrescoImageLoader.getInstance().loadMeetingHead(imageView);
        } else if (!TextUtils.isEmpty(member.phoneKey)) {
            final String phone = member.phoneKey;
            // contactLoaded becomes true even when no contact was found. A failed lookup is then
            // not repeated, and setContactAvatar falls back to the phone digits.
            if (member.contactLoaded) {
                setContactAvatar(member.contact, phone, imageView, imageSize);
            } else {
                // look up the phone contact off the main thread
                ThreadDispatcher.getInstance().postWork(() -> loadContactAvatarAsync(member, phone, imageView, imageSize));
            }
        } else {
            FrescoImageLoader.getInstance().loadResourceImage(R.drawable.default_headicon_online, imageView, imageSize);
        }
    }

    public static void setMemberAvatarWithSize(@NonNull ConferenceMember conferenceMember, @NonNull SimpleDraweeView imageView,
                                               int imageSize) {
        // A size of 0 or less is logged, and the view is left as it was.
        if (imageSize <= 0) {
            VoipFacade.logCallNotice(TAG, "imageSize is illegal");
            return;
        }
        ResizeOptions size = new ResizeOptions(imageSize, imageSize);
        boolean isAnonymous = AnonymousJoinConfLogic.getInstance().isAuthorized();
        if (isAnonymous) {
            FrescoImageLoader.getInstance().loadOnlineHeadSized(null, size, imageView);
            return;
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.e(TAG, "setMemberAvatar:user is null");
            return;
        }
        // The logged-in user's own avatar comes from the account's head value and not from the
        // friend list.
        if (conferenceMember.imid == nowUser.imid) {
            FrescoImageLoader.getInstance().loadAvatar(AccountManager2.getInstance().getNowUser().head, conferenceMember.imid, size, imageView);
        } else {
            if (conferenceMember.hasMeetingId()) {
                FrescoImageLoader.getInstance().loadMeetingHead(imageView);
            } else if (!conferenceMember.isAnonymousUser()) {
                // Non-anonymous members who are not the logged-in user are loaded through the
                // in-call presenter's ContactInfoCache.
                InCallPresenter.getInstance().getContactInfoCache().findContactPhoto(conferenceMember.imid, imageView, size);
            } else {
                setMemberAvatar(conferenceMember, imageView, size);
            }
        }
    }

    public static void forwardContactAvatar(PhoneContact contact, String phone, SimpleDraweeView imageView, ResizeOptions imageSize) {
        setContactAvatar(contact, phone, imageView, imageSize);
    }

}
