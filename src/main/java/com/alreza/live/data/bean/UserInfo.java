/*
 * Gson fills this from the server's JSON: fields without SerializedName use their own names as
 * keys, and the rest map from snake_case keys. Identity, profile and money fields have setters, so
 * the app can change the cached user. Email, the easemob and tim credentials and the first-charge
 * flag have only getters, so they change only when a new object is parsed.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Logged-in user as the server sends it; kept by UserInfoManager.
 */
public class UserInfo {
    private int id;
    /**
     * token and accessToken are separate fields read from "token" and "access_token"; neither is
     * derived from the other.
     */
    private String token;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    /**
     * Age is kept as the string that was sent, not as a number.
     */
    private String age;
    private int gender;
    /**
     * balance and credit are ints, so an absent key leaves them at 0, which looks the same as a
     * real zero.
     */
    private int balance;
    private int credit;
    private String phone;
    private String email;
    @SerializedName("easemob_user")
    private String easemobUser;
    @SerializedName("easemob_pwd")
    private String easemobPwd;
    @SerializedName("tim_account")
    private String timAccount;
    @SerializedName("tim_account_sign")
    private String timAccountSign;
    /**
     * There is only a getter, so this flag changes only when the user is parsed again.
     */
    @SerializedName("is_first_charge")
    private boolean firstCharge;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getEasemobUser() {
        return easemobUser;
    }

    public String getEasemobPwd() {
        return easemobPwd;
    }

    public String getTimAccount() {
        return timAccount;
    }

    public String getTimAccountSign() {
        return timAccountSign;
    }

    public boolean isFirstCharge() {
        return firstCharge;
    }
}
