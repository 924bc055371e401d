/*
 * Callback invoked on visibility, given the context, engine, chat info and an int type.
 */
package syribex.ability;

import android.content.Context;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.parser.SyriBexEngine;

/**
 * 可见监听
 *
 */
public interface AppearListener {
    void onAppear(Context context, SyriBexEngine engine, ChatInfo chatInfo, int type);
}
