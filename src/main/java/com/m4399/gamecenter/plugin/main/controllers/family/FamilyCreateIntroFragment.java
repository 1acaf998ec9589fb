/*
 * Runs the family-creation eligibility check screen: on view setup it hides every result widget,
 * starts the background and a bobbing plane, and asks CreateConditionProvider for the user's
 * condition data. The load callbacks keep the checking state on screen for at least two seconds.
 * On success they reveal the fans and hebi conditions with staggered animations, then a create
 * button or result text. On failure they show an error message with a retry button. The provider
 * is shared by the check and the create click, which forwards its model, and an RxBus subscription
 * closes the activity when the create-finish tag arrives.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyCreateConditionModel;
import com.m4399.gamecenter.plugin.main.family.CreateConditionProvider;
import com.m4399.gamecenter.plugin.main.views.family.PopConditionView;
import com.m4399.gamecenter.plugin.main.views.family.TransformationBgView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 宗族条件介绍页
 */
public class FamilyCreateIntroFragment extends BaseFragment implements View.OnClickListener {

    private TransformationBgView transformationBg;
    private Button createButton;
    private TextView checkResultText;
    private TextView checkingText;
    private TextView checkFailText;
    private Button restartCheckButton;
    private PopConditionView fansCountCondition;
    private PopConditionView hebiCountCondition;
    private ImageView planeImage;

    /**
     * Created in onCreate and reused across retries; it holds the last loaded condition model,
     * which showConditions reads and the create click forwards.
     */
    private CreateConditionProvider conditionLoader;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.create_family);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_create_intro;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        transformationBg = (TransformationBgView) mainView.findViewById(R.id.tbv_bg);
        transformationBg.startAnimation();
        createButton = (Button) mainView.findViewById(R.id.btn_family_create);
        checkResultText = (TextView) mainView.findViewById(R.id.tv_check_result);
        checkingText = (TextView) mainView.findViewById(R.id.tv_family_checking);
        checkFailText = (TextView) mainView.findViewById(R.id.tv_check_fail);
        restartCheckButton = (Button) mainView.findViewById(R.id.btn_restart_check);
        fansCountCondition = (PopConditionView) mainView.findViewById(R.id.fansCountCondition);
        hebiCountCondition = (PopConditionView) mainView.findViewById(R.id.hebiCountCondition);
        planeImage = (ImageView) mainView.findViewById(R.id.iv_family_plane);

        // Only the background stays visible at first; showCheckingAnimation and the two result
        // methods each reveal just the widgets for their state.
        planeImage.setVisibility(View.INVISIBLE);
        createButton.setVisibility(View.INVISIBLE);
        checkResultText.setVisibility(View.INVISIBLE);
        checkingText.setVisibility(View.INVISIBLE);
        checkFailText.setVisibility(View.INVISIBLE);
        restartCheckButton.setVisibility(View.INVISIBLE);

        createButton.setOnClickListener(this);
        restartCheckButton.setOnClickListener(this);
        // The check starts as soon as the views exist, so it relies on conditionLoader having been
        // created in onCreate, which runs before view creation in the fragment lifecycle.
        checkConditions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conditionLoader = new CreateConditionProvider();
        // Registration lets finishActivity receive the create-finish tag; onDestroy unregisters to
        // balance it.
        RxBus.get().register(this);
    }

    /**
     * Starts the checking animation first, then loads the conditions; each outcome is delayed so
     * that a fast reply still leaves the checking animation up for about two seconds.
     */
    private void checkConditions() {
        showCheckingAnimation();
        conditionLoader.loadData(new ILoadPageEventListener() {

            // Set in onBefore and read by both outcome callbacks to measure how long the request
            // took.
            private long startTime;

            @Override
            public void onBefore() {
                startTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess() {
                // Example: a reply after 600 ms gives needTime 1400, so the conditions appear 1400
                // ms later; a reply after 2500 ms gives -500 and they show at once.
                long needTime = 2000 - (SystemClock.elapsedRealtime() - startTime);
                if (needTime > 0) {
                    fansCountCondition.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showConditions(conditionLoader.getConditionModel());
                        }
                    }, needTime);
                } else {
                    showConditions(conditionLoader.getConditionModel());
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, final String msg, int httpStatusCode, JSONObject errorBody) {
                // Same two-second minimum as onSuccess, so a quick failure does not flash past the
                // checking animation.
                long needTime = 2000 - (SystemClock.elapsedRealtime() - startTime);
                if (needTime > 0) {
                    fansCountCondition.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCheckFailure(msg);
                        }
                    }, needTime);
                } else {
                    showCheckFailure(msg);
                }
            }


        });
    }

    private void showCheckingAnimation() {
        checkingText.setVisibility(View.VISIBLE);
        planeImage.setVisibility(View.VISIBLE);
        fadeView(planeImage, true);
        // Moves the plane down by the DensityUtils.px2dip result for 15 and back every 700 ms;
        // with REVERSE and INFINITE it bobs until a result method calls clearAnimation.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.px2dip(getActivity(), 15f));
        translateAnimation.setDuration(700);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        planeImage.startAnimation(translateAnimation);
    }

    /**
     * Fades a view from 0.1 to full alpha, or the reverse, over 500 ms; callers set the view
     * VISIBLE before fading it in.
     */
    private void fadeView(final View view, final boolean visible) {

        Animation animation = visible ? new AlphaAnimation(0.1f, 1.0f) : new AlphaAnimation(1.0f, 0.1f);
        animation.setDuration(500);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha animation does not keep its end state, so without setting INVISIBLE
                // here a faded-out view would snap back to full opacity.
                if (!visible) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showConditions(FamilyCreateConditionModel model) {
        // Guards against the delayed callbacks running after the fragment has left its activity,
        // where getString would throw because the fragment is no longer attached.
        if (getActivity() == null) {
            return;
        }
        transformationBg.stopAnimation();
        checkingText.setVisibility(View.INVISIBLE);
        planeImage.setVisibility(View.INVISIBLE);
        planeImage.clearAnimation();

        // A condition counts as met when the owned amount reaches the required amount, so equal
        // counts pass.
        final boolean isFansMeet = model.getHaveFansCount() >= model.getNeedFansCount();
        final boolean isHebiMeet = model.getHaveHebiCount() >= model.getNeedHebiCount();

        fansCountCondition.startPopAnimation(isFansMeet);
        fansCountCondition.getNeedTv().setText(String.format(getString(R.string.fans_condition_need_des),
                model.getNeedFansCount()));
        String fansCountContent = String.format(getString(R.string.fans_condition_have_des), model.getHaveFansCount());
        CharSequence conditionFansContent = buildConditionText(fansCountContent, isFansMeet);
        fansCountCondition.getHaveTv().setText(conditionFansContent);

        hebiCountCondition.getNeedTv().setText(String.format(getString(R.string.hebi_condition_need_des),
                model.getNeedHebiCount()));
        String hebiCountContent = String.format(getString(R.string.mycenter_hebi_condition_have_des), model.getHaveHebiCount());
        CharSequence conditionHebiContent =buildConditionText(hebiCountContent, isHebiMeet);
        hebiCountCondition.getHaveTv().setText(conditionHebiContent);
        // Staggers the reveal: the fans condition pops at once, hebi at 500 ms, and the create
        // button or result text at 1000 ms.
        hebiCountCondition.postDelayed(new Runnable() {
            @Override
            public void run() {
                hebiCountCondition.startPopAnimation(isHebiMeet);
            }
        },500);

        // Both conditions must hold; otherwise checkResultText is shown in place of the create
        // button.
        final boolean isReady = isFansMeet && isHebiMeet;
        createButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReady) {
                    createButton.setVisibility(View.VISIBLE);
                    fadeView(createButton, true);
                } else {
                    checkResultText.setVisibility(View.VISIBLE);
                    fadeView(checkResultText, true);
                }
            }
        }, 1000);
    }

    /**
     * Colors the number inside a formatted condition text: green when met, gray when not, white
     * elsewhere. start is the index of the first digit and count is the total number of digits.
     * For "have 1234 fans", start is 5 and end is 9, so the spans cover 0–5 white, 5–9 colored and
     * 9–14 white. With no digits, start and end are 0 and the whole text is white.
     */
    private CharSequence buildConditionText(String contetnt, boolean isFansMeet) {
        SpannableStringBuilder builder = new SpannableStringBuilder(contetnt);
        int start = 0;
        int count = 0;
        for (int i = 0; i < contetnt.length(); i++) {
            char c = contetnt.charAt(i);
            if (c >= '0' && c <= '9') {
                if (count == 0) {
                    start = i;
                }
                count++;
            }
        }
        int end = start + count;
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bai_ffffff)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isFansMeet) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lv_5fa900)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hui_566c65)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bai_ffffff)), end, contetnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Shows the failure state: it stops the background, keeps the plane visible with a different
     * image that restartCheck swaps back, and offers the retry button. The server message is
     * toasted 300 ms later.
     */
    private void showCheckFailure(final String msg) {
        if (getActivity() == null) {
            return;
        }
        transformationBg.stopAnimation();
        checkingText.setVisibility(View.INVISIBLE);
        planeImage.clearAnimation();
        planeImage.setVisibility(View.VISIBLE);
        planeImage.setBackgroundResource(R.mipmap.m4399_png_family_intro_plane_checked);

        checkFailText.setVisibility(View.VISIBLE);
        restartCheckButton.setVisibility(View.VISIBLE);
        checkFailText.setVisibility(View.VISIBLE);
        restartCheckButton.setVisibility(View.VISIBLE);
        restartCheckButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getContext(), msg);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_family_create) {
            Bundle bundle = new Bundle();
            // Passes the loaded condition model to the creation screen under this key; the button
            // only becomes visible after a successful load with both conditions met.
            bundle.putParcelable("intent.extra.family.create.condition.model", conditionLoader.getConditionModel());
            RouteManager.getInstance().openFamilyCreate(getContext(), bundle);
            UMengEventUtils.onEvent("app_family_create_btn");
        } else if (id == R.id.btn_restart_check) {
            restartCheck();
        }
    }

    /**
     * Undoes showCheckFailure's changes to the plane image, background and failure widgets before
     * running the whole check again.
     */
    private void restartCheck() {
        if (this.planeImage != null) {
            planeImage.setBackgroundResource(R.mipmap.m4399_png_family_intro_plane_checking);
        }
        transformationBg.startAnimation();
        restartCheckButton.setVisibility(View.INVISIBLE);
        checkFailText.setVisibility(View.INVISIBLE);
        checkConditions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initView has looked up these views.
        if (this.fansCountCondition != null) {
            fansCountCondition.clearAnimation();
        }
        if (this.hebiCountCondition != null) {
            hebiCountCondition.clearAnimation();
        }
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("tag.family.create.finish")})
    @Keep
    public void finishActivity(String tag) {
        getActivity().finish();
    }
}
