package newhome;

import android.app.Activity;

/**
 * The screen side of a sign-in flow: what the user signed in as (from the EAC SDK) and the loading
 * state the flow drives.
 */
public interface LoginUiCallback {

    void closeLoadingAlert();

    Activity getActivity();

    String getBeepTgt();

    String getBindDeviceMd5();

    int getCorpId();

    String getEacType();

    String getUserName();

    boolean isBeepResult();

    boolean isFinishing();

    void showLoginLoading();
}
