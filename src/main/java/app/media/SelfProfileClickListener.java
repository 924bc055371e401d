/*
 * Opens the FriendData screen for the user id held by AccountManager2, with the same info_type 1
 * the other-party avatar click uses.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.ChatInformation;

import account2.AccountManager2;

public class SelfProfileClickListener implements View.OnClickListener {
    public final ChatInformation info;
    public final Context context;

    public SelfProfileClickListener(ChatInformation info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The chat info is only a guard; none of its ids are read, so any non-null info opens the
        // same screen.
        if (info != null && context != null) {
            Intent it = new Intent(context, FriendData.class);
            it.putExtra("info_type", 1);
            it.putExtra("im_id", AccountManager2.getInstance().getUserIdValue());
            context.startActivity(it);
        }
    }
}
