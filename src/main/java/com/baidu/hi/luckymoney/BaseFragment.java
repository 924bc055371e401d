/*
 * A base class for lucky-money fragments that ties a presenter to the fragment lifecycle. The
 * presenter is made in the constructor, attached in onActivityCreated and detached in
 * onDestroyView. The host must implement BackHandledInterface: it forwards touches to
 * dispatchTouchProcess and gets this fragment on each start. dispatchTouchProcess records how far
 * a drag moved and feeds a GestureDetector, whose fling callback calls checkFling. A main-thread
 * handler shows the loading indicator only after 500 ms, so work that ends sooner never shows it.
 */
package com.baidu.hi.luckymoney;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

public abstract class BaseFragment<T extends BasePresenter<U>, U extends LuckyMoneyBaseView>
        extends Fragment implements LuckyMoneyBaseView {
    /**
     * createPresenter runs inside the superclass constructor, before subclass field initializers,
     * so it must not rely on subclass fields.
     */
    public final T presenter;
    public static final int FLING_UP = 1;
    public static final int FLING_DOWN = 2;
    public static final int FLING_LEFT = 3;
    public static final int FLING_RIGHT = 4;
    public GestureDetector gestureDetector;
    public Handler handler;
    public MessageCallback messageCallback;
    public BackHandledInterface backHandler;
    /**
     * Both are measured from the ACTION_DOWN point: deltaX is signed, and deltaY is an absolute
     * distance.
     */
    public int deltaX, deltaY;
    /**
     * Marks that the current drag has already been handed to the host as a cancel.
     */
    public boolean istouched = false;
    public int lastX, lastY;

    public BaseFragment() {
        this.presenter = createPresenter();
    }

    /**
     * 执行具体的静滑处理
     * @param direction FLING_UP、FLING_DOWN、FLING_LEFT、FLING_RIGHT;
     */
    public abstract void checkFling(int direction);

    public void notifyWindowFocusChanged() { }
    /**
     * 初始化presenter
     * @return Presenter
     */
    public abstract T createPresenter();

    /**
     * 获取presenter
     * @return getPresenter
     */
    public T getPresenter() {
        return presenter;
    }

    /**
     * 获取UI
     * @return getUi
     */
    public abstract U getUi();

    /**
     * 手势监听
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The larger velocity picks the axis. A right fling counts only when the tracked drag
            // also passed the threshold: deltaX 120 and deltaY 30 gives FLING_RIGHT, while deltaX
            // 50 gives nothing. Left, up and down have no threshold.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    // right
                    if (deltaX > 80 && deltaY < 80) {
                        checkFling(FLING_RIGHT);
                    }
                } else {
                    // left
                    checkFling(FLING_LEFT);
                }
            } else {
                if (velocityY > 0) {
                    // down
                    checkFling(FLING_DOWN);
                } else {
                    // up
                    checkFling(FLING_UP);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * 监听activity的touch事件,判断是否处理手势导航
     */
    public boolean dispatchTouchProcess(MotionEvent ev) {
        boolean result = false;
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                istouched = false;
                deltaY = 0;
                deltaX = 0;
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int tempX = (int) ev.getX();
                int tempY = (int) ev.getY();
                deltaX = tempX - lastX;
                deltaY = Math.abs(tempY - lastY);
                //判断为手势右滑,直接给fragment处理
                if (deltaX > 80 && deltaY < 80 && !istouched) {
                    // The first time a drag crosses 80 px across and stays under 80 px vertically,
                    // a cancel copy goes to the host, and that event skips the gesture detector.
                    // Later moves reach the detector again because istouched is set.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    istouched = true;
                    if (backHandler != null) {
                        result |= backHandler.dispatchFragmentTouchEvent(cancelEvent);// 响应手势滑动
                    }
                    return result;
                }
            }
            // With no detector, which is before onCreate, touches are not handled.
            if (gestureDetector == null) {
                return false;
            }
            gestureDetector.onTouchEvent(ev);   //手势识别
            if (backHandler != null) {
                result = backHandler.dispatchFragmentTouchEvent(ev);// 不响应手势,继续原有功能
            }
        } catch (Exception e) {
        }
        return result;
    }

    abstract boolean onBackPressed();

    abstract void setLoading(boolean isShow);

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void showLoading(boolean isNow) {
        // A delayed show posts message 1, and handleMessage turns it into setLoading(true) unless
        // hiddenLoading removes it first. The handler exists only between onCreate and onDestroy.
        if (isNow) {
            setLoading(true);
        } else {
            final int showLoadingMsgWhat = 1;
            handler.sendEmptyMessageDelayed(showLoadingMsgWhat, 500);
        }
    }

    @Override
    public void hiddenLoading() {
        final int showLoadingMsgWhat = 1;
        handler.removeMessages(showLoadingMsgWhat);
        setLoading(false);
    }

    @Override
    public void showToast(String text) {
        Utils.postToastText(text);
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtil2.isNetworkAvailable(HiApplication.context);
    }

    public void removeMessages(int msgId) {
        handler.removeMessages(msgId);
    }

    /**
     * A pending message with the same id is replaced. The callback field holds one callback for
     * every id, so each call replaces it. Id 1 is kept for loading and never reaches the callback.
     */
    public void sendDelayedMessage(int msgId, long delay, MessageCallback messageCallback) {
        handler.removeMessages(msgId);
        this.messageCallback = messageCallback;
        handler.sendEmptyMessageDelayed(msgId, delay);
    }

    @Override
    public boolean isOnline() {
        return HiApplication.isOnline();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView(getUi());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement BackHandledInterface. Otherwise creation fails here
        // with a ClassCastException.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            gestureDetector = new GestureDetector(getActivity(), gestureListener) ;
            backHandler = (BackHandledInterface) getActivity();
            // Handler callbacks run on the main thread, where setLoading touches views.
            handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending messages are dropped, so neither setLoading nor the callback runs after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the attach in onActivityCreated, so the presenter holds the view only
        // while it exists.
        presenter.detachView(getUi());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the host on every start, so the most recently started fragment is the one
        // the host holds.
        backHandler.setFragment(this);
    }

    private boolean handleMessage(Message msg) {
        final int showLoadingMsgWhat = 1;
        if (msg.what == showLoadingMsgWhat) {
            setLoading(true);
        } else if (messageCallback != null) {
            messageCallback.callback(msg);
        }
        // Returning false lets the handler's own handleMessage run as well.
        return false;
    }
}
