/*
 * Builds a Fragment that keeps a layout resource id in its arguments bundle and inflates that
 * layout when its view is created.
 */
package com.alvara.aghani_khalijia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One slide of IntroActivity: it shows the layout given to newInstance.
 */
public class IntroSlideFragment extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    /**
     * Use this factory instead of the constructor, because onCreateView reads the id from the
     * arguments, which would otherwise be null.
     */
    public static IntroSlideFragment newInstance(int layoutResId) {
        IntroSlideFragment sampleSlide = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);
        return sampleSlide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
