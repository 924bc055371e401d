package com.baidu.hi.activities;

import android.view.View;
import android.widget.CheckBox;

 class FriendsSelector$8
    implements View.OnClickListener
{
    final FriendsSelector this$0;
    final CheckBox val$checkBox;
    final String val$key;

     FriendsSelector$8(FriendsSelector friendsselector, CheckBox checkbox, String s)
    {
        this$0 = friendsselector;
        val$checkBox = checkbox;
        val$key = s;
    }

    @Override
    public void onClick(View view)
    {
        // Removing the tapped chip also unchecks its row and drops the key from the static
        // selection, keeping all three in step.
        this$0.selectorTo.removeView(view);
        view.setVisibility(View.GONE);
        val$checkBox.setChecked(false);
        FriendsSelector.selectedFriends.remove(val$key);
        this$0.selectorToScroll.fullScroll(66);
    }
}
