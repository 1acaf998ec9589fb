/*
 * Holds process-wide settings for the feedback screen in one lazily created singleton, and offers
 * the entry points that open that screen. Host code calls the public setters before opening the
 * screen. Code in the same package reads the values back through the protected getters, such as
 * picture sending, quick-reply templates, fetch size and appbar styling. The screen opens either
 * as an activity or as a fragment placed into a container the caller names. isFeedbackInteractive
 * combines the showing flag from setFeedbackFragmentShowing with the device's screen state, and
 * retrieveLatestMessageFromServer only posts an event on RxBus.
 */
package com.m4399.feedback.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentManager;

import com.m4399.framework.rxbus.RxBus;

import java.util.Collections;
import java.util.List;

public final class FeedbackManager {
    /**
     * Created on the first getInstance call and then kept, so every setting below is shared by all
     * callers in the process.
     */
    private static FeedbackManager instance = null;

    /**
     * Public click event name strings for callers to use; they are plain constants with no
     * behaviour in this class.
     */
    public final static String CLICK_EVENT_PICK_PICTURE = "app_feedback_picture";
    public final static String CLICK_EVENT_PICTURE_CONFIRM = "app_feedback_picture_confirm";
    public final static String CLICK_EVENT_SET_CONTACT = "app_feedback_contacts";
    public final static String CLICK_EVENT_CONTACT_CONFIRM = "app_feedback_contacts_confirm";
    public final static String CLICK_EVENT_SUBMIT = "app_feedback_submit";

    /**
     * Boxed so that null means no colour was set; setAppbarBackgroundColor is the only way to fill
     * it.
     */
    @ColorInt
    private Integer appbarBackgroundColor;

    /**
     * Style resource id, null until setTheme is called.
     */
    @StyleRes
    private Integer theme;

    private PickImageListener pickClickListener;

    private boolean quickReplyEnabled = true;

    private boolean supportSendPicture = true;

    private String defaultFeedback;

    /**
     * Number of messages to request per fetch, 10 unless setMessage2GetPerTime changes it.
     */
    private int messagesPerFetch = 10;

    private List<String> autoReplyTemplates;

    /**
     * Relative paths rather than full URLs, for fetching and sending feedback; the setters below
     * replace them.
     */
    private String retrieveFeedbackUrl = "service/android/v2.1/feedback-get.html";

    private String sendFeedbackUrl = "service/android/feedback-send.html";

    /**
     * Written only through setFeedbackFragmentShowing and read only by isFeedbackInteractive.
     */
    private boolean fragmentShowing;

    private FeedbackManager() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both passed the first test from each
     * building one.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    protected boolean isSupportSendPicture() {
        return supportSendPicture;
    }

    public void setSupportSendPicture(boolean support) {
        supportSendPicture = support;
    }

    public void retrieveLatestMessageFromServer() {
        // Posts the tag feedback_get_latest_msg with an empty string payload; the fetch itself is
        // done by whatever subscribed to that tag.
        RxBus.get().post("feedback_get_latest_msg", "");
    }

    public boolean isFeedbackInteractive(@NonNull Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20, so older devices fall back to isScreenOn; either way
        // the result is true only while the fragment is also marked as showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return fragmentShowing && powerManager.isInteractive();
        } else {
            return fragmentShowing && powerManager.isScreenOn();
        }

    }

    protected void setFeedbackFragmentShowing(boolean isShowing) {
        fragmentShowing = isShowing;
    }

    protected int getMessageCount2Get() {
        return messagesPerFetch;
    }

    public void setOnPickImageListener(PickImageListener listener) {
        pickClickListener = listener;
    }

    public void setDefaultFeedback(String feedback) {
        this.defaultFeedback = feedback;
    }

    public String getDefaultFeedbackContent() {
        return defaultFeedback;
    }

    public PickImageListener getPickClickListener() {
        return pickClickListener;
    }


    /**
     * The 1 to 127 range is only a lint annotation; the value is stored without any runtime check.
     */
    public void setMessage2GetPerTime(@IntRange(from = 1, to = 127) int messageNum) {
        this.messagesPerFetch = messageNum;
    }

    protected List<String> getQuickReplyTemplates() {
        // Callers never get null here: a missing or empty list becomes the shared immutable empty
        // list.
        if (autoReplyTemplates == null || autoReplyTemplates.size() == 0) {
            return Collections.emptyList();
        }
        return autoReplyTemplates;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show through
     * getQuickReplyTemplates.
     */
    public void setAutoReplyTemplates(@NonNull List<String> templates) {
        autoReplyTemplates = templates;
    }

    protected boolean isQuickReplyEnabled() {
        return quickReplyEnabled;
    }

    public void enableQuickReply() {
        quickReplyEnabled = true;
    }

    public void disableQuickReply() {
        quickReplyEnabled = false;
    }

    public String getSendFeedbackUrl() {
        return sendFeedbackUrl;
    }

    public void setSendFeedbackUrl(@NonNull String sendFeedbackUrl) {
        this.sendFeedbackUrl = sendFeedbackUrl;
    }


    public void openFeedback(@NonNull Context context) {
        Intent intent = new Intent(context, FeedbackInternalActivity.class);
        context.startActivity(intent);
    }

    /**
     * overridePendingTransition has to follow startActivity directly for the given enter and exit
     * animations to apply to this transition.
     */
    public void openFeedback(@NonNull Activity activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        Intent intent = new Intent(activity, FeedbackInternalActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void openFeedback(@NonNull FragmentManager fragmentManager, @IdRes int containerViewId, boolean withAppbar) {
        FeedbackFragment fragment = FeedbackFragment.newInstance();
        fragment.setAppbarVisibility(withAppbar);

        // Any fragment already in the container is replaced, and commit schedules the change
        // instead of running it at once.
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment)
                .commit();
    }

    protected Integer getAppbarBackgroundColor() {
        return appbarBackgroundColor;
    }

    public void setAppbarBackgroundColor(@ColorInt int color) {
        this.appbarBackgroundColor = color;
    }

    protected Integer getTheme() {
        return theme;
    }

    public void setTheme(@StyleRes int style) {
        this.theme = style;
    }

    public String getRetrieveFeedbackUrl() {
        return retrieveFeedbackUrl;
    }

    public void setRetrieveFeedbackUrl(@NonNull String retrieveFeedbackUrl) {
        this.retrieveFeedbackUrl = retrieveFeedbackUrl;
    }
}
