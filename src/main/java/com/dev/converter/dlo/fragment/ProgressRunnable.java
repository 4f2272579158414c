/*
 * Redraws the fragment's elapsed/total time text and seek bar from the player position every 100
 * ms on the fragment's handler, reposting itself after each tick. The loop ends only when
 * resetPlayer or SeekListener removes it, or when a NullPointerException skips the repost.
 */
package com.dev.converter.dlo.fragment;

import com.bs.videoconverter.util.TimeUtils;

final class ProgressRunnable implements Runnable {

    final OpenFileFragment fragment;

    ProgressRunnable(OpenFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // With the player released, the last stored position is drawn unchanged.
            if (fragment.mediaPlayer != null) {
                fragment.currentPosition = fragment.mediaPlayer.getCurrentPosition();
            }
            String currentText = TimeUtils.formatDuration(fragment.currentPosition) + "/" + TimeUtils.formatDuration(fragment.totalDuration);
            fragment.timeView.setText(currentText);
            int percent = TimeUtils.getPercent(fragment.currentPosition, fragment.totalDuration);
            fragment.seekBar.setProgress(percent);
            // Reposting last means any failure above ends the loop.
            fragment.handler.postDelayed(this, 100);
        } catch (NullPointerException ex) {
            // A null view or handler stops the ticker silently, with only a stack trace.
            ex.printStackTrace();
        }
    }
}
