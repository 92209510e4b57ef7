package com.quaderia.idcapthat2.image;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a clip once if the ringer is in normal mode.
 * 
 */
public class ClipPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    // Instance variables
    private int clipId;
    private Context context;
    private MediaPlayer player;

    /**
     * Plays only in normal ringer mode, so silent and vibrate modes skip the clip. Each call
     * creates a new player.
     */
    public void playClip() {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            return;
        player = MediaPlayer.create(context, clipId);
        // MediaPlayer.create returns null if the clip cannot be prepared, and then nothing plays.
        if (player == null)
            return;
        // Listeners are set before start so that both completion and error release the player.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.start();
    }

    /**
     * Cleans up the <code>MediaPlayer</code> resources upon completion.
     */
    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        mediaplayer.release();
    }

    /**
     * Handles any errors on the MediaPlayer and clears the resources.
     */
    @Override
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        Log.e(toString(), new StringBuilder()
                .append("Failed to play clip ").append(clipId)
                .append(" because of ").append(what).append(".").toString());
        mediaplayer.release();
        // Returning true marks the error handled, so onCompletion is not also called and the
        // player is released once.
        return true;
    }

    public ClipPlayer(Context context, int clip) {
        this.clipId = clip;
        this.context = context;
    }
}
