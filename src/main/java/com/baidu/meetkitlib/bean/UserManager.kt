/*
 * Keeps a UserBean in memory, loaded from the "user" preference key on construction; each setter
 * rewrites the whole bean there as JSON.
 */
package com.baidu.meetkitlib.bean

import android.content.Context

import util.JsonUtils
import util.SpStore

/**
 * 用户
 */
class UserManager private constructor(private var context: Context) {
    /**
     * Default kept when the stored string is empty.
     */
    private var mUser: UserBean = UserBean("username", "")

    fun setServerUrl(mServerUrl: String) {
        mUser.serverUrl = mServerUrl
        SpStore.instance(context).putString("user", JsonUtils.toJson(mUser))
    }

    fun setUsername(mUsername: String) {
        mUser.username = mUsername
        SpStore.instance(context).putString("user", JsonUtils.toJson(mUser))
    }


    init {
        val user = SpStore.instance(context).getString("user", "")
        if (user.isNotEmpty())
            mUser = JsonUtils.fromJson(user, UserBean::class.java)
    }

    companion object {
        /**
         * Builds a new manager per call, each rereading preferences.
         */
        fun instance(context: Context): UserManager {
            return UserManager(context)
        }
    }

    fun getUser(): UserBean {
        return mUser
    }
}
