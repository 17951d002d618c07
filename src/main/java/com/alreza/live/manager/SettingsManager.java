/*
 * Stores app settings in the "doll_prefs" preferences behind a lazily created singleton. Each
 * setter writes one key with apply, so new values can be read back at once while the disk write
 * finishes in the background. Getters return fixed defaults when a key is missing. Popup display
 * times are stored under one key per message id.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alreza.live.DollLiveApplication;

public class SettingsManager {
    private static SettingsManager instance = null;
    private SharedPreferences prefs;

    private static final String CHANNEL_KEY = "doll_channel";
    private static final String PLAY_SOUND_KEY = "play_sound";
    /**
     * Example: message id 42 is stored under "popup_msg_time_42".
     */
    private static final String POPUP_MSG_TIME_PREFIX = "popup_msg_time_";
    private static final String GAME_TIMEOUT_KEY = "game_timeout";
    private static final String TRACK_APP_ACTIVE_KEY = "track_app_active";
    private static final String LAST_SIGN_DAY_KEY = "last_sign_day";
    private static final String LAST_SIGN_DAY_KEY_BACKUP = "last_sign_day";
    private static final String SOUND_EFFECT_KEY = "sound_effect";
    private static final String VIBRATOR_KEY = "vibrator";
    private static final String EVER_CLICK_ME_KEY = "ever_click_me";

    private SettingsManager() {
        prefs = DollLiveApplication.getContext().getSharedPreferences("doll_prefs",
                Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public void setChannel(String channel) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.apply();
    }

    public String getChannel() {
        return prefs.getString(CHANNEL_KEY, "");
    }

    public void setPlaySound(boolean play) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PLAY_SOUND_KEY, play);
        editor.apply();
    }

    public boolean isPlaySound() {
        // Sound plays by default.
        return prefs.getBoolean(PLAY_SOUND_KEY, true);
    }

    public void setPopupMsgTime(int id, long stamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(POPUP_MSG_TIME_PREFIX + id, stamp);
        editor.apply();
    }

    public long getPopupMsgTime(int id) {
        // Returns 0 for an id with no stored time, which PopupManager treats as never shown.
        return prefs.getLong(POPUP_MSG_TIME_PREFIX + id, 0);
    }

    public void setGameTimeout(int timeout) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(GAME_TIMEOUT_KEY, timeout);
        editor.apply();
    }

    public int getGameTimeout() {
        // Defaults to 30 when nothing has been saved.
        return prefs.getInt(GAME_TIMEOUT_KEY, 30);
    }

    public void setTrackAppActive(boolean trackActive) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TRACK_APP_ACTIVE_KEY, trackActive);
        editor.apply();
    }

    public boolean isTrackAppActive() {
        // Tracking is off by default.
        return prefs.getBoolean(TRACK_APP_ACTIVE_KEY, false);
    }

    public void setLastSignDay(int day) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_SIGN_DAY_KEY, day);
        editor.apply();
    }

    public int getLastSignDay() {
        // The default of -1 can never equal a day of the year (1 to 366), so a fresh install
        // always counts as not signed today.
        return prefs.getInt(LAST_SIGN_DAY_KEY, -1);
    }

    public void setLastSignDayBackup(int day) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_SIGN_DAY_KEY_BACKUP, day);
        editor.apply();
    }

    public int getLastSignDayBackup() {
        return prefs.getInt(LAST_SIGN_DAY_KEY_BACKUP, -1);
    }

    public void setSoundEffect(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SOUND_EFFECT_KEY, enable);
        editor.apply();
    }

    public boolean isSoundEffect() {
        return prefs.getBoolean(SOUND_EFFECT_KEY, true);
    }

    public void setVibrator(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(VIBRATOR_KEY, enable);
        editor.apply();
    }

    public boolean isVibrator() {
        // Vibration is on by default.
        return prefs.getBoolean(VIBRATOR_KEY, true);
    }

    public void setEverClickMe(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(EVER_CLICK_ME_KEY, value);
        editor.apply();
    }

    public boolean isEverClickMe() {
        return prefs.getBoolean(EVER_CLICK_ME_KEY, false);
    }
}
