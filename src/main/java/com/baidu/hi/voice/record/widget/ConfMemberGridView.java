/*
 * Shows a title and a grid of member avatars. setList copies the given members, and layoutMembers
 * removes the current user, splits the rest into balanced rows of at most five, and adds one
 * avatar view per member. Avatars come from one of three sources: the contact photo cache for
 * regular members, a web head for webim anonymous members, or, for other anonymous members, a
 * phone contact looked up on a worker thread and drawn back on the main thread.
 */
package com.baidu.hi.voice.record.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.messaging.PhoneContactUtils;
import app.messaging.ThreadDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import account2.AccountManager2;

public class ConfMemberGridView extends FrameLayout {

    public TextView titleView;

    public LinearLayout membersContainer;

    public List<ConferenceMember> members;

    public int imageSize;

    public ConfMemberGridView(@NonNull Context context) {
        this(context, null);
    }

    public ConfMemberGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfMemberGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View.inflate(context, R.layout.voip_record_avatar_grid, this);
        members = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.title);
        membersContainer = (LinearLayout) findViewById(R.id.members);
        // This is the default avatar size. setImageSize changes it only for later layouts.
        imageSize = getContext().getResources().getDimensionPixelOffset(R.dimen.hw_0);
    }

    public final void layoutMembers() {
        membersContainer.removeAllViews();
        // The current user is removed first, so the row arithmetic counts only the other members.
        Iterator<ConferenceMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            ConferenceMember member = iterator.next();
            if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                iterator.remove();
            }
        }
        final int totalSize = members.size();
        // The row count rounds up. For example, 7 members give 7 / 5 + 1 = 2 rows, and 0 members
        // give 0 rows and an empty grid.
        int row = (totalSize % 5 == 0) ? (totalSize / 5) : (totalSize / 5 + 1);
        if (row == 0) {
            return;
        }
        // The per-row size also rounds up so rows come out balanced. For example, 7 members over 2
        // rows give size 4 and rows of 4 and 3; 11 members over 3 rows give size 4 and rows of 4,
        // 4 and 3.
        int space = totalSize % row;
        int size = totalSize / row;
        if (space != 0) {
            size++;
        }
        LinearLayout lv = null;
        int rowIndex = 0;
        for (int index = 0; index < members.size(); index++) {
            ConferenceMember member = members.get(index);
            if (member.imid != AccountManager2.getInstance().getUserIdValue()) {
                final Context context = getContext();
                if (context == null) {
                    // Returning here leaves only the rows and avatars built so far.
                    return;
                }
                final SimpleDraweeView av = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                int margins = Utils.dpToPxInt(getContext(), 5.0f);
                params.setMargins(margins, margins, margins, margins);
                av.setLayoutParams(params);
                final ResizeOptions resizeOptions = new ResizeOptions(imageSize, imageSize);
                if (!member.isAnonymousUser()) {
                    // Regular members are looked up by imid in the shared contact photo cache.
                    InCallPresenter.getInstance().getContactInfoCache().findContactPhoto(member.imid, av, resizeOptions);
                } else {
                    if (member.isWebim()) {
                        FrescoImageLoader.getInstance().loadWebHead(av, resizeOptions);
                    } else {
                        final String phoneKey = member.phoneKey;
                        // The phone key is captured before posting, and the contact lookup runs on
                        // a worker thread.
                        ThreadDispatcher.getInstance().postWork(() -> loadContactAvatar(phoneKey, av, resizeOptions));
                    }
                    av.setVisibility(VISIBLE);
                }


                // Since index counts the filtered list from 0, a new row starts every size
                // members.
                if (index % size == 0) {
                    lv = new LinearLayout(getContext());
                    lv.setOrientation(LinearLayout.HORIZONTAL);
                    lv.setGravity(Gravity.CENTER_HORIZONTAL);
                    rowIndex += 1;
                    // Rows after the first get an explicit full width and wrap height; the first
                    // row keeps the params that membersContainer generates by default.
                    if (rowIndex > 1) {
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        lv.setLayoutParams(llp);
                    }
                    membersContainer.addView(lv);
                }


                if (lv != null)
                    lv.addView(av);
            }
        }
    }

    public void setList(List<ConferenceMember> list) {
        // The list is copied, so removing the current user does not change the caller's list. list
        // must be non-null, because addAll throws on null.
        this.members.clear();
        this.members.addAll(list);
        layoutMembers();
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        // color is a color resource id, resolved through the application's resources with no
        // theme.
        titleView.setTextColor(HiApplication.getInstance().getResources().getColor(color, null));
    }

    public static void loadContactAvatar(String phoneKey, SimpleDraweeView av, final ResizeOptions resizeOptions) {
        // The lookup runs on the calling thread, which is the worker thread from layoutMembers,
        // and only the view update is posted to the main thread.
        final PhoneContact contact = PhoneContactManager.getInstance().findContact(phoneKey);
        ThreadDispatcher.getInstance().postMain(() -> loadAvatar(contact, phoneKey, av, resizeOptions));
    }

    public static void loadAvatar(PhoneContact contact, String phoneKey, SimpleDraweeView av, final ResizeOptions resizeOptions) {
        // A found contact is used only when the current user is a corp owner. It shows a short
        // form of the contact's name, or of phoneKey when the name is empty, with a default icon
        // chosen by contact type 2.
        if (contact != null && CorpLogic.getInstance().isCorpOwner()) {
            String name = !TextUtils.isEmpty(contact.getName()) ? contact.getName() : phoneKey;
            name = PhoneContactUtils.getShortDisplayName(name);
            @DrawableRes int defaultHeadId = (contact.getType() == 2)
                    ? R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9;
            FrescoImageLoader.getInstance().loadHeadIcon(av, name, defaultHeadId, resizeOptions);
        } else {
            String defaultHeadStr = phoneKey;
            // Otherwise the last four characters label the head, so "abcdef" shows "cdef". A
            // shorter key is used whole, and a null key becomes "".
            if (phoneKey != null && phoneKey.length() >= 4) {
                defaultHeadStr = phoneKey.substring(phoneKey.length() - 4);
            }
            FrescoImageLoader.getInstance().loadHeadIcon(
                    av, defaultHeadStr == null ? "" : defaultHeadStr,
                    R.drawable.ic_default_headicon1, resizeOptions);
        }
    }
}
