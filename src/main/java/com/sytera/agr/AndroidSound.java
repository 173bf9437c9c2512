/*
 * Android sound player that plays effects through one SoundPool and background music through two
 * MediaPlayers, one per track. Effects are indexed 0 to 10 after loadSounds; index 9 is an engine
 * loop held in its own stream, and other loops are tracked per index. Music and effect volumes
 * persist in the "WGRsfx" preferences and are read back in loadSounds, which must run before any
 * playback call. startBGM rebuilds a track's player from an asset file each time it starts that
 * track and remembers the current track for resumeBGM.
 */
package com.sytera.agr;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;

import com.sytera.R;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class AndroidSound extends SoundPlayer {
    private final Context context;
    /**
     * SoundPool load ids, indexed by the game's sound ids.
     */
    private int[] sounds;
    /**
     * Stream ids from startLoop, indexed by sound id.
     */
    private int[] loop;
    /**
     * Stream of the looping engine sound (index 9); -1 until playSound(9) first starts it.
     */
    private int engineStream = -1;
    /**
     * Index 0 holds the menu track from "bgm.ogg", index 1 the game track from "ingamebgm.ogg";
     * players are created in startBGM.
     */
    private MediaPlayer[] music;
    private float musicVolume = 0.5f;
    private float sfxVolume = 0.5f;
    /**
     * Track last requested by startBGM; -1 before the first call.
     */
    private int curMusic = -1;
    private SoundPool soundPool;

    public AndroidSound(Context context) {
        this.context = context;
    }

    @Override
    public void loadSounds() {
        // Stored volumes override the 0.5 defaults when present.
        Preferences prefs = Gdx.app.getPreferences("WGRsfx");
        sfxVolume = prefs.getFloat("sfxVolume", sfxVolume);
        musicVolume = prefs.getFloat("musicVolume", musicVolume);

        sounds = new int[11];
        loop = new int[sounds.length];
        // -1 marks a loop that is not playing
        for (int i = 0; i < loop.length; i++) {
            loop[i] = -1;
        }
        // Up to 50 simultaneous streams on the music audio stream.
        soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        sounds[0] = soundPool.load(context, R.raw.wrench, 1);
        sounds[1] = soundPool.load(context, R.raw.ice, 1);
        sounds[2] = soundPool.load(context, R.raw.coin, 1);
        sounds[3] = soundPool.load(context, R.raw.button, 1);
        sounds[4] = soundPool.load(context, R.raw.lowfuel, 1);
        sounds[5] = soundPool.load(context, R.raw.fuel, 1);
        sounds[6] = soundPool.load(context, R.raw.goal, 1);
        sounds[7] = soundPool.load(context, R.raw.throwser, 1);
        sounds[8] = soundPool.load(context, R.raw.boost, 1);
        sounds[9] = soundPool.load(context, R.raw.engine, 1);
        sounds[10] = soundPool.load(context, R.raw.monkeytrumpet, 1);


        music = new MediaPlayer[2];
    }

    @Override
    public void startBGM(final int musicID) {
        System.out.println("curMiusic = " + curMusic + ",   musicID = " + musicID);
        // Releases the previously current player when switching; on the first call curMusic is -1,
        // so the array access throws and the catch skips the release.
        if (musicID != curMusic) {
            try {
                if (music[curMusic].isPlaying()) music[curMusic].pause();
                music[curMusic].setOnPreparedListener(null);
                music[curMusic].release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With music disabled nothing plays, but curMusic is still updated below, so a later
        // resumeBGM can start the requested track.
        if (musicEnabled) {
            if (musicID == 1) {
                try {
                    try {
                        // The same track is also released and rebuilt, so calling again restarts
                        // it from the beginning.
                        if (music[musicID].isPlaying()) music[musicID].pause();
                        music[musicID].setOnPreparedListener(null);
                        music[musicID].release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    music[musicID] = new MediaPlayer();
                    AssetFileDescriptor afd = context.getAssets().openFd("ingamebgm.ogg");

                    music[musicID].setOnErrorListener(new OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer arg0, int arg1,
                                               int arg2) {
                            System.out.println("error making GAME");
                            return false;
                        }
                    });

                    // Offset and length select the file's bytes inside the package's asset data.
                    music[musicID].setDataSource(
                            afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();
                    music[musicID].setLooping(true);
                    music[musicID].setVolume(musicVolume, musicVolume);

                    music[musicID].setOnPreparedListener(new OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();

                        }
                    });

                    // Prepares without blocking; the prepared listener set above then starts
                    // playback.
                    music[musicID].prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (musicID == 0) {
                try {
                    try {
                        if (music[musicID].isPlaying()) music[musicID].pause();
                        music[musicID].setOnPreparedListener(null);
                        music[musicID].release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    music[musicID] = new MediaPlayer();
                    AssetFileDescriptor afd = context.getAssets().openFd("bgm.ogg");

                    music[musicID].setOnErrorListener(new OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer arg0, int arg1,
                                               int arg2) {
                            System.out.println("error making MENU");
                            return false;
                        }
                    });

                    music[musicID].setDataSource(
                            afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();
                    music[musicID].setLooping(true);
                    music[musicID].setVolume(musicVolume, musicVolume);

                    music[musicID].setOnPreparedListener(new OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();

                        }
                    });

                    music[musicID].prepareAsync();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Recorded even for ids other than 0 or 1, which load nothing.
        curMusic = musicID;
    }

    @Override
    public void playSound(int soundID) {

        if (soundEnabled) {
            // The engine sound loops forever (-1) in a single stream; later calls resume that
            // stream instead of starting a second copy.
            if (soundID == 9) {

                if (engineStream == -1) {
                    engineStream = soundPool.play(sounds[soundID], sfxVolume, sfxVolume, 1,
                            -1, 1.0f);
                } else {
                    soundPool.resume(engineStream);
                }
            } else {
                // Other effects play once at normal rate with the current effect volume.
                soundPool.play(sounds[soundID], sfxVolume, sfxVolume, 1, 0, 1);
            }
        }
    }

    @Override
    public void endBGM() {
        if (music != null) {
            for (int i = 0; i < music.length; i++) {
                try {
                    // Players never created are null; the resulting exception is swallowed, so
                    // only existing players pause.
                    music[i].pause();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void stopSound(int soundID) {
        try {
            // Resetting the id to -1 makes the next playSound(9) or startLoop start a fresh
            // stream.
            if (soundID == 9) {
                soundPool.stop(engineStream);
                engineStream = -1;
            } else {
                soundPool.stop(loop[soundID]);
                loop[soundID] = -1;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void resumeBGM() {
        // Passing curMusic skips the switch release, but the track is still rebuilt and restarts
        // from its beginning.
        startBGM(curMusic);
    }

    @Override
    public void setMusicVolume(float musicVol) {
        // Applies to existing players now and to players built later through musicVolume; the
        // value is persisted.
        for (int i = 0; i < music.length; i++) {
            if (music[i] != null) {
                try {
                    music[i].setVolume(musicVol, musicVol);
                } catch (Exception e) {
                }
            }
        }
        musicVolume = musicVol;
        Preferences prefs = Gdx.app.getPreferences("WGRsfx");
        prefs.putFloat("musicVolume", musicVolume);
        prefs.flush();
    }

    @Override
    public void setSfxVolume(float sfxVol) {
        for (int i = 0; i < sounds.length; i++) {
            soundPool.setVolume(sounds[i], sfxVol, sfxVol);
        }
        // Later plays pick up the new volume through sfxVolume, which is also persisted.
        sfxVolume = sfxVol;
        Preferences prefs = Gdx.app.getPreferences("WGRsfx");
        prefs.putFloat("sfxVolume", sfxVolume);
        prefs.flush();
    }

    @Override
    public void playSoundWithTone(int soundID, int i) {

    }

    @Override
    public void setRate(float val, int track) {
        // Only affects the engine stream; the rate is offset by 0.4, e.g. val 0.6 gives normal
        // speed 1.0.
        soundPool.setRate(engineStream, 0.4f + val);
    }

    @Override
    public void startLoop(final int soundID) {
        if (soundEnabled) {
            try {

                // A loop already playing for this id is left alone, so repeated calls never stack
                // streams.
                if (loop[soundID] == -1) {
                    loop[soundID] = soundPool.play(sounds[soundID],
                            sfxVolume, sfxVolume, 1, -1, 1);
                }
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }
        }
    }

    @Override
    public void endLoop(int soundID) {
        try {
            soundPool.stop(loop[soundID]);
            loop[soundID] = -1;
        } catch (Exception e) {

        }

    }

    @Override
    public void stopSounds() {
        try {
            // Pauses every active stream and forgets loop ids, but engineStream is kept, so the
            // next playSound(9) resumes the paused engine.
            soundPool.autoPause();

            for (int i = 0; i < loop.length; i++) {
                loop[i] = -1;
            }

        } catch (Exception e) {

        }
    }

    @Override
    public float getSfxVolume() {
        return sfxVolume;
    }

    @Override
    public float getMusicVolume() {
        return musicVolume;
    }
}
