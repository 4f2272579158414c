/*
 * Keeps its host activity from attach onward and returns it as the context.
 */
package com.bs.videoconverter.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity = null;

    /**
     * Returns the attached activity if known, otherwise the default context.
     */
    @Override
    final public Context getContext() {
        return (activity != null) ? activity : super.getContext();
    }

    /**
     * The cast throws ClassCastException if the host context is not a FragmentActivity.
     */
    @Override
    final public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * The activity field is left set here, so getContext still returns the last host after
     * detaching.
     */
    @Override
    final public void onDetach() {
        super.onDetach();
    }
}
