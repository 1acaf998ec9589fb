/*
 * Builds a dash-separated page path for one BaseFragment and pushes the visible fragment's path to
 * the activity's tracer. The path joins, in order, the parent's full trace, a prefix, the title
 * and a suffix, skipping empty parts. An explicit trace title wins over the fragment title, and
 * "<P>" marks a top-level fragment whose activity tracer has no configured title. Each setter
 * rebuilds only on change, and each rebuild calls updateCurrentTrace, which walks down through
 * visible child BaseFragments before reporting.
 */
package com.m4399.support.controllers;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.List;

/**
 * 页面跟踪
 */
public class FragmentPageTracer {
    private BaseFragment fragment;
    private String fullTrace = "";
    private String fragmentTrace = "";
    private String preTrace = "";
    private String traceTitle = "";
    private String sufTrace = "";
    private String fragmentTitle = "";

    public FragmentPageTracer(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public String getFullTrace() {
        return fullTrace;
    }

    public void setPreTrace(String preTrace) {
        if (!this.preTrace.equals(preTrace)) {
            this.preTrace = preTrace;
            buildTrace();
        }
    }

    public void setSufTrace(String sufTrace) {
        if (!this.sufTrace.equals(sufTrace)) {
            this.sufTrace = sufTrace;
            buildTrace();
        }
    }

    public void setTraceTitle(String traceTitle) {
        if (!this.traceTitle.equals(traceTitle)) {
            this.traceTitle = traceTitle;
            buildTrace();
        }
    }

    /**
     * Example for a top-level fragment: parent trace "", title "Games", suffix "Hot" gives
     * "-Games<P>-Hot". A child of it with title "News" gives "-Games<P>-Hot-News".
     */
    private void buildTrace() {
        String trace = "";

        if (!TextUtils.isEmpty(fragmentTrace)) {
            trace += fragmentTrace;
        }

        if (!TextUtils.isEmpty(preTrace)) {
            trace += "-" + preTrace;
        }

        Fragment parentFragment = fragment.getParentFragment();
        BaseActivity baseActivity = (BaseActivity) fragment.getActivity();

        String symbol = "";
        if (parentFragment == null && baseActivity != null && !baseActivity.getPageTracer().isConfigTitle()) {
            symbol = "<P>";
        }

        if (!TextUtils.isEmpty(traceTitle)) {
            trace += "-" + traceTitle + symbol;
        } else if (!TextUtils.isEmpty(fragmentTitle)) {
            trace += "-" + fragmentTitle + symbol;
        }

        if (!TextUtils.isEmpty(sufTrace)) {
            trace += "-" + sufTrace;
        }

        fullTrace = trace;

        updateCurrentTrace();
    }

    public void updateCurrentTrace() {
        // Only a visible fragment whose parent is visible and which is running reports its trace.
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
            return;
        }
        if (!fragment.isPageRunning()) {
            return;
        }

        // Hands off to the first visible child BaseFragment and stops, so the report comes from
        // the innermost visible fragment.
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null && childFragments.size() != 0) {

            for (Fragment childFragment : childFragments) {

                if (childFragment instanceof BaseFragment) {
                    if (childFragment.getUserVisibleHint()) {
                        BaseFragment baseFragment = (BaseFragment) childFragment;
                        baseFragment.getPageTracer().updateCurrentTrace();
                        return;
                    }
                }
            }
        }
        BaseActivity context = fragment.getContext();
        if (context != null) {
            String newTrace = parentTrace();
            // A changed parent trace triggers a rebuild, which calls this method again; the traces
            // then match and the else branch reports.
            if (!newTrace.equals(fragmentTrace)) {
                fragmentTrace = newTrace;
                buildTrace();
            } else {
                context.getPageTracer().setFragmentTrace(fullTrace);
            }
        }
    }

    private String parentTrace() {
        Fragment parentFragment = fragment.getParentFragment();
        // A top-level fragment, or one whose parent is not a BaseFragment, starts with an empty
        // parent part.
        if (parentFragment == null || !(parentFragment instanceof BaseFragment)) {
            return "";
        } else {
            return ((BaseFragment) parentFragment).getPageTracer().getFullTrace();
        }
    }

    public void onFragmentResume() {
        // Refreshed without a change check, since the parent's trace or the title may have moved
        // while paused.
        fragmentTrace = parentTrace();
        fragmentTitle = fragment.getTitle();
        buildTrace();
    }

    public void onSetFragmentTitle(String title) {
        // A null title is ignored.
        if (title != null && !title.equals(fragmentTitle)) {
            fragmentTitle = title;
            buildTrace();
        }
    }
}
