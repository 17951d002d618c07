/*
 * Wraps a SoundPool for short effects, a MediaPlayer for background music and the system Vibrator.
 * The constructor creates each of these only when the matching setting is on. Effects are keyed by
 * type constant: soundIds holds the loaded sample for each type and streamIds holds the stream
 * returned by the last play. Both players take their volume from the current music-stream level,
 * which drops to zero in silent or vibrate ringer mode. After release the fields are null, so
 * later play and vibrate calls do nothing.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.util.Logger;
import com.alreza.live.mirror.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    // 背景音
    public static final int TYPE_BGM = 1;
    // 移动指令声音
    public static final int TYPE_MOVE = 2;
    // 出击声音
    public static final int TYPE_GO = 3;
    // 音效
    public static final int TYPE_EFFECT_4 = 4;
    // 音效
    public static final int TYPE_EFFECT_5 = 5;
    private int[] soundTypes = {TYPE_BGM, TYPE_MOVE, TYPE_GO, TYPE_EFFECT_4, TYPE_EFFECT_5};
    /**
     * At most four SoundPool streams can sound at the same time.
     */
    private static final int MAX_STREAMS = 4;

    /**
     * Sample ids returned by load; the load listener compares against them to tell which file has
     * finished.
     */
    private int moveSoundId, goSoundId;

    /**
     * Maps type to sample id and is filled only when loading completes, so play ignores a type
     * whose sample is not loaded yet.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Maps type to the stream id from that type's latest play call; stop reads it, and each new
     * play for the same type overwrites it.
     */
    private HashMap<Integer, Integer> streamIds = new HashMap<>();
    private SoundPool soundPool;
    private MediaPlayer bgmPlayer;
    private Vibrator vibrator;
    private static SoundManager instance;

    /**
     * The settings are read only here, so changing a setting later affects only a newly built
     * instance.
     */
    public SoundManager(Context context) {
        // 加载音效
        if (SettingsManager.getInstance().isSoundEffect()) {
            if (soundPool == null) {
                soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Only move and go are ever loaded, so TYPE_MOVE and TYPE_GO are the only
                        // keys soundIds can get; TYPE_EFFECT_4 and TYPE_EFFECT_5 stay absent, and
                        // play skips them.
                        if (sampleId == moveSoundId) {
                            soundIds.put(TYPE_MOVE, sampleId);
                        } else if (sampleId == goSoundId) {
                            soundIds.put(TYPE_GO, sampleId);
                        }
                    }
                });
                moveSoundId = soundPool.load(context, R.raw.move, 1);
                goSoundId = soundPool.load(context, R.raw.go, 1);
            }
        }

        if(SettingsManager.getInstance().isVibrator()){
            // 震动
            if(vibrator == null){
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        if (SettingsManager.getInstance().isPlaySound()) {
            // 加载背景音
            if (bgmPlayer == null) {
                // MediaPlayer.create returns null when it cannot build the player, which is why
                // every later method checks bgmPlayer for null.
                bgmPlayer = MediaPlayer.create(context, R.raw.background);
                if (bgmPlayer != null) {
                    bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
            }
        }

    }
    /**
     * 获取当前播放音量的百分比
     */
    public static float getVolumeRatio(Context context){
        // Returns the current music volume divided by the maximum, for example 9 of 15 gives 0.6,
        // or 0 when the ringer is silent or on vibrate; the result is used for both channels.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVoume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int ringerMode = audioManager.getRingerMode();
        Logger.d("ringerMode=%d, curVolume=%d, maxVoume=%d",ringerMode,curVolume,maxVoume);
        switch (ringerMode){
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                return 0;
        }
        return (float)curVolume/maxVoume;
    }

    /**
     * 播放
     */
    public void play(int type, boolean loop) {
        // setLooping is applied even while the track plays, and start is skipped then, so calling
        // play again only updates looping and volume.
        if (type == TYPE_BGM) {
            if (bgmPlayer != null) {
                bgmPlayer.setLooping(loop);
                if (!bgmPlayer.isPlaying()) {
                    bgmPlayer.start();
                }
                // 设置背景音量
                float ratio = getVolumeRatio(DollLiveApplication.getInstance());
                bgmPlayer.setVolume(ratio, ratio);
            }
        } else {
            if (soundPool != null) {
                if (soundIds.containsKey(type)) {
                    // SoundPool loops endlessly for -1 and plays once for 0.
                    int loopCount = loop ? -1 : 0;
                    int soundId = soundIds.get(type);
                    // 播放音效
                    float ratio = getVolumeRatio(DollLiveApplication.getInstance());
                    // The type number doubles as the stream priority, so TYPE_GO (3) outranks
                    // TYPE_MOVE (2) when all streams are busy; a rate of 1 means normal speed.
                    streamIds.put(type, soundPool.play(soundId, ratio, ratio, type, loopCount, 1));
                }
            }
        }
    }

    /**
     * 震动
     */
    public void vibrate(){
        if(vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    /**
     * 暂停播放
     */
    public void pause(int type) {
        if (type == TYPE_BGM) {
            if (bgmPlayer != null && bgmPlayer.isPlaying()) {
                bgmPlayer.pause();
            }
        } else {
            if (soundPool != null) {
                if (soundIds.containsKey(type)) {
                    // pause and resume here pass the sample ID held in soundIds, while
                    // SoundPool expects the stream ID that play returns.
                    soundPool.pause(soundIds.get(type));
                }
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resume(int type) {
        if (type == TYPE_BGM) {
            if (bgmPlayer != null && bgmPlayer.isPlaying() == false) {
                bgmPlayer.start();
            }
        } else {
            if (soundPool!= null) {
                if (soundIds.containsKey(type)) {
                    soundPool.resume(soundIds.get(type));
                }
            }
        }

    }

    /**
     * 停止
     */
    public void stop(int type) {
        if (type == TYPE_BGM) {
            if (bgmPlayer != null && bgmPlayer.isPlaying()) {
                // Stop is done as pause plus a rewind to 0, which keeps the player prepared so a
                // later play can start it again.
                bgmPlayer.pause();
                bgmPlayer.seekTo(0);
            }
        } else {
            if (soundPool != null) {
                if (soundIds.containsKey(type)) {
                    // Needs an earlier play for this type, since otherwise there is no stream id
                    // to stop.
                    if (streamIds.containsKey(type)) {
                        soundPool.stop(streamIds.get(type));
                    }
                }
            }
        }
    }

    /**
     * 释放所有音乐
     */
    public void release() {
        if (soundPool != null) {
            Integer[] keys = soundIds.keySet().toArray(new Integer[0]);
            for (int i = 0; i < keys.length; i++) {
                // Each loaded sample is stopped and unloaded before the pool itself is released.
                int soundId = soundIds.get(keys[i]);
                soundPool.stop(soundId);
                soundPool.unload(soundId);
            }
            soundPool.release();
            // Nulling the pool and clearing soundIds turns every later effect call into a no-op.
            soundPool = null;
            soundIds.clear();
        }
        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }

        if(vibrator != null){
            vibrator = null;
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Any value outside 0 to 1 rejects the whole call; for example, (0.5, 1.2) changes neither
        // channel.
        if (leftVolume < 0|| leftVolume > 1 || rightVolume < 0 || rightVolume > 1) {
            // 超出范围
            return;
        }

        if (bgmPlayer != null) {
            // This music level lasts only until the next play(TYPE_BGM), which sets it back to the
            // volume ratio.
            bgmPlayer.setVolume(leftVolume, rightVolume);
        }
        if (soundPool != null) {
            //遍历音效，设置音量
            for (Map.Entry<Integer, Integer> entry : soundIds.entrySet()) {
                // This passes sample IDs where SoundPool.setVolume takes a stream ID, like pause
                // and resume above.
                soundPool.setVolume(entry.getValue(), leftVolume, rightVolume);
            }
        }
    }
}
