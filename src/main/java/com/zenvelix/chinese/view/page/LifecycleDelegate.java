package com.zenvelix.chinese.view.page;

import android.support.v4.app.Fragment;

/**
 * Works out when a fragment is visible to the user: resumed, user-visible (the selected page of
 * a pager) and, for a child fragment, inside a visible parent. Changes go to the callback's
 * onVisibleStateChanged, which hands them back to onVisibleStateChanged here; from there the
 * fragment hears onVisibilityChanged and its child fragments are updated.
 */
public class LifecycleDelegate {
    private final Fragment fragment;
    private final LifecycleCallback callback;
    private boolean created;
    private boolean resumed;
    private boolean active;
    private boolean fromResumeOrPause;

    public LifecycleDelegate(Fragment fragment, LifecycleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void onActivityCreated() {
        created = true;
    }

    public void onResume() {
        resumed = true;
        update(true);
    }

    public void onPause() {
        resumed = false;
        update(true);
    }

    public void setUserVisibleHint(boolean visible) {
        update(false);
    }

    private void update(boolean lifecycle) {
        Fragment parent = fragment.getParentFragment();
        boolean visible = resumed && fragment.getUserVisibleHint()
                && (!(parent instanceof LifecycleCallback) || ((LifecycleCallback) parent).isLifecycleActive());
        if (visible != active) {
            fromResumeOrPause = lifecycle;
            callback.onVisibleStateChanged(visible);
        }
    }

    public void onVisibleStateChanged(boolean visible) {
        active = visible;
        callback.onVisibilityChanged(visible, fromResumeOrPause);
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof LifecycleCallback) {
                LifecycleCallback childCallback = (LifecycleCallback) child;
                boolean childVisible = visible && child.isResumed() && child.getUserVisibleHint();
                if (childCallback.isLifecycleActive() != childVisible) {
                    childCallback.onVisibleStateChanged(childVisible);
                }
            }
        }
    }

    /**
     * Whether the fragment is visible to the user now.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Whether the views are ready and the fragment is the selected page, whether or not it has
     * been resumed yet.
     */
    public boolean isReady() {
        return created && fragment.getUserVisibleHint();
    }

    /**
     * Implemented by BaseFragment.
     */
    public interface LifecycleCallback {
        void showToast(String msg);

        void onVisibleStateChanged(boolean visible);

        boolean isLifecycleActive();

        /**
         * Sets the fragment's own user-visible hint without passing it to the delegate.
         */
        void applyUserVisibleHint(boolean visible);

        /**
         * The fragment became visible (true) or hidden; fromResumeOrPause tells whether the
         * change came with onResume or onPause rather than with a user-visible hint.
         */
        void onVisibilityChanged(boolean visible, boolean fromResumeOrPause);
    }
}
