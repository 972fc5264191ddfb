/*
 * A VideoView that tells one registered listener each time playback is started or paused through
 * its own start and pause methods.
 */
package com.tellanex.videocutter.ringtonmaker.VideoPlaying;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MovieVideoView extends VideoView {
    /**
     * Holds at most one listener; it may stay null, in which case start and pause just act as a
     * plain VideoView.
     */
    PlayPauseListener playPauseListener;

    public MovieVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void pause() {
        // The listener runs after the base call, so it sees the view already paused.
        super.pause();
        if (this.playPauseListener != null) {
            this.playPauseListener.onVideoPause();
        }
    }

    public void setOnPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        // The base call comes first here too, so the listener runs once playback has been asked to
        // begin.
        super.start();
        if (this.playPauseListener != null) {
            this.playPauseListener.onVideoPlay();
        }
    }

    /**
     * Lets the host screen react to play and pause, for example by starting or stopping its
     * progress updates.
     */
    public interface PlayPauseListener {
        void onVideoPause();

        void onVideoPlay();
    }
}
