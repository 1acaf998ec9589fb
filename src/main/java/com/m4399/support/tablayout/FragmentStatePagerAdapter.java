/*
 * Keeps a ViewPager's pages as fragments, adding and removing them through one shared
 * FragmentTransaction and keeping the saved state of each page it removes. Two lists indexed by
 * position and padded with nulls hold the live fragment and the saved state of every page.
 * instantiateItem and destroyItem only queue adds and removes on the pending transaction, which
 * finishUpdate commits and runs. saveState writes both lists into a Bundle, and restoreState
 * rebuilds them from it when the host is recreated.
 */
package com.m4399.support.tablayout;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and shared by all of those calls until
     * finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Slot i holds the state saved when page i was destroyed, or null; it is read back when page i
     * is created again.
     */
    private ArrayList<Fragment.SavedState> mSavedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Slot i holds the fragment attached for page i, or null once that page is destroyed.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * The page last marked visible by setPrimaryItem, compared by reference to detect a change of
     * page.
     */
    private Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Hands out the internal list itself, so a caller's changes alter what instantiateItem reuses.
     */
    public ArrayList<Fragment> getFragments() {
        return mFragments;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A fragment still held for this position is returned with no new transaction, so asking
        // twice for one page adds it only once.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        Log.v("FragStatePagerAdapter", "Adding item #" + position + ": f=" + fragment);
        // A state saved by destroyItem for this position is applied before the fragment is added;
        // if applying it fails, the failure is logged and the fragment starts fresh.
        if (mSavedStates.size() > position) {
            Fragment.SavedState fss = mSavedStates.get(position);
            if (fss != null) {
                try {
                    fragment.setInitialSavedState(fss);
                } catch (Exception e) {
                    Log.v("FragStatePagerAdapter", e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Pads with nulls so set(position) stays in range: with size 1 and position 3, three nulls
        // are added, giving size 4.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // Each new page starts hidden; setPrimaryItem later turns on the menu and user-visible
        // hint of the current page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        // Only queued here; the fragment is attached when finishUpdate commits the transaction.
        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Log.v("FragStatePagerAdapter", "Removing item #" + position + ": f=" + object + " v=" + ((Fragment) object).getView());
        // Same padding as in instantiateItem, so the state can be stored at this position.
        while (mSavedStates.size() <= position) {
            mSavedStates.add(null);
        }
        try {
            // If saving the state throws IllegalStateException, the slot and the transaction are
            // left unchanged and the fragment stays in mFragments.
            mSavedStates.set(position, mFragmentManager.saveFragmentInstanceState(fragment));
            mFragments.set(position, null);
            mCurTransaction.remove(fragment);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Hides the previous primary fragment before showing the new one, so at most one page has
        // its menu and hint on; a null object only clears the previous one.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        if (mCurTransaction != null) {
            try {
                mCurTransaction.commitAllowingStateLoss();
                // Cleared before the pending work runs, so the next add or remove opens a new
                // transaction; commitAllowingStateLoss still commits after the host's state has
                // been saved.
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The Bundle is created only when there is something to store, so with no saved states and
        // no added fragments the result is null.
        if (mSavedStates.size() > 0) {
            // save fragment states
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedStates.size()];
            mSavedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }

        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key is "f" followed by the position, e.g. "f2" for page 2; restoreState
                // parses the number back out.
                String key = "f" + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            mSavedStates.clear();
            mFragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    mSavedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only fragment keys start with "f", and "states" does not, so it is skipped;
                // "f12" yields index 12.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = null;
                    try {
                        f = mFragmentManager.getFragment(bundle, key);
                    } catch (Exception e) {
                        Timber.e(e.toString());
                    }

                    if (f != null) {
                        while (mFragments.size() <= index) {
                            mFragments.add(null);
                        }
                        // A restored fragment keeps its menu hidden until setPrimaryItem marks it
                        // current.
                        f.setMenuVisibility(false);
                        mFragments.set(index, f);
                    } else {
                        Log.w("FragStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }
}
