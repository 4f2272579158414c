/*
 * Connects the seek bar to playback. While the bar moves, the progress ticker is halted and the
 * time text previews the position the bar maps to. When the touch ends, the player seeks there and
 * the ticker resumes.
 */
package com.dev.converter.dlo.fragment;

import android.widget.SeekBar;

import com.bs.videoconverter.util.TimeUtils;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final OpenFileFragment fragment;

    SeekListener(OpenFileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the ticker's own setProgress calls too, since fromUser is not checked.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Pending ticks are removed here; on a ticker-driven change this happens before the ticker
        // reposts, so the loop keeps going.
        fragment.handler.removeCallbacks(fragment.progressRunnable);
        String currentText = TimeUtils.formatDuration(TimeUtils.applyPercent(progress, (int) fragment.totalDuration)) + "/" + TimeUtils.formatDuration(fragment.totalDuration);
        fragment.timeView.setText(currentText);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Maps the final bar value back to milliseconds with applyPercent against totalDuration, then
     * seeks there.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        try {
            fragment.handler.removeCallbacks(fragment.progressRunnable);

            int progress = seekBar.getProgress();
            int mSec = TimeUtils.applyPercent(progress, (int) fragment.totalDuration);

            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.seekTo(mSec);

            }

            // Pending ticks are removed first, so exactly one ticker runs after this, even if the
            // player is paused or was reset on completion.
            fragment.handler.postDelayed(fragment.progressRunnable, 100);

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
