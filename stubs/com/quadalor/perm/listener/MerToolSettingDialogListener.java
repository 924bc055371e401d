// Stand-in for com.quadalor.perm.listener.MerToolSettingDialogListener (merchant permission SDK).
package com.quadalor.perm.listener;

public interface MerToolSettingDialogListener {
    void onCloseSettingDialog();

    void onGotoSetting();
}
