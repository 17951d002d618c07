/*
 * Caches the current user as JSON in a private SharedPreferences file. saveUserInfo serializes a
 * UserInfo with Gson under one key, getUserInfo parses it back, and clearUserInfo removes the key.
 * The lazily created singleton opens the preferences file once through the application context,
 * and fetchUserInfo asks ApiManager for fresh user data.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 用户信息管理器
 */

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    private static final String KEY_USER_INFO = "userInfo";
    private static UserInfoManager instance ;
    private SharedPreferences prefs;

    private UserInfoManager(){
        prefs = DollLiveApplication.getInstance().getSharedPreferences("dolllive", Context.MODE_PRIVATE);
    }

    public static UserInfoManager getInstance() {
        if(instance == null) {
            instance = new UserInfoManager();
        }
            return instance;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfo userInfo){
        String userInfoJson = new Gson().toJson(userInfo);
        // apply writes to disk in the background, but getUserInfo sees the new value immediately.
        prefs.edit().putString(KEY_USER_INFO,userInfoJson).apply();
    }

    /**
     * 获取保存的用户信息
     */
    public UserInfo getUserInfo(){
        String userInfoJson = prefs.getString(KEY_USER_INFO,"");
        // A missing key yields the default "", which counts as empty, so a user who was never
        // saved or was cleared comes back as null.
        if(TextUtils.isEmpty(userInfoJson)){
            return null;
        }else{
            UserInfo userInfo = new Gson().fromJson(userInfoJson,UserInfo.class);
            return userInfo;
        }
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo(){
        prefs.edit().remove(KEY_USER_INFO).apply();
    }

    /**
     * 请求最新的用户信息
     */
    public void fetchUserInfo(){
        ApiManager.getInstance().refreshUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

}
