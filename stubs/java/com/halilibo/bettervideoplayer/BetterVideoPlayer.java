// Stand-in for the video player library's view: a SurfaceView played through android.media.MediaPlayer.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one source at a time through a MediaPlayer drawn on an inner SurfaceView, and holds a
 * start or seek asked for before preparation ends until the prepared listener runs it.
 */
public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private MediaPlayer player;
    private SurfaceHolder holder;
    private a_2 callback;
    private boolean autoPlay;
    private boolean prepared;
    private boolean startOnPrepare;
    private int pendingSeek = -1;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCallback(a_2 callback) {
        this.callback = callback;
    }

    public void setSource(String path) {
        q();
        player = new MediaPlayer();
        startOnPrepare = autoPlay;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (startOnPrepare) {
                mp.start();
            }
        });
        // Unlike the library, this stub draws no playback controls and calls only the completion
        // and failure methods of its callback.
        player.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.aj();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail();
            return true;
        });
        if (holder != null) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    private void fail() {
        prepared = false;
        if (callback != null) {
            callback.ai();
        }
    }

    /** Starts playback. */
    public void m() {
        if (player != null && prepared) {
            player.start();
        } else {
            startOnPrepare = true;
        }
    }

    /** Pauses playback. */
    public void n() {
        startOnPrepare = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Whether it is playing. */
    public boolean l() {
        return player != null && prepared && player.isPlaying();
    }

    /** Seeks to ms. */
    public void b(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        } else {
            pendingSeek = ms;
        }
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** Releases the player. */
    public void q() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pendingSeek = -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
