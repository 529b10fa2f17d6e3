/*
 * Stores the logged-in user as a single JSON string in the private "parent_center_user"
 * preferences.
 */
package com.jalnoren.plugin.parentcenter.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.bean.UserBean;

/**
 * 保存登录的用户
 */
public class UserManager {

    public static void saveUser(UserBean user) {
        // Each call overwrites the previous user under the key "user". apply() writes to disk in
        // the background, so the call returns before the data is saved.
        App.getContext().getSharedPreferences("parent_center_user", Context.MODE_PRIVATE)
                .edit().putString("user", new Gson().toJson(user)).apply();
    }
}
