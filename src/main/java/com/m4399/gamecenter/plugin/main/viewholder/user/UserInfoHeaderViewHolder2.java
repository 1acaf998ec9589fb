/*
 * Fills a user profile header that sits as one item in a RecyclerView. bindView takes a
 * UserInfoModel and passes its fields to setters that fill text, load the avatar and background,
 * fill two horizontal lists (badges and visitors) and show or hide whole sections. These setters
 * share flags such as isSelf, isLoggedIn, moodVisible, badgeVisible, tagVisible and familyVisible:
 * refreshLoginState writes the login flags first, the section setters write the visibility flags,
 * and updateSectionVisibility and onClick read them afterwards. Views registered with this in
 * initView report their clicks through onClick, which forwards them to the listener set by
 * setHeaderOnclickListener and does nothing while that listener is null. Two more pieces sit
 * beside the normal header: a message-preview mode that swaps the profile block for a view-all
 * strip, and a guide bubble added over the head layout after a delay.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helpers.ConstellationHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.Sex;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The holder is also the click listener for most of its own views, so the single onClick below
 * tells them apart only by view id.
 */
public class UserInfoHeaderViewHolder2 extends RecyclerQuickViewHolder implements View.OnClickListener {
    private View viewAllView;
    private TextView nameText;
    private TextView ageText;
    private TextView familyText;
    private EmojiTextView signatureText;
    private TextView zoneNumText;
    private TextView topicText;
    private TextView attentionNumText;
    private TextView fansNumText;
    private TextView badgeCountText;
    private TextView familyPositionText;
    private TextView albumNumText;
    private TextView levelText;
    private TextView sexText;
    private TextView gameNumText;
    private RelativeLayout headLayout;
    private TextView cityText;
    private UserIconView userIconView;
    private RelativeLayout medalLayout;
    private RelativeLayout userInfoBgLayout;
    private TextView constellationText;
    private TextView visitorCountText;
    private TextView medalHintText;
    private TextView tagText;
    private TextView headerText;
    private TextView visitorsText;
    private LinearLayout visitorsLayoutRoot;
    private RecyclerView badgeList;
    private RecyclerView visitorList;
    private ImageView viewAllButton;
    private ImageView refreshImageButton;

    private View moodLayout;
    private View tagLine;
    private View tagLayout;
    private View familyLayout;
    private View familyLine;
    private View medalLine;
    private View ageConstellationCityLayout;
    private View visitorsLayout;
    private View visitorsLine;
    /**
     * Context kept from the constructor. The string lookups in the setters use this field, while
     * resource and drawable lookups go through getContext().
     */
    private Context context3;

    private LinearLayout commentEmptyView;
    private ProgressWheel refreshProgress;
    private ProgressWheel viewAllProgress;
    private TextView viewAllText;
    private BubbleView bubbleView;

    private BubbleUmengListener umengListener;
    private View.OnClickListener bubbleCloseListener;
    private ImageView backgroundImage;
    /**
     * isLoggedIn and the isSelf flag below it are rewritten by refreshLoginState at the start of
     * every bindView. isSelf can also be overwritten by setHobbyTag. onClick, setUserMood and
     * setHobbyTag read them to decide whether edit actions and hint texts apply.
     */
    private boolean isLoggedIn = false;
    // 区分是否为登录用户的主页
    private boolean isSelf = false;
    /**
     * True while showMessageHeader is in effect and false after showNormalHeader. It is only
     * reported through isMessagePreviewMode.
     */
    private boolean messagePreviewMode = false;
    /**
     * Section flags written by setUserMood, setUserBadgesData, setHobbyTag and setFamilyInfo and
     * read by updateSectionVisibility to pick which divider to hide. They start true, so before
     * the first bind every section counts as shown.
     */
    private boolean moodVisible = true;
    private boolean badgeVisible = true;
    private boolean tagVisible = true;
    private boolean familyVisible = true;
    /**
     * Holds the full medal list from the last setUserBadgesData call, not the shorter list that
     * fits on screen. onClick hands this list to onBadgeLayoutClick, so the listener sees every
     * medal.
     */
    private ArrayList<MedalVerifyModel> medalModels = new ArrayList<>();
    private View toolbarSpacingView;
    private final int maxBadgeCount = 20;
    private final int maxVisitorCount = 10;
    /**
     * Number of visitor avatars that fit in the row. The pre-draw pass in setUserInfoVisitors
     * recomputes it, and the global-layout pass reads it. It stays at 5 until the first pre-draw
     * runs.
     */
    private int visitorShowCount = 5;
    /**
     * Handshake between the two tree observers in setUserInfoVisitors. The pre-draw listener sets
     * it after filling the list, and the global-layout listener acts only while it is true and
     * then clears it. Global layouts that come before the pre-draw are ignored because of this
     * flag.
     */
    boolean visitorsLayoutPending = false;
    private com.m4399.gamecenter.plugin.main.controllers.user.UserHomepageClickListener headerListener;

    /**
     * Only stores the context. All view lookups and listener wiring happen in initView.
     */
    public UserInfoHeaderViewHolder2(Context context, View itemView) {
        super(context, itemView);
        context3 = context;
    }

    public BubbleView getBubbleView() {
        return bubbleView;
    }

    /**
     * Looks up every child view once and wires listeners. adjustHeaderHeight runs right after
     * headLayout is found because it reads that view's layout params. The badge and visitor lists
     * each get a horizontal layout manager, a right-side spacing decoration and their own adapter
     * here, so later calls only replace adapter data.
     */
    @Override
    protected void initView() {
        toolbarSpacingView = findViewById(R.id.toolbarSpacing);
        viewAllView = findViewById(R.id.mRlViewAll);
        headLayout = (RelativeLayout) findViewById(R.id.mRlHead);
        adjustHeaderHeight();
        backgroundImage = ((ImageView) findViewById(R.id.iv_bg));
        userInfoBgLayout = (RelativeLayout) findViewById(R.id.userInfoBg);
        userIconView = (UserIconView) findViewById(R.id.iv_user_icon);
        ageText = (TextView) findViewById(R.id.tv_age);
        constellationText = ((TextView) findViewById(R.id.tv_constellation));
        cityText = ((TextView) findViewById(R.id.tv_city));
        nameText = (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        familyLayout = findViewById(R.id.mFamilyLayout);
        familyText = (TextView) findViewById(R.id.user_info_list_header_family);
        familyPositionText = (TextView) findViewById(R.id.tv_user_info_header_family_position);
        levelText = ((TextView) findViewById(R.id.user_info_list_header_level));
        badgeList = (RecyclerView) findViewById(R.id.rv_badge);
        badgeCountText = (TextView) findViewById(R.id.mUserBadgeCount);
        tagText = (TextView) findViewById(R.id.tv_tag);
        visitorList = (RecyclerView) findViewById(R.id.rv_visitors);
        medalHintText = (TextView) findViewById(R.id.tv_medal_hint);
        topicText = (TextView) findViewById(R.id.user_info_list_topic);
        signatureText = (EmojiTextView) findViewById(R.id.user_info_list_header_signature);
        // The signature is capped at two lines, each as wide as the screen minus 32dp. On a 1080px
        // screen at density 3 that is 1080 - 96 = 984px.
        signatureText.setTextMaxLines(2);
        signatureText.setTextMaxWidth(
                DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 32));
        zoneNumText = ((TextView) findViewById(R.id.user_info_list_header_zone_num));
        gameNumText = (TextView) findViewById(R.id.user_info_list_header_game_num);
        fansNumText = (TextView) findViewById(R.id.user_info_list_header_fans_num);
        albumNumText = (TextView) findViewById(R.id.user_info_list_header_album_num);
        attentionNumText = (TextView) findViewById(R.id.user_info_list_header_attention_num);
        visitorsLayoutRoot = ((LinearLayout) findViewById(R.id.mVisitorsLayoutRoot));
        visitorsText = ((TextView) findViewById(R.id.mUserVisitors));
        moodLayout = findViewById(R.id.mMoodLayout);
        tagLayout = findViewById(R.id.mTagLayout);
        medalLine = findViewById(R.id.mMedalLine);
        tagLine = findViewById(R.id.mTagLine);
        familyLine = findViewById(R.id.mFamilyLine);
        visitorsLine = findViewById(R.id.mVisitorsLine);
        ageConstellationCityLayout = findViewById(R.id.user_info_age_constellation_city);
        visitorsLayout = findViewById(R.id.mVisitorsLayout);
        // The visitor row starts visible. setUserInfoVisitors hides it when the visitor count is
        // zero.
        visitorsLayout.setVisibility(View.VISIBLE);
        medalLayout = ((RelativeLayout) findViewById(R.id.mMedalLayout));
        visitorCountText = (TextView) findViewById(R.id.mUserInfoVisitorCount);
        commentEmptyView = (LinearLayout) findViewById(R.id.mCommentEmptyView);
        refreshImageButton = (ImageView) findViewById(R.id.mRefreshImageButton);
        refreshProgress = (ProgressWheel) findViewById(R.id.mRefreshProgressBar);
        headerText = (TextView) findViewById(R.id.user_info_list_header_text);
        viewAllProgress = (ProgressWheel) findViewById(R.id.mViewAllProgress);
        viewAllButton = (ImageView) findViewById(R.id.mViewAllButton);
        viewAllText = (TextView) findViewById(R.id.mViewAllTv);

        // Views registered with this are separated in onClick by their resource id. A view that is
        // not registered here, such as the mood or tag layout, is only clickable after bindView or
        // setHobbyTag registers it.
        levelText.setOnClickListener(this);
        visitorsLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        visitorsLayoutRoot.setOnClickListener(this);
        refreshImageButton.setOnClickListener(this);
        headerText.setOnClickListener(this);
        // The count TextViews are not made clickable themselves. Each LinearLayout parent is given
        // the child's id and the click listener, so the whole parent cell is the tap target and
        // onClick's id switch still matches the text's id. The parent must be a LinearLayout, or
        // the cast throws.
        setupClickableParent(zoneNumText);
        setupClickableParent(gameNumText);
        setupClickableParent(attentionNumText);
        setupClickableParent(fansNumText);
        setupClickableParent(albumNumText);
        setupClickableParent(topicText);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        badgeList.setLayoutManager(layoutManager);
        badgeList.addItemDecoration(
                new SpaceItemDecoration(
                        DensityUtils.dip2px(getContext(), 8)));
        badgeList.setAdapter(new BadgeAdapter(badgeList));
        ((BadgeAdapter) badgeList.getAdapter()).setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View clickView, Object data, int position) {
                // A badge tap shows that medal's toast text directly. It does not go through
                // onClick, so it works even without a header listener.
                ToastUtils.showToast(getContext(), ((MedalVerifyModel) data).getToastInfo());
            }
        });

        LinearLayoutManager visitorLayoutManager = new LinearLayoutManager(getContext());
        visitorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        visitorList.setLayoutManager(visitorLayoutManager);
        visitorList.setAdapter(new VisitorAdapter(visitorList));
        visitorList.addItemDecoration(
                new SpaceItemDecoration(
                        DensityUtils.dip2px(getContext(), 8)));
        ((VisitorAdapter) visitorList.getAdapter()).setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View clickView, Object data, int position) {
                // A visitor avatar tap is forwarded with that visitor's data, and only when a
                // header listener has been set.
                if (headerListener != null) {
                    headerListener.onVisitorIconClick((UserInfoModel.Visitor.VisitorsData) data);
                }
            }
        });
        KeyboardUtils.registerActionHideInputListener(getContext(), backgroundImage);
        userIconView.setUserIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerListener != null) {
                    headerListener.onUserIconClick();
                }
            }
        });
    }

    public boolean isMessagePreviewMode() {
        return messagePreviewMode;
    }

    /**
     * 设置查看全部区域样式
     */
    public void setMessageHeaderStyle(boolean isMessage) {
        // true hides the arrow, shows the progress wheel and switches the label to the
        // hui_42000000 color. false restores the arrow and the hui_de000000 color.
        if (isMessage) {
            viewAllButton.setVisibility(View.GONE);
            viewAllProgress.setVisibility(View.VISIBLE);
            viewAllText.setTextColor(getContext().getResources().getColor(R.color.hui_42000000));
        } else {
            viewAllButton.setVisibility(View.VISIBLE);
            viewAllProgress.setVisibility(View.GONE);
            viewAllText.setTextColor(getContext().getResources().getColor(R.color.hui_de000000));
        }
    }

    public void showMessageHeader() {
        // Hides the whole mUserInfoView block and shows only the view-all strip. showNormalHeader
        // reverses both views and the flag.
        messagePreviewMode = true;
        setVisible(R.id.mUserInfoView, false);
        setVisible(R.id.mLlViewAllMsg, true);
    }

    public void showNormalHeader() {
        messagePreviewMode = false;
        setVisible(R.id.mUserInfoView, true);
        setVisible(R.id.mLlViewAllMsg, false);
    }

    public void setOnViewAllClickListener(View.OnClickListener viewAllClickListener) {
        // The view-all area's listener is supplied from outside and bypasses onClick, so it fires
        // even when no header listener is set.
        viewAllView.setOnClickListener(viewAllClickListener);
    }

    public void setToolbarSpacingHeight(int height) {
        // The cast requires toolbarSpacing to sit inside a LinearLayout. Width is forced to
        // MATCH_PARENT and only the height comes from the caller.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarSpacingView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = height;
        toolbarSpacingView.setLayoutParams(params);
    }

    /**
     * Gives the head area a 1.6:1 width-to-height ratio. A 1080px-wide screen gets 1080 / 1.6 =
     * 675px, and the double is truncated to int. The params object is changed at once, but
     * setLayoutParams is posted, so the new size is applied on a later pass of the view's message
     * queue.
     */
    private void adjustHeaderHeight() {
        final LinearLayout.LayoutParams rlHeadParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        double headerHeight = DeviceUtils.getDeviceWidthPixelsAbs(getContext()) / 1.6;
        rlHeadParams.height = (int) headerHeight;
        headLayout.post(new Runnable() {
            @Override
            public void run() {
                headLayout.setLayoutParams(rlHeadParams);
            }
        });
    }

    private void setupClickableParent(TextView text) {
        // The cast requires each count text's direct parent to be a LinearLayout.
        LinearLayout parent = (LinearLayout) text.getParent();
        parent.setId(text.getId());
        parent.setOnClickListener(this);
    }

    /**
     * Order matters here. refreshLoginState must run first because setUserMood and refreshByUser
     * read isSelf and isLoggedIn. updateSectionVisibility must run last because it reads the flags
     * that the mood, badge, tag and family setters write during this call.
     */
    public void bindView(UserInfoModel model) {
        refreshLoginState(model);
        if (isSelf) {
            // The mood listener is added only for the user's own page. onClick checks isSelf
            // again, so a listener left over from an earlier own-page bind does nothing once
            // isSelf is false.
            moodLayout.setOnClickListener(this);
        }

        // setUserStar runs before setUserAge. When the birthday is zero, setUserAge hides the
        // constellation text that was set here.
        setUserStar(model.getStar());
        setUserIcon(model.getSface());
        setUserIconFrameId(model.getHeadgearId());
        setUserAge(model.getBirthday());
        setUserBackground(model.getBackground());
        setUserNick(model.getPtUid(), model.getNick());
        setUserMood(model.getFeel());
        setUserCity(model.getCity());
        setUserLevel(model.getLevel());
        // model.getFamily() is dereferenced without a check, and so is model.getVisitor() further
        // down, so the model must carry both objects.
        setFamilyInfo(model.getFamily().getId(), model.getFamily().getName(), model.getFamily().getFamilyRoleId());
        refreshByUser(model);

        //Icon外环颜色
        if (model.getRank() == 0) {
            // Rank 0 gets the white border. Any other rank, positive or negative, gets the blue
            // one.
            userIconView.setBorderColor(getContext().getResources().getColor(R.color.bai_ffffff));
        } else {
            userIconView.setBorderColor(getContext().getResources().getColor(R.color.lan_17b9ff));
        }
        setUserBadgesData(model.getMedalVerifyModels());

        // Counts are shown raw through String.valueOf, so 12345 appears as "12345". The setZoneNum
        // family of setters can later replace them with strings the caller has formatted.
        zoneNumText.setText(String.valueOf(model.getNumFeed()));
        gameNumText.setText(String.valueOf(model.getNumGame()));
        attentionNumText.setText(String.valueOf(model.getNumFollow()));
        fansNumText.setText(String.valueOf(model.getNumFans()));
        albumNumText.setText(String.valueOf(model.getNumPhoto()));
        topicText.setText(String.valueOf(model.getNumTopic()));
        setUserSex(model.getSex());
        setUserInfoVisitors(model.getVisitor().getCount(), model.getVisitor().getDataList());

        updateSectionVisibility();
    }

    /**
     * 当没有心情时，需要调整分割线的隐藏
     */
    private void updateSectionVisibility() {
        // A hidden mood row would leave the next visible section starting with a divider. This
        // walks badge, tag, family, then visitors and hides only the first visible section's line.
        // Example: mood hidden, no badges, tags shown gives tagLine GONE while familyLine and
        // visitorsLine stay as they are. Lines are only ever hidden here, never made visible
        // again.
        if (!moodVisible) {
            if (badgeVisible) {
                medalLine.setVisibility(View.GONE);
            } else {
                if (tagVisible) {
                    tagLine.setVisibility(View.GONE);
                } else {
                    if (familyVisible) {
                        familyLine.setVisibility(View.GONE);
                    } else {
                        visitorsLine.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setZoneNum(String num) {
        // The null check covers a call made before initView has assigned the field. The same
        // pattern repeats in the four setters below.
        if (zoneNumText != null) {
            zoneNumText.setText(num);
        }
    }

    public void setGameNum(String num) {
        if (gameNumText != null) {
            gameNumText.setText(num);
        }
    }

    public void setPostNum(String num) {
        if (topicText != null) {
            topicText.setText(num);
        }
    }

    public void setAttentionNum(String num) {
        if (attentionNumText != null) {
            attentionNumText.setText(num);
        }
    }

    public void setPhotoNum(String num) {
        if (albumNumText != null) {
            albumNumText.setText(num);
        }
    }

    private void refreshLoginState(UserInfoModel model) {
        // When logged in, isSelf compares the manager's ptUid with the model's by calling equals
        // on the manager's value. A null model ptUid therefore gives false. When logged out,
        // isSelf is always false.
        isLoggedIn = UserCenterManager.isLogin();
        if (isLoggedIn) {
            isSelf = UserCenterManager.getPtUid().equals(model.getPtUid());
        } else {
            isSelf = false;
        }
    }

    /**
     * @param hobbyList 用户标签
     */
    public void setHobbyTag(List<HobbyModel> hobbyList, boolean isSelf) {
        // Overwrites the holder's isSelf with the argument, so later onClick and setUserMood calls
        // follow whatever the caller passes here. There are three outcomes: tags present shows
        // them joined; none on the user's own page shows a hint; none for a visitor hides the row
        // and clears tagVisible.
        this.isSelf = isSelf;
        if (isSelf) {
            // 用户设置标签
            tagLayout.setOnClickListener(this);
            // Only the user's own page gets the arrow drawable and the tag click listener. For a
            // visitor the drawable is cleared, but a listener from an earlier own-page bind stays;
            // onClick's isSelf check keeps it inert.
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_common_arrow_right);
            tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            // 游客查看
            tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        if (hobbyList.size() > 0) {
            // 用户已设置标签
            tagVisible = true;
            tagLayout.setVisibility(View.VISIBLE);

            // Names are joined with "、" and no separator follows the last one, so tags A, B and C
            // give "A、B、C".
            String hobbyListStr = "";
            for (int i = 0; i < hobbyList.size(); i++) {
                HobbyModel hobbyModel = hobbyList.get(i);
                hobbyListStr += hobbyModel.getTagName();
                if (i != hobbyList.size() - 1) {
                    hobbyListStr += "、";
                }
            }

            tagText.setText(hobbyListStr);
        } else {
            if (isSelf) {
                // 用户未设置标签, 展示标签的引导文字
                tagVisible = true;
                tagLayout.setVisibility(View.VISIBLE);

                tagText.setText(context3.getString(R.string.my_homepage_user_tag_empty_hint));
            } else {
                // 游客查看, 隐藏标签栏
                tagVisible = false;
                tagLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setFamilyInfo(final int familyId, final String familyName, final int familyRoleId) {
        if (familyId > 0) {
            //有家族信息
            familyVisible = true;
            // familyId > 0 means the user belongs to a family. Role ids 10 and 20 pick the
            // family_deputy_chief and family_chief strings, each with a leading space to separate
            // it from the name. Any other role id leaves the position text empty.
            this.familyLayout.setVisibility(View.VISIBLE);
            this.familyText.setText(familyName);

            String roleName = "";
            switch (familyRoleId) {
                case 10: {
                    roleName = " " + this.context3.getString(R.string.family_deputy_chief);
                    break;
                }
                case 20: {
                    roleName = " " + this.context3.getString(R.string.family_chief);
                    break;
                }
                default: {
                    break;
                }
            }
            this.familyPositionText.setText(roleName);

            // A new listener is made on every bind. It captures this bind's id and name, which is
            // why the parameters are final.
            this.familyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFamilyPage(familyId, familyName);
                }
            });
        } else {
            //无家族信息
            familyVisible = true;
            // Ids of zero or below hide the family row.
            this.familyLayout.setVisibility(View.GONE);
        }
    }

    private void openFamilyPage(int familyId, String familyName) {
        // The guide bubble is dismissed first. The family id and name then go to the router in a
        // Bundle under the "intent.extra.family.id" and "intent.extra.family.name" keys, and the
        // app_userhome_family analytics event is recorded.
        DismissBubbleView();

        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.family.id", familyId);
        bundle.putString("intent.extra.family.name", familyName);
        RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
        UMengEventUtils.onEvent("app_userhome_family");
    }

    /**
     * @param url 用户自定义背景头像
     */
    public void setUserBackground(String url) {
        // Reapplies the header ratio before loading. When a load starts, the overlay layout behind
        // the image is set to transparent. On both success and failure it is set to
        // transparent_alpha_40. A Throwable thrown while building the request is caught and
        // printed rather than passed up to bindView.
        adjustHeaderHeight();
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            ImageProvide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .memoryCacheable(true)
                    .diskCacheable(true)
                    .placeholder(R.mipmap.m4399_png_user_homepage_default_bg_placeholder)
                    .error(R.mipmap.m4399_png_user_homepage_default_bg)
                    .listener(new ImageProvide.ImageRequestListener() {
                        @Override
                        public void onBefore() {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public boolean onException(Exception e) {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_alpha_40));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFromMemory, boolean isFirstResource) {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_alpha_40));
                            return false;
                        }
                    })
                    .into(backgroundImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly the same request and overlay callbacks as setUserBackground, only for a
     * caller-supplied path. A change to one chain would need the same change in the other to keep
     * them in step.
     */
    public void setUserBackgroundFromPath(String url) {
        adjustHeaderHeight();
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            ImageProvide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .memoryCacheable(true)
                    .diskCacheable(true)
                    .placeholder(R.mipmap.m4399_png_user_homepage_default_bg_placeholder)
                    .error(R.mipmap.m4399_png_user_homepage_default_bg)
                    .listener(new ImageProvide.ImageRequestListener() {
                        @Override
                        public void onBefore() {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public boolean onException(Exception e) {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_alpha_40));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFromMemory, boolean isFirstResource) {
                            userInfoBgLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_alpha_40));
                            return false;
                        }
                    })
                    .into(backgroundImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url 用户头像url
     */
    public void setUserIcon(String url) {
        // The URL goes straight to UserIconView, which does the loading.
        userIconView.setUserIconImage(url);
    }

    /**
     * @param frameId 头像框ID
     */
    public void setUserIconFrameId(int frameId) {
        userIconView.showHeadgearView(frameId);
    }

    /**
     * @param nickName 用户昵称
     */
    public void setUserNick(final String ptUid, final String nickName) {
        // Shows whatever RemarkManager.getRemark returns for the uid and nick. requestLayout asks
        // the TextView to re-measure, since the new text can change its width.
        String remark = RemarkManager.getRemark(ptUid, nickName);
        TextViewUtils.setViewHtmlText(nameText, remark);
        nameText.requestLayout();
    }

    public void setUserRemark(String remark, String nick) {
        // Only null falls back to the nick. An empty remark is not null, so it is shown and leaves
        // the name blank.
        if (remark == null) {
            TextViewUtils.setViewHtmlText(nameText, nick);
        } else {
            TextViewUtils.setViewHtmlText(nameText, remark);
        }
        nameText.requestLayout();
    }

    /**
     * @param star 用户星座
     */
    public void setUserStar(String star) {
        // A null or empty star hides only the constellation text. The whole info row hides only
        // when sex, age and city are hidden too.
        if (!TextUtils.isEmpty(star)) {
            ageConstellationCityLayout.setVisibility(View.VISIBLE);
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(star);
        } else {
            constellationText.setVisibility(View.GONE);
            hideInfoSectionIfEmpty();
        }
    }

    public void setUserStarByDate(Date date) {
        // Forces the row and the constellation visible, then computes the sign from the date
        // twice: once for the view and once to store in UserCenterManager.
        ageConstellationCityLayout.setVisibility(View.VISIBLE);
        constellationText.setVisibility(View.VISIBLE);
        constellationText.setText(ConstellationHelper.getConstellation(date));
        UserCenterManager.setStar(ConstellationHelper.getConstellation(date));
    }

    public void setUserCity(String address) {
        // The literal strings "null" and "false" are treated as no city. They are compared after
        // lowercasing and trimming, so " NULL " is also hidden.
        if (TextUtils.isEmpty(address) || address.toLowerCase().trim().equals("null") ||
                address.toLowerCase().trim().equals("false")) {
            cityText.setVisibility(View.GONE);
            hideInfoSectionIfEmpty();
        } else {
            ageConstellationCityLayout.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(address);
        }
    }

    /**
     * @param moods 用户签名
     */
    public void setUserMood(String moods) {
        // Reads isSelf, so refreshLoginState must have run before this; inside bindView it has.
        // The moodVisible value written here decides which divider updateSectionVisibility hides.
        if (!TextUtils.isEmpty(moods)) {
            // 已设置心情
            moodVisible = true;
            moodLayout.setVisibility(View.VISIBLE);

            signatureText.setTextFromHtml(moods);
        } else {
            if (isSelf) {
                // 用户没有设置心情文字，展示引导
                moodVisible = true;
                moodLayout.setVisibility(View.VISIBLE);

                signatureText.setText(context3.getString(R.string.my_homepage_user_mood_empty_hint));
            } else {
                // 游客查看，隐藏心情栏
                moodVisible = false;
                moodLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setUserLevel(int level) {
        // The level is always shown. The number is formatted into the user_grade_lev string.
        levelText.setVisibility(View.VISIBLE);
        levelText.setText(context3.getString(
                R.string.user_grade_lev, level));
    }

    /**
     * @param albumNumber 用户相册张数
     */
    public void setUserInfoAlbumNumberText(String albumNumber) {
        // Concatenating with "" turns a null argument into the text "null".
        albumNumText.setText(albumNumber + "");
    }

    /**
     * 当登录发生改变时，刷新界面
     */
    public void refreshByUser(UserInfoModel model) {
        // The user's own page gets the edit behaviour only when logged in and isSelf is true, and
        // refreshLoginState keeps isSelf false while logged out. Both other branches pass false.
        // When logged in, model.getStar() is also stored through UserCenterManager.setStar,
        // whether or not the page is the user's own.
        if (isLoggedIn) {
            UserCenterManager.setStar(model.getStar());
            if (!isSelf) {
                setHobbyTag(model.getTagList(), false);
            } else {
                setHobbyTag(model.getTagList(), true);
            }
        } else {
            setHobbyTag(model.getTagList(), false);
        }
    }

    public void showBubble() {
        // new Handler() binds to the calling thread's Looper, so this must be called on the UI
        // thread. showBubbleView reads the icon's position and size after the 800 ms delay, not at
        // call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBubbleView();
            }
        }, 800);
    }

    public void DismissBubbleView() {
        // Does nothing when there is no bubble or it is already detached. Otherwise it removes the
        // bubble and reports onClickOutUmeng, unlike a tap on the bubble itself, which reports
        // onClickInUmeng.
        if (bubbleView != null && bubbleView.getParent() != null) {
            ((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
            if (umengListener != null) {
                umengListener.onClickOutUmeng();
            }
        }
    }

    private void showBubbleView() {
        // Each call creates a new BubbleView and points the field at it. The bubble is placed from
        // the icon's screen x plus three quarters of its width, and from a fifth of its height.
        // Example: icon at x 40, 200px wide and 200px tall gives leftMargin 40 + 150 = 190 and
        // topMargin 200 - 160 = 40.
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.mRlHead);
        bubbleView = new BubbleView(getContext());
        bubbleView.setGuideImage(R.mipmap.m4399_png_bubble_finish_user_info);
        RelativeLayout.LayoutParams bubbleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        userIconView.getLocationOnScreen(location);
        bubbleLP.leftMargin = location[0] + (int) (userIconView.getWidth() * 0.75f);
        bubbleLP.topMargin = userIconView.getHeight() - (int) (userIconView.getHeight() * 0.8f);
        bubbleView.setLayoutParams(bubbleLP);

        ImageView bubbleClose = bubbleView.getBubbleClose();
        RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable closeDrawable = getContext().getResources().getDrawable(R.drawable.m4399_xml_selector_btn_bubble_bg);
        Drawable bubbleDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_bubble_finish_user_info);
        //找出显示的关闭图标高度
        int closeIconHeight = closeDrawable.getIntrinsicHeight();
        //找出显示的关闭图标宽度
        int closeIconWidth = closeDrawable.getIntrinsicWidth();
        //找出图片的高度
        int bubbleHeight = bubbleDrawable.getIntrinsicHeight();
        // The close button is placed by percentages of the drawable sizes. Example: bubble 300x200
        // and close icon 40x40 give leftMargin (300 - 40) * 0.55 = 143 and topMargin (200 - 40) *
        // 0.81 = 129.6, truncated to 129.
        int leftM = (int) ((bubbleDrawable.getIntrinsicWidth() - closeIconWidth) * 0.55);
        //根据图片的宽高百分比来找位置
        closeLP.topMargin = (int) ((bubbleHeight - closeIconHeight) * 0.81);
        closeLP.leftMargin = leftM;
        bubbleClose.setLayoutParams(closeLP);
        bubbleClose.setImageResource(R.drawable.m4399_xml_selector_btn_bubble_bg);
        bubbleClose.setVisibility(View.VISIBLE);

        // Added at the last index so it draws on top of the head layout's other children.
        headLayout.addView(bubbleView, headLayout.getChildCount());
        bubbleView.animation(0f, 1f);

        // The close listener comes from setBubbleClickListener. That setter must be called before
        // the delayed show runs, or the close button gets null.
        bubbleView.getBubbleClose().setOnClickListener(bubbleCloseListener);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bubble body removes it and reports onClickInUmeng. A repeat tap
                // after removal finds no parent and does nothing.
                if (bubbleView != null && bubbleView.getParent() != null) {
                    ((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
                    if (umengListener != null) {
                        umengListener.onClickInUmeng();
                    }
                }
            }
        });
    }

    /**
     * The callbacks set here tell which way the bubble was removed; see BubbleUmengListener.
     */
    public void setmOnBubbleCloseUmengListener(BubbleUmengListener bubbleUmengListener) {
        this.umengListener = bubbleUmengListener;
    }

    /**
     * Only the close button uses this listener. It must be set before showBubbleView runs, because
     * that method reads the field when it builds the bubble.
     */
    public void setBubbleClickListener(View.OnClickListener bubbleCloseListener) {
        this.bubbleCloseListener = bubbleCloseListener;
    }

    private void showVisitorCount(int count) {
        // Counts above 10000 get a trailing "+", so exactly 10000 has none. The str_people text
        // and two spaces follow the number.
        visitorCountText.setVisibility(View.VISIBLE);
        String temp;
        if (count > 10000) {
            temp = NumberFormatUtils.formatNumberToMillion(count) + "+";
        } else {
            temp = "" + NumberFormatUtils.formatNumberToMillion(count);

        }
        visitorCountText.setText(temp + getContext().getString(R.string.str_people) + "  ");
    }

    public void setUserSex(int sexType) {
        // Only the Sex.Boy and Sex.Girl codes show text. Any other code hides the sex text and may
        // collapse the row.
        if (sexType == Sex.Boy.getSexCode()) {
            ageConstellationCityLayout.setVisibility(View.VISIBLE);
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(getContext().getString(R.string.user_sex_male));
        } else if (sexType == Sex.Girl.getSexCode()) {
            ageConstellationCityLayout.setVisibility(View.VISIBLE);
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(getContext().getString(R.string.user_sex_female));
        } else {
            sexText.setVisibility(View.GONE);
            hideInfoSectionIfEmpty();
        }
    }

    /**
     * 如性别、年龄、星座、地点都为空，则隐藏整行的布局
     */
    private void hideInfoSectionIfEmpty() {
        // Only ever hides the row; each setter makes it visible again itself. Views are compared
        // against GONE, so an INVISIBLE one still counts as present and keeps the row.
        if (sexText.getVisibility() != View.GONE
                || ageText.getVisibility() != View.GONE
                || constellationText.getVisibility() != View.GONE
                || cityText.getVisibility() != View.GONE) {
            return;
        }

        ageConstellationCityLayout.setVisibility(View.GONE);
    }

    /**
     * @param birthday 用户生日
     */
    public void setUserAge(long birthday) {
        // A zero birthday hides both age and constellation. Any other value, negative ones
        // included, shows the current year minus the birth year from DateUtils.getYear. A birth
        // year 26 below the current year shows 26, whatever the month and day.
        String birthdayStr = birthday + "";
        if (!TextUtils.isEmpty(birthdayStr)) {
            if ("0".equals(birthdayStr)) {
                ageText.setVisibility(View.GONE);
                constellationText.setVisibility(View.GONE);
                hideInfoSectionIfEmpty();
            } else {
                // getYear is called with false for the current time and with true for the
                // birthday, so the two values are read differently.
                int now = DateUtils.getYear(System.currentTimeMillis() + "", false);
                int birth = DateUtils.getYear(birthdayStr, true);
                ageConstellationCityLayout.setVisibility(View.VISIBLE);
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(context3.getString(R.string.how_age, (now - birth) + ""));
            }
        }
    }

    public void setUserBadgesData(ArrayList<MedalVerifyModel> medalModels) {
        // A null or empty list hides the medal row and clears badgeVisible. Otherwise the full
        // list is kept for onBadgeLayoutClick and the adapter gets only the first
        // calculateBadgeCapacity entries.
        if (medalModels != null && medalModels.size() != 0) {

            badgeVisible = true;

            medalLayout.setVisibility(View.VISIBLE);

            // 勋章展示数量
            int displayBadgeCount;
            int totalBadgeCount = medalModels.size();
            // The count text is set before calculateBadgeCapacity because its measured width
            // enters that formula. For example, 12 medals give "12枚  ".
            badgeCountText.setText(String.valueOf(totalBadgeCount) + "枚  ");
            this.medalModels = medalModels;

            displayBadgeCount = calculateBadgeCapacity();

            ArrayList<MedalVerifyModel> displayModels = new ArrayList<>();
            for (int i = 0; i < medalModels.size(); i++) {
                displayModels.add(medalModels.get(i));
                if (displayModels.size() == displayBadgeCount) {
                    break;
                }
            }
            ((BadgeAdapter) badgeList.getAdapter()).replaceAll(displayModels);

        } else {
            badgeVisible = false;
            medalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Free width is divided by the badge slot, with integer division. The formula is (screen -
     * 87dp - hint width - count width) / 36dp. At density 3 on a 1080px screen, with hint 150 and
     * count 90, that is (1080 - 261 - 150 - 90) / 108 = 579 / 108 = 5 badges.
     */
    private int calculateBadgeCapacity() {
        int displayBadgeCount;
        int deviceWidth = DeviceUtils.getDeviceWidthPixels(getContext());
        int medalLabelTextWidth = measureTextWidth(medalHintText);
        int badgeCountTextWidth = measureTextWidth(badgeCountText);
        displayBadgeCount = ((deviceWidth
                - DensityUtils.dip2px(getContext(), 87)
                - medalLabelTextWidth
                - badgeCountTextWidth)
                / (DensityUtils.dip2px(getContext(), 36)));
        return displayBadgeCount;
    }

    private int measureTextWidth(TextView textView) {
        // An UNSPECIFIED spec measures the text at its natural width, so this works before layout
        // has run. It overwrites the view's measured size until the next layout pass.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    public UserIconView getUserIconView() {
        return userIconView;
    }

    /**
     * A zero count hides the row. Otherwise how many avatars fit depends on real view widths, so
     * the work is deferred: the pre-draw listener fills the list once and sets
     * visitorsLayoutPending, and the global-layout listener then decides whether the total count
     * text is still needed. visitor must not be null when count is nonzero.
     */
    public void setUserInfoVisitors(final int count, final ArrayList<UserInfoModel.Visitor.VisitorsData> visitor) {
        if (count == 0) {
            visitorsLayout.setVisibility(View.GONE);
        } else {
            showVisitorCount(count);
            // 仅计算一次访客展示数量
            ViewTreeObserver vto = visitorsLayout.getViewTreeObserver();
            // Runs on the first draw after this call, then removes itself, so capacity is computed
            // once per bind. Returning true lets that draw go ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // 根据考虑到的控件剩余空间展示访客
                    visitorShowCount = calculateVisitorCapacity();
                    ArrayList<UserInfoModel.Visitor.VisitorsData> visitorData = new ArrayList<>();
                    for (int i = 0; i < visitor.size(); i++) {
                        visitorData.add(visitor.get(i));
                        if (visitorData.size() == visitorShowCount) {
                            break;
                        }
                    }
                    ((VisitorAdapter) visitorList.getAdapter()).replaceAll(visitorData);
                    visitorsLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    visitorsLayoutPending = true;
                    return true;
                }
            });
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (visitorsLayoutPending) {
                        // 访客数 小于 展示的访客数 则不显示
                        int showCount = visitor.size() > visitorShowCount ? visitorShowCount : visitor.size();
                        // The count text is hidden when every visitor fits. Example: 3 in the
                        // list, capacity 5, count 3 gives showCount 3 ≥ 3, so it is hidden; with
                        // count 50 it stays visible.
                        if (showCount >= count) {
                            if (visitorCountText.isShown()) {
                                visitorCountText.setVisibility(View.GONE);
                            }
                        } else {
                            visitorCountText.setVisibility(View.VISIBLE);
                        }
                        visitorsLayoutPending = false;
                        // removeOnGlobalLayoutListener was added in API 16 (Jelly Bean). Older
                        // versions only have the removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            visitorsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            visitorsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses laid-out widths, so it is only meaningful once layout has run, which is why it is
     * called from onPreDraw. The formula is (row - 48dp - label - count text) / 38dp. At density 3
     * with a 1080 row, label 120 and count 150, that is (1080 - 144 - 120 - 150) / 114 = 666 / 114
     * = 5.
     */
    private int calculateVisitorCapacity() {
        return (visitorsLayout.getWidth()
                - DensityUtils.dip2px(getContext(), 48)
                - visitorsText.getWidth()
                - visitorCountText.getWidth())
                / (DensityUtils.dip2px(getContext(), 38));
    }

    public void setCommentEmptyViewVisible(boolean isVisible) {
        // Does nothing if called before initView has assigned the view.
        if (commentEmptyView != null) {
            if (isVisible) {
                commentEmptyView.setVisibility(View.VISIBLE);
            } else {
                commentEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing happens while headerListener is null. The level, topic, follow, fans, game, album
     * and visitor cases dismiss the bubble first; the others leave it. Mood and tag act only on
     * the user's own page. The header text and refresh button both post the same bus event.
     */
    @Override
    public void onClick(View v) {
        if (headerListener != null) {
            switch (v.getId()) {
                case R.id.iv_bg:
                    headerListener.onHeaderBackgroundClick();
                    break;
                case R.id.user_info_list_header_level:
                    DismissBubbleView();
                    headerListener.onUserLevelClick();
                    break;
                case R.id.user_info_list_header_zone_num:
                    headerListener.onZoneButtonClick();
                    break;
                case R.id.user_info_list_topic:
                    DismissBubbleView();
                    headerListener.onPostButtonClick();
                    break;
                case R.id.user_info_list_header_attention_num:
                    DismissBubbleView();
                    headerListener.onFollowButtonClick();
                    break;
                case R.id.user_info_list_header_fans_num:
                    DismissBubbleView();
                    headerListener.onFansButtonClick();
                    break;
                case R.id.user_info_list_header_game_num:
                    DismissBubbleView();
                    headerListener.onGameButtonClick();
                    break;
                case R.id.user_info_list_header_album_num:
                    DismissBubbleView();
                    headerListener.onPhotoButtonClick();
                    break;
                case R.id.mMoodLayout:
                    // 点击心情，进入编辑页面
                    if (isSelf) {
                        headerListener.onUserMoodClick();
                    }
                    break;
                case R.id.mMedalLayout:
                    // Passes the full medal list, not only the badges that fit on screen.
                    headerListener.onBadgeLayoutClick(medalModels);
                    break;
                case R.id.mTagLayout:
                    // 点击标签，进入编辑页面
                    if (isSelf) {
                        headerListener.onUserHobbyClick();
                    }
                    break;
                case R.id.mVisitorsLayout:
                case R.id.mVisitorsLayoutRoot:
                    DismissBubbleView();
                    // Passes the name as currently displayed, which may be a remark rather than
                    // the nick.
                    headerListener.onVisitorLayoutClick(nameText.getText().toString());
                    break;
                case R.id.user_info_list_header_text:
                    // Any subscriber to the "tag.user.home.leaver.refresh" tag receives true. This
                    // holder only posts the event; showRefreshLoading and hideRefreshLoading are
                    // driven from outside.
                    RxBus.get().post("tag.user.home.leaver.refresh", true);
                    break;
                case R.id.mRefreshImageButton:
                    RxBus.get().post("tag.user.home.leaver.refresh", true);
                    break;

            }
        }
    }

    //展示即时消息刷新
    public void showRefreshLoading() {
        // Swaps the refresh button for the spinner. hideRefreshLoading reverses the swap.
        refreshImageButton.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.VISIBLE);
    }

    //隐藏刷新过程中的动画
    public void hideRefreshLoading() {
        refreshImageButton.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);

    }

    public void setHeaderOnclickListener(com.m4399.gamecenter.plugin.main.controllers.user.UserHomepageClickListener listener) {
        // Replaces any earlier listener. Passing null makes every onClick case and visitor/icon
        // tap a no-op.
        headerListener = listener;
    }

    /**
     * onClickInUmeng fires when the bubble body is tapped. onClickOutUmeng fires when
     * DismissBubbleView removes the bubble.
     */
    public interface BubbleUmengListener {
        void onClickInUmeng();

        void onClickOutUmeng();
    }

    /**
     * Adds a gap only on the right of every item, including the last, so items never get a leading
     * gap.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 每个格子只在右侧留出间距
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = spacing;
            outRect.bottom = 0;
        }
    }

    /**
     * Single view type. Each visitor data entry is bound by VisitorAvatarHolder from the
     * m4399_cell_user_homepage_visitor layout.
     */
    private class VisitorAdapter extends RecyclerQuickAdapter<UserInfoModel.Visitor.VisitorsData, VisitorAvatarHolder> {

        public VisitorAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int type) {
            return R.layout.m4399_cell_user_homepage_visitor;
        }

        @Override
        protected VisitorAvatarHolder createItemViewHolder(View view, int viewType) {
            return new VisitorAvatarHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(VisitorAvatarHolder holder, int position, int viewType, boolean isLastVisibleItem) {
            UserInfoModel.Visitor.VisitorsData data = getData().get(position);
            holder.bindView(data);
        }
    }

    /**
     * Single view type. Each MedalVerifyModel is bound by MedalBadgeSizedViewHolder from the
     * m4399_cell_user_homepage_badge layout.
     */
    private static class BadgeAdapter extends RecyclerQuickAdapter<MedalVerifyModel, MedalBadgeSizedViewHolder> {
        public BadgeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int type) {
            return R.layout.m4399_cell_user_homepage_badge;
        }

        @Override
        protected MedalBadgeSizedViewHolder createItemViewHolder(View view, int viewType) {
            return new MedalBadgeSizedViewHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(MedalBadgeSizedViewHolder viewHolder, int position, int adapterPosition, boolean isLastVisibleItem) {
            MedalVerifyModel data = getData().get(position);
            viewHolder.bindView(data);
        }
    }

}
