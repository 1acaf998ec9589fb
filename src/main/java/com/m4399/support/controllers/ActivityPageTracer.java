/*
 * Builds a text trail of pages for statistics. Each activity reads the trail passed in by the page
 * that opened it, appends its scheme source, title, fragment part and extra text, and writes the
 * result into every Intent it starts. The combined string is rebuilt only when a setter sees a
 * changed value or when getFullTrace is called. While the owning activity is running, the result
 * is also copied into the shared static GLOBE_PAGE_TRACE.
 */
package com.m4399.support.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * <b>功能描述</b>：用于统计界面的轨迹<br>
 * 轨迹由 来源Activity的轨迹、scheme中的from参数、页面标题、Fragment轨迹、额外信息 拼接而成，
 * 启动新Activity时通过Intent传递给下一个页面
 */

public class ActivityPageTracer {

    /**
     * 记录整个APP页面的轨迹
     */
    public static final StringBuilder GLOBE_PAGE_TRACE = new StringBuilder();
    /**
     * 统计的Intent标记
     */
    public static final String INTENT_EXTRA_ACTIVITY_TRACE = "intent.extra.activity.trace";
    /**
     * Last built trail; each rebuild compares against it so that logging and the global copy
     * happen only when the text changes.
     */
    private String fullTrace = "";

    private  String activityTrace = "";
    private String fragmentTrace = "";
    private String extTrace = "";
    private String fromSource = "";

    private String traceTitle = "";
    private String configTitle = "";

    private BaseActivity activity;

    public ActivityPageTracer(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTraceTitle(String title) {
        if (!traceTitle.equals(title)) {
            traceTitle = title;
            updatePageTrace();
        }
    }

    /**
     * 封装额外要追加的信息
     *
     * @param extTrace
     */
    public void setExtTrace(String extTrace) {
        // Unlike the other setters this does not rebuild; the new text only appears at the next
        // rebuild, for example through getFullTrace.
        this.extTrace = extTrace;
    }

    /**
     * Pieces are joined in a fixed order and empty or null ones skipped. For example activityTrace
     * "Home<P>", an empty fromSource, traceTitle "Detail" and extTrace "tab2" give
     * "Home<P>-Detail<P>-tab2". A trace title set through setTraceTitle wins over the activity
     * title.
     */
    private void updatePageTrace() {
        String trace = "";
        if(!TextUtils.isEmpty(activityTrace)){
            trace += activityTrace;
        }
        if (!TextUtils.isEmpty(fromSource)) {
            trace += "-" + fromSource;
        }
        if (!TextUtils.isEmpty(traceTitle)) {
            trace += "-" + traceTitle + "<P>";
        } else if (!TextUtils.isEmpty(configTitle)) {
            //toolbar title/xml title
            trace += "-" + configTitle + "<P>";
        }
        // The fragment part is appended with no separator, so it has to carry its own leading
        // text.
        if (!TextUtils.isEmpty(fragmentTrace)) {
            trace += fragmentTrace;
        }
        if (!TextUtils.isEmpty(extTrace)) {
            trace += "-" + extTrace;
        }

        if (!trace.equals(fullTrace)) {
            fullTrace = trace;
            // Only a running activity (between onResume and onPause) overwrites the global copy,
            // so an activity in the background that changes its title does not replace the
            // foreground page's trail.
            if (activity.isRunning()) {
                GLOBE_PAGE_TRACE.delete(0, GLOBE_PAGE_TRACE.length());
                GLOBE_PAGE_TRACE.append(fullTrace);
            }
            Timber.i(activity.getClass().getSimpleName() + "<><><>pageTrace<><><>" + fullTrace);
        }

    }

    /**
     * 是否通过 {@link #setTraceTitle(String)} 设置过轨迹title，或设置过Activity标题
     *
     * @return
     */
    public boolean isConfigTitle() {
        return !TextUtils.isEmpty(configTitle) || !TextUtils.isEmpty(traceTitle);
    }

    public String getFullTrace() {
        updatePageTrace();
        return fullTrace;
    }

    public void setFragmentTrace(String fragmentTrace) {
        if (!this.fragmentTrace.equals(fragmentTrace)) {
            this.fragmentTrace = fragmentTrace;
            updatePageTrace();
        }
    }

    public void onActivityResume() {

    }

    /**
     * 从Intent中读取来源轨迹，若由scheme启动则取url中的from参数
     *
     * @param savedInstanceState
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // This is null when the opener added no trace; the rebuild treats null as empty. The new
        // value is not built into fullTrace until the next rebuild.
        activityTrace = intent.getStringExtra(INTENT_EXTRA_ACTIVITY_TRACE);
        if (intent.getData() != null && intent.getData().getScheme() != null) {
            // 只取第一个from参数
            String url = intent.getData().toString();
            Pattern pattern = Pattern.compile("[?&]+from+=([^&]*)(&?)");
            Matcher urlMatcher = pattern.matcher(url);
            // 抓取url中的from
            if (urlMatcher.find()) {
                fromSource = urlMatcher.group(1);
            } else {
                fromSource = "unknowScheme";
            }

        }

    }


    /**
     * 记录的是setTitle方法的值
     *
     * @param title
     */
    public void onSetActivityTitle(String title) {
        if (!title.equals(configTitle)) {
            configTitle = title;
            updatePageTrace();
        }
    }

    /**
     * 把当前轨迹写入要启动的Intent
     *
     * @param intent
     */
    public void onActivityStartActivity(Intent intent) {
        // Existing extras are kept and the trace is added on top. getFullTrace rebuilds first, so
        // the value written is current.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(INTENT_EXTRA_ACTIVITY_TRACE, getFullTrace());
        intent.putExtras(extras);
    }

}
