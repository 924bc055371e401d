/*
 * Abstract activity base that installs a LoginLayout as its content, finds that layout's children
 * by the "id:" tags it sets, and reads such a name back from a view.
 */
package com.baidu.eap.lib.ui;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LoginUiActivity extends BaseActivity {

    public LoginLayout loginLayout;
    public static Pattern ID_PATTERN = Pattern.compile("id:(\\w+)", 0);

    @Nullable
    public <T extends View> T findViewByName(String viewId) {
        String tagId = "id:" + viewId;
        return loginLayout.findViewWithTag(tagId);
    }

    public View createContentView() {
        return loginLayout = new LoginLayout(this);
    }

    @Nullable
    public String getViewId(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String tagString = (String) tag;
            Matcher matcher = ID_PATTERN.matcher(tagString);
            // find matches anywhere in the tag, so "id:editTextUsername" yields
            // "editTextUsername".
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return null;
    }
}
