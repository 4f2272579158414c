/*
 * Forwards messages whose what equals MainActivity.REFRESH_MESSAGE to the activity's
 * runPendingTasks and ignores all other codes.
 */
package com.dev.converter.dlo.activity;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final MainActivity activity;

    RefreshHandler(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == MainActivity.REFRESH_MESSAGE) {
            activity.runPendingTasks();
        }
    }
}
