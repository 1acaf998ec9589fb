/*
 * Lets the user type a comment, pick a 1 to 5 star rating for a new comment, and hand the result
 * back over the event bus. initData reads the action type (1 for new, 2 for reply) from the passed
 * bundle and throws for any other value. The toolbar title and the rating row both branch on that
 * type. Publishing adds the rating and content to that same bundle, posts it on
 * "fragment.add.comment" and finishes the activity, leaving the network send to the subscriber in
 * CommentListActivity.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 游戏评价编辑(含评分)
 *
 */
public class CommentWriteFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Used only for the warning toast; the text is not cut to this length here.
     */
    private final int maxContentLength = 300;

    /**
     * 从进来的页面带过来的数据
     */
    protected Bundle mBundlePassIn;

    protected EditText mEtCommentContent;

    /**
     * 默认评分为3
     */
    protected int mRatingValue = 3;

    protected int[] mRatingStarIds = {R.id.iv_star_one, R.id.iv_star_two, R.id.iv_star_three, R.id.iv_star_four, R.id.iv_star_five};
    protected ArrayList<ImageView> mRatingStarList;

    /**
     * Indexed by rating minus one, in step with mRatingStarIds, to pick the description text.
     */
    protected int[] mGameEvaluates = {R.string.game_rating_one, R.string.game__rating_two, R.string.game_rating_three
            , R.string.game_rating_four, R.string.game_rating_five};
    protected TextView mTvRatingDesc;

    /**
     * Stays 0 until initData reads it; checkActionType rejects 0, so a bundle without the key
     * fails at once.
     */
    private int actionType = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_comment_add;
    }

    // 动作类型只能是发表(1)或回复(2)
    private void checkActionType() {
        if (actionType == 1 || actionType == 2) {
            return;
        }
        throw new IllegalStateException("do NOT forget to pass in action type in bundle for this page");
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        // The passed bundle is kept and later extended in resolvePublish, so the posted event
        // carries every key the opener supplied, such as the comment id for replies.
        mBundlePassIn = saveInstanceState;
        actionType = mBundlePassIn.getInt("intent.extra.comment.action.type", 0);
        checkActionType();
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_comment_write;
    }


    @Override
    protected void initToolBar() {
        //初始化Toolbar
        setupNavigationToolBar();
        //注册Toolbar菜单点击监听器
        getToolBar().setOnMenuItemClickListener(this);
        // Any value other than 1 gets the reply title; checkActionType has already limited the
        // value to 1 or 2.
        if (actionType == 1) {
            getToolBar().setTitle(getString(R.string.write_comment));
        } else {
            getToolBar().setTitle(getString(R.string.reply_comment));
        }

        //初始时候，「发布」按钮不可用，直到用户输入信息
        MenuItem itemComplete = getToolBar().getMenu().findItem(R.id.m4399_comment_publish);
        // Starts disabled; the text watcher enables it once the field holds any characters.
        itemComplete.setEnabled(false);
    }

    private boolean isCommentContentEmpty() {
        // Trimmed, so input made only of whitespace counts as empty, while the watcher enables
        // publish on any character.
        String content = mEtCommentContent.getText().toString().trim();
        return TextUtils.isEmpty(content);
    }


    @Override
    protected void initView(ViewGroup container, Bundle bundle) {
        mEtCommentContent = (EditText) mainView.findViewById(R.id.et_content);
        addCommentWatcher();

        // Only new comments show stars. For replies mRatingStarList and mTvRatingDesc stay null,
        // so setRatingValue must not be called, and the posted rating stays at the default 3.
        LinearLayout llRating = (LinearLayout) mainView.findViewById(R.id.ll_rating);
        if (actionType == 1) {
            llRating.setVisibility(View.VISIBLE);
            mTvRatingDesc = (TextView) mainView.findViewById(R.id.tv_rating_desc);
            mRatingStarList = new ArrayList<>(5);
            for (int id : mRatingStarIds) {
                ImageView imageView = (ImageView) mainView.findViewById(id);
                imageView.setOnClickListener(this);
                mRatingStarList.add(imageView);
            }
            // Applies the default so three stars and their description show at once.
            setRatingValue(3);
        } else {
            llRating.setVisibility(View.GONE);
        }

        //显示键盘，并在键盘弹出时上推页面
        Activity activity = getActivity();
        // Pan plus state-visible shows the keyboard and pans the page, replacing any mode set
        // earlier on the window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEtCommentContent.setFocusable(true);
        mEtCommentContent.requestFocus();

    }

    protected void addCommentWatcher() {
        mEtCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change while the length is 300 or more, so each further edit shows
                // the toast again.
                if (charSequence.length() >= maxContentLength) {
                    ToastUtils.showToast(getActivity(), String.format(getString(R.string.edit_maxlength), maxContentLength));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MenuItem itemComplete = getToolBar().getMenu().findItem(R.id.m4399_comment_publish);
                // The untrimmed length is used, so spaces alone enable the button; onMenuItemClick
                // still rejects that input.
                itemComplete.setEnabled(editable.length() != 0);
            }
        });
    }

    /**
     * 点击星级
     */
    @Override
    public void onClick(View v) {
        // Maps each star view to its rating; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_star_one:
                setRatingValue(1);
                break;
            case R.id.iv_star_two:
                setRatingValue(2);
                break;
            case R.id.iv_star_three:
                setRatingValue(3);
                break;
            case R.id.iv_star_four:
                setRatingValue(4);
                break;
            case R.id.iv_star_five:
                setRatingValue(5);
                break;
        }
    }

    /**
     * 设置评分对应的星星显示和描述文字
     *
     * @param ratingValue 评分值
     */
    protected void setRatingValue(int ratingValue) {
        // ratingValue must be 1 to 5, because position indexes mGameEvaluates.
        mRatingValue = ratingValue;

        // Fills every star up to the rating and empties the rest. Example: rating 4 gives position
        // 3, so stars 0 to 3 are full, star 4 is empty, and the text is mGameEvaluates[3].
        int position = ratingValue - 1;
        int size = mRatingStarList.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = mRatingStarList.get(i);
            if (i <= position) {
                imageView.setImageResource(R.mipmap.m4399_png_comment_star_full_large);
            } else {
                imageView.setImageResource(R.mipmap.m4399_png_comment_star_empty_large);
            }
        }
        mTvRatingDesc.setText(mGameEvaluates[position]);
    }


    /**
     * Toolbar相关控制
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the publish item is handled, but true is returned for every item.
        switch (item.getItemId()) {
            case R.id.m4399_comment_publish:
                //检测评论内容是否为空
                if (isCommentContentEmpty()) {
                    ToastUtils.showToast(getActivity(), R.string.comment_cannot_be_empty);
                } else {
                    // 执行后续发布工作
                    resolvePublish();
                }
                break;
        }
        // 返回true，自己处理点击菜单后的动作
        return true;
    }

    /**
     * Logs a stat event for each action type, then sends the full text untrimmed.
     */
    protected void resolvePublish() {
        if (actionType == 2) {
            UMengEventUtils.onEvent("ad_game_details_reply_comment_send");
        } else if (actionType == 1) {
            UMengEventUtils.onEvent("ad_game_details_comment_send");
        }

        String commentContent = mEtCommentContent.getText().toString();
        // Writes into the opener's bundle instead of a new one so its keys travel with the result;
        // the rating is written for replies too, where it is still 3.
        mBundlePassIn.putInt("intent.extra.comment.rating", mRatingValue);
        mBundlePassIn.putString("intent.extra.comment.content", commentContent);
        RxBus.get().post("fragment.add.comment", mBundlePassIn);
        // Closes the page right after posting; the result toast is shown by the subscriber, not
        // here.
        getContext().finish();
    }
}
