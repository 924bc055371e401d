/*
 * Single-method callback that hands back one EpsProfileEntity.
 */
package luckymoney.callback;

import com.baidu.hi.eapp.entity.EpsProfileEntity;

public interface EpsProfileCallback {
    void onEpsProfile(EpsProfileEntity profile);
}
