/*
 * Holds one MediaPlayer for game sounds: play only records the wanted id, and playReally, run
 * later, creates or restarts the player when sound is enabled; stop releases it.
 */
package com.galsatix.mahjong.alldpi;

import android.media.MediaPlayer;

import com.galsatix.mahjong.App;

final class Sounds {
    static MediaPlayer s_Sound;
    static int s_SoundId;
    static Thread s_SoundThread;
    /**
     * Id last started, used to restart a clip that is still playing rather than create a new
     * player.
     */
    static int s_LastSoundId;


    static void load() {
        s_SoundId = 0;
        s_Sound = null;
    }

    static void play(int id) {
        s_SoundId = id;
    }


    static void playReally() {
        try {
            if (Settings.hasFlag(Settings.SOUND)) {
                // same sound still playing: restart it
                if (s_SoundId == s_LastSoundId && s_Sound != null && s_Sound.isPlaying()) {
                    s_Sound.seekTo(0);
                    s_Sound.start();
                    s_SoundId = 0;
                    return;
                }
                // Releasing the old player first keeps only one MediaPlayer alive; zeroing
                // s_SoundId marks the request as done.
                if (s_SoundId != 0) {
                    if (s_Sound != null) s_Sound.release();
                    s_Sound = MediaPlayer.create(App.activity, s_SoundId);
                    s_Sound.start();
                    s_LastSoundId = s_SoundId;
                    s_SoundId = 0;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    static void playReally2() {
    }

    static void stop() {
        try {
            // Returns early when no sound has been requested or played since the last stop, so
            // there is nothing to release.
            if (s_SoundId == 0 && s_LastSoundId == 0) return;
            if (s_Sound != null) {
                s_Sound.stop();
                s_Sound.release();
                s_Sound = null;
            }
            s_SoundId = 0;
            s_LastSoundId = 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    static void vibrate(long duration) {
        Settings.hasFlag(Settings.VIBRATION);
    }

    static void stopVibrate() {
    }
}
