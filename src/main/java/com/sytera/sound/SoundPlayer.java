package com.sytera.sound;

/**
 * Plays the game's sounds and loops by index and its background music by id; the platform
 * provides the player. Volumes run from 0 to 1.
 */
public abstract class SoundPlayer {

    /**
     * Read by the player before it starts a sound or a track; both are on unless a player turns
     * them off.
     */
    protected boolean soundEnabled = true;
    /**
     * Protected, so subclasses and this package can turn them off.
     */
    protected boolean musicEnabled = true;

    public abstract void loadSounds();

    public abstract void startBGM(int musicID);

    /**
     * The track stays chosen, since resumeBGM can start it again.
     */
    public abstract void endBGM();

    /**
     * Starts the last track chosen with startBGM again, after endBGM or a pause.
     */
    public abstract void resumeBGM();

    public abstract void playSound(int soundID);

    public abstract void stopSound(int soundID);

    public abstract void playSoundWithTone(int soundID, int tone);

    /**
     * Sets the playback rate of a playing sound; val is added to the player's base rate.
     */
    public abstract void setRate(float val, int track);

    /**
     * Loops the sound until endLoop or stopSounds; a loop already playing is not started twice.
     */
    public abstract void startLoop(int soundID);

    /**
     * Ends only the named loop; stopSounds ends all of them.
     */
    public abstract void endLoop(int soundID);

    public abstract void stopSounds();

    public abstract void setMusicVolume(float musicVol);

    public abstract void setSfxVolume(float sfxVol);

    public abstract float getMusicVolume();

    public abstract float getSfxVolume();
}
