/*
 * Checks a drawn gesture pattern with fail limits that persist across launches: counts live in the
 * ".beep.failcount" preferences under keys prefixed by the user signature. onCreate restores the
 * counts and decides whether input is locked, and onPatternOK refuses input while a lock holds.
 * doPatternVerify compares the encrypted pattern with the saved one, then either clears all
 * records and calls patternPass or raises the counts and may lock. Subclasses supply emailVerify
 * and the callback for exception reports, and can override the empty hooks.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.utils.LogUtil;

import java.util.Calendar;

import app.beep.model.GestureConfig;
import app.beep.model.StoredUserInfo;

public abstract class BaseVerifyActivity extends GestureLockActivity {
    public static final String TAG10 = "BaseVerifyActivity";
    /**
     * Misses since the last reset, compared with the config's retryNum to start a timed lock.
     */
    public int failCount;
    /**
     * Misses on the recorded day; reaching maxFailCountDay blocks input for the rest of that day.
     */
    public int failCountDay;
    /**
     * Day of month of the last miss; a different day at the next onCreate wipes all counts.
     */
    public int recordDay;
    /**
     * Wall-clock millis when the timed lock began, 0 when none is recorded.
     */
    public long lastLockTime;
    public int maxFailCountDay;
    public int lockDuration;
    public StoredUserInfo info;
    /**
     * True while input is blocked; onStart calls onGestureNotLock only when this is false.
     */
    public boolean limitAuth;

    /**
     * Release builds return whole minutes, others whole seconds: 150000 ms gives 2 or 150. Callers
     * add 1, so 150000 ms left shows as 3 in release.
     */
    public int milliToMin(long milli) {
        return (int) (BPInnerManager.instance().release() ? milli / 1000 / 60 : milli / 1000);
    }

    public void showFailedDialog(int min) {
        showLockDialog(getString(R.string.gesture_lock_dialog, min));
    }

    public void showTodayTooManyDialog() {
        showLockDialog(getString(R.string.too_many_error_today));
    }

    /**
     * Close dismisses the dialog and finishes the activity; the second button dismisses it and
     * calls emailVerify.
     */
    public final void showLockDialog(String content) {
        showMsgDialog(content, R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMsgDialog();
                finish();
            }
        }, R.string.forget_ges, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMsgDialog();
                emailVerify();
            }
        });
    }

    public final String getSavedPattern() {
        // When the stored facet id matches the manager's, the encrypted pattern is read from
        // preferences with "" as the fallback; otherwise the gesture kept in the user info is
        // used.
        if (info.getFacetId().equals(BPInnerManager.instance().getFacetId())) {
            SharedPreferences sharedPreferences = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
            return sharedPreferences.getString(BPInnerManager.instance().getUserSignature() + ".pattern", "");
        } else {
            return info.getGesture();
        }
    }

    public void clearAllRecord() {
        // Clears the stored record through BPInnerManager, then zeroes the in-memory state to
        // match.
        BPInnerManager.instance().clearFailCountRecord(getActivity());
        failCount = 0;
        failCountDay = 0;
        lastLockTime = 0;
        limitAuth = false;
    }

    public void clearPartRecord() {
        // The stored failCountDay and recordday are kept, so the daily count survives the next
        // onCreate.
        SharedPreferences.Editor editor = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE).edit();
        editor.remove(BPInnerManager.instance().getUserSignature() + ".failCount");
        editor.remove(BPInnerManager.instance().getUserSignature() + ".lastlocktime");
        editor.apply();
        failCount = 0;
        lastLockTime = 0;
        limitAuth = false;
    }

    public void doPatternVerify(String pattern) {

        IBeepManager manager = beep.getBeepManager();
        // Without a native manager nothing is compared and no miss is counted.
        if (manager == null) {
            LogUtil.w(TAG10, "beepManager is null");
            return;
        }

        LogUtil.d(TAG10, "doPatternVerify");

        // The input is encrypted first, so both sides are compared in the same encrypted form.
        if (manager.encryptGesture(pattern).equals(getSavedPattern())) {
            clearAllRecord();
            patternPass(pattern);
        } else {
            failCount += 1;
            failCountDay += 1;
            lockView.setViewMode(2);
            SharedPreferences.Editor editor = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE).edit();
            // recordday is written on every miss, so the next onCreate on the same day keeps the
            // counts.
            editor.putInt(BPInnerManager.instance().getUserSignature() + ".recordday", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            editor.putInt(BPInnerManager.instance().getUserSignature() + ".failCount", failCount);
            editor.putInt(BPInnerManager.instance().getUserSignature() + ".failCountDay", failCountDay);
            GestureConfig config = BPInnerManager.instance().getPullConfig();
            // The daily limit is tested first: if one miss reaches both limits at once, the daily
            // dialog and exception report win and no lock time is stored.
            if (failCountDay == maxFailCountDay) {
                limitAuth = true;
                subContentError(getString(R.string.too_many_error_today));
                showTodayTooManyDialog();
                beep.getBeepManager().exceptionReport(info.toUserInfo(), 4009, "gesture failed too many one day", getCallback());
            } else if (failCount == config.retryNum) {
                limitAuth = true;
                subContentError(getString(R.string.gesture_lock_dialog, config.lockTime));
                showFailedDialog(config.lockTime);
                lastLockTime = System.currentTimeMillis();
                editor.putLong(BPInnerManager.instance().getUserSignature() + ".lastlocktime", lastLockTime);
            } else {
                limitAuth = false;
                // Otherwise the remaining tries are shown, for example retryNum 5 and failCount 3
                // gives 2.
                subContentError(getString(R.string.gesture_wrong_txt, BPInnerManager.instance().getPullConfig().retryNum - failCount));
            }
            // Every failing branch above is saved together by this single apply.
            editor.apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled child page cancels and closes this one as well.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside release builds the daily limit is maxRetry minus 5 and the lock is lockMillis
        // divided by 60; with maxRetry 10 the limit is 5.
        if (BPInnerManager.instance().release()) {
            maxFailCountDay = BPInnerManager.instance().getPullConfig().maxRetry;
            lockDuration = BPInnerManager.instance().getPullConfig().lockMillis();
        } else {
            maxFailCountDay = BPInnerManager.instance().getPullConfig().maxRetry - 5;
            lockDuration = BPInnerManager.instance().getPullConfig().lockMillis() / 60;
        }
        info = BPInnerManager.instance().getCurrentStoredUserInfo();
        // Nothing can be checked without stored user info, so the page stops and closes before any
        // counts are read.
        if (info == null) {
            Toast.makeText(getActivity(), R.string.user_info_not_exist, Toast.LENGTH_SHORT).show();
            stopVerify = true;
            finish();
            return;
        }
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences sharedPreferences = getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
        recordDay = sharedPreferences.getInt(BPInnerManager.instance().getUserSignature() + ".recordday", 0);
        // On a new day every count resets and input is enabled, and the later checks are skipped.
        if (currentDay != recordDay) {
            limitAuth = false;
            onGestureNotLock();
            clearAllRecord();
            return;
        }
        failCountDay = sharedPreferences.getInt(BPInnerManager.instance().getUserSignature() + ".failCountDay", 0);
        // The daily limit is checked before the timed lock and returns early, so failCount is
        // never loaded when it is hit.
        if (failCountDay >= maxFailCountDay) {
            limitAuth = true;
            subContentError(getString(R.string.too_many_error_today), false);
            return;
        }
        failCount = sharedPreferences.getInt(BPInnerManager.instance().getUserSignature() + ".failCount", 0);
        if (failCount == BPInnerManager.instance().getPullConfig().retryNum) {
            lastLockTime = sharedPreferences.getLong(BPInnerManager.instance().getUserSignature() + ".lastlocktime", 0);
            // Remaining lock time: locked at t with lockDuration 600000 and now at t + 120000
            // leaves 480000, shown in release as 9 minutes.
            long duration = (int) (lastLockTime + lockDuration - System.currentTimeMillis());
            if (duration >= 0) {
                limitAuth = true;
                subContentError(getString(R.string.gesture_lock_dialog, milliToMin(duration) + 1), false);
            } else {
                limitAuth = false;
                onGestureNotLock();
                // An expired lock clears the lock state and re-enables input through
                // onGestureNotLock.
                clearPartRecord();
            }
        }
    }

    @Override
    public void onPatternOK(String patternText) {
        // A subclass may consume the pattern first by returning true from this hook.
        if (onPatternOkFirstStep(patternText)) {
            return;
        } else if (failCountDay == maxFailCountDay) {
            lockView.clearPattern();
            subContentError(getString(R.string.too_many_error_today));
        } else if (failCount == BPInnerManager.instance().getPullConfig().retryNum && lastLockTime != 0) {
            long duration = (int) (lastLockTime + lockDuration - System.currentTimeMillis());
            if (duration >= 0) {
                lockView.clearPattern();
                subContentError(getString(R.string.gesture_lock_dialog, milliToMin(duration) + 1));
            } else {
                // The expired lock is cleared before checking, so this attempt counts as the first
                // miss of a new run.
                clearPartRecord();
                doPatternVerify(patternText);
            }
        } else {
            doPatternVerify(patternText);
        }
    }

    public boolean onPatternOkFirstStep(String patternText) {
        return false;
    }

    @Override
    public void onSwitch() {

    }

    public void patternPass(String patternText) {

    }

    public abstract void emailVerify();

    public abstract IBeepManagerCallback getCallback();

    @Override
    public void onStart() {
        super.onStart();
        if (!limitAuth) {
            onGestureNotLock();
        }
    }

    @Override
    public void onAuthenticated() {
        // Success by another means resets every count, including the daily one.
        clearAllRecord();
    }

    public void onGestureNotLock() {

    }
}
