package com.baidu.meetkitlib.bean

import android.content.Context

import util.AudioItemDelegate
import util.ConfigManager

/**
 * 用户
 */
class UserManager private constructor(private var context: Context) {
    private var mUser: UserBean = UserBean("username", "")

    /**
     * Persists the whole user as JSON after every change.
     */
    fun setServerUrl(mServerUrl: String) {
        mUser.serverUrl = mServerUrl
        AudioItemDelegate.Companion.getInstance(context).putString("user", ConfigManager.Companion.toJson(mUser))
    }

    fun setUsername(mUsername: String) {
        mUser.username = mUsername
        AudioItemDelegate.Companion.getInstance(context).putString("user", ConfigManager.Companion.toJson(mUser))
    }


    /**
     * Keeps the default user when nothing is stored under "user".
     */
    init {
        val user = AudioItemDelegate.Companion.getInstance(context).getString("user", "")
        if (user.isNotEmpty())
            mUser = ConfigManager.Companion.fromJson(user, UserBean::class.java)
    }

    companion object {
        /**
         * Returns a new manager on every call, each reloading the stored user.
         */
        fun instance(context: Context): UserManager {
            return UserManager(context)
        }
    }

    fun getUser(): UserBean {
        return mUser
    }
}
