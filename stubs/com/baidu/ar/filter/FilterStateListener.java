// Stand-in for com.baidu.ar.filter.FilterStateListener (AR SDK).
package com.baidu.ar.filter;

import java.util.HashMap;

public interface FilterStateListener {
    void onFilterStateChanged(HashMap<FilterNode, Boolean> states, String caseId);
}
