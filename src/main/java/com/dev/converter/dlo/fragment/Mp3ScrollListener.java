/*
 * Turns Mp3Fragment list scrolls into show or hide signals for its ScrollCallback, and does
 * nothing while no callback is set.
 */
package com.dev.converter.dlo.fragment;

import androidx.recyclerview.widget.RecyclerView;

final class Mp3ScrollListener extends RecyclerView.OnScrollListener {
    final Mp3Fragment mp3Fragment;

    Mp3ScrollListener(Mp3Fragment fragment) {
        this.mp3Fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy (for example 12) hides the controls. Zero or negative (for example 0 or
        // -5) shows them.
        if (dy > 0) {
            if (mp3Fragment.listener != null) {
                mp3Fragment.listener.setControlsVisible(false);
            }
        } else if (dy <= 0) {
            if (mp3Fragment.listener != null) {
                mp3Fragment.listener.setControlsVisible(true);
            }
        }
    }
}
