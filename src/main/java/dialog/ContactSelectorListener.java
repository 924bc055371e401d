/*
 * Captures the search row holder, its data map and the contact's values when the call menu is
 * built. Each menu click is forwarded, with all of them, to the static
 * ViewHolderFriend.onCallMenuItem. The listener keeps no state beyond these final fields, so one
 * instance serves every click on the menu it is set on.
 */
package dialog;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.search.viewholder.ViewHolderFriend;

import java.util.HashMap;

/**
 * 联系人电话菜单点击处理: hands the chosen entry of the call menu back to the search row.
 */
public final class ContactSelectorListener implements AdapterView.OnItemClickListener {
    /**
     * Set once in the constructor and never reassigned; the listener only reads them to pass them
     * on.
     */
    public final ViewHolderFriend holder;
    public final HashMap<String, String> item;
    public final String[] voiceCalls;
    public final String voiceCall;
    public final long imId;
    public final String vcardExport;
    public final String phoneMobile;
    public final String monikerName;
    public final String staffDetail;
    public final String nickname;
    public final String baiduId;
    public final String email;
    public final String tel;
    public final String transferCall;
    public final String videoCall;

    /**
     * Most parameters are Strings, so the compiler cannot catch two swapped arguments. Keep this
     * order the same as the order onItemClick passes them on.
     */
    public ContactSelectorListener(final ViewHolderFriend holder, final HashMap<String, String> item,
                                   final String[] voiceCalls, final String voiceCall, final long imId,
                                   final String vcardExport, final String phoneMobile, final String monikerName,
                                   final String staffDetail, final String nickname, final String baiduId,
                                   final String email, final String tel, final String transferCall,
                                   final String videoCall) {
        this.holder = holder;
        this.item = item;
        this.voiceCalls = voiceCalls;
        this.voiceCall = voiceCall;
        this.imId = imId;
        this.vcardExport = vcardExport;
        this.phoneMobile = phoneMobile;
        this.monikerName = monikerName;
        this.staffDetail = staffDetail;
        this.nickname = nickname;
        this.baiduId = baiduId;
        this.email = email;
        this.tel = tel;
        this.transferCall = transferCall;
        this.videoCall = videoCall;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The captured values go first, in constructor order, then the click's own adapter view,
        // row view, position and id, unchanged.
        ViewHolderFriend.onCallMenuItem(holder, item, voiceCalls, voiceCall, imId, vcardExport, phoneMobile,
                monikerName, staffDetail, nickname, baiduId, email, tel, transferCall, videoCall,
                adapterView, view, position, id);
    }
}
