package com.baidu.hi.logic;

import com.baidu.hi.common.PreferenceUtil;

/**
 * Remembers whether the user has cleared the search history (1) so the cleared state survives a
 * restart.
 */
public final class SearchHistoryLogic {

    public static final String KEY_CLEAR_STATE = "search_history_clear_state";

    private SearchHistoryLogic() {
    }

    public static void setClearState(int state) {
        PreferenceUtil.putInt(KEY_CLEAR_STATE, state);
    }
}
