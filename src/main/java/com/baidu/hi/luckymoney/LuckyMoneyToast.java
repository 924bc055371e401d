/*
 * Shows a short toast at the bottom of the screen with a custom layout holding an icon and a
 * message, reached through a lazily created shared instance. showToast resolves a string resource
 * and hands over to showToastText, which inflates the layout, fills its image and text views and
 * shows a new Toast on each call.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;

/**
 * 公用吐司实现类
 */

public class LuckyMoneyToast {

    public static LuckyMoneyToast instance;

    public static LuckyMoneyToast getInstance() {
        if (instance == null) {
            instance = new LuckyMoneyToast();
        }
        return instance;
    }

    /**
     * 显示吐司
     *
     * @param context 上下文对象
     * @param root    root视图
     * @param imgRes  img图片res
     * @param msg     Toast消息文本内容
     */
    @SuppressLint("InflateParams")
    public void showToastText(Context context, ViewGroup root, int imgRes, String msg) {
        // Inflating with a null parent is why the InflateParams lint warning is suppressed; the
        // root argument is not passed to the inflater.
        View v = LayoutInflater.from(context).inflate(R.layout.lucky_money_toast_comm, null);
        ImageView img = v.findViewById(R.id.img);
        img.setImageResource(imgRes);
        TextView toastDesc = v.findViewById(R.id.desc);
        toastDesc.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    /**
     * 显示吐司
     *
     * @param context 上下文对象
     * @param root    root视图
     * @param imgRes  img图片res
     * @param msgRes  Toast消息文本资源id
     */
    public void showToast(Context context, ViewGroup root, int imgRes, int msgRes) {
        String msg = context.getString(msgRes);
        this.showToastText(context, root, imgRes, msg);
    }
}
