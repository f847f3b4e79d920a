package com.umeng.fb.fragment;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Umeng feedback SDK's ready-made feedback screen; the app builds its own and only keeps one.
 */
public class FeedbackFragment extends Fragment {
}
