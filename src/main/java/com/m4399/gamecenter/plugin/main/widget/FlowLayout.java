/*
 * Lays children out left to right and wraps to a new row when the next child plus its margins
 * would pass the width, and can fill itself with tag TextViews built from a Tag list. onMeasure
 * and onLayout apply the same wrap rule separately. Measure sums the row heights and keeps the
 * widest row. Layout rebuilds the rows and their heights into lines and lineHeights and then
 * places each child. initSubView clears the layout and adds one TextView per tag with shared
 * margins. It lets an optional OnTagAddListener add its own views before or after each tag, and
 * counts those in tagOffset for the positions it reports.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rows of children, rebuilt on every onLayout. Row i pairs with the height at index i of
     * lineHeights.
     */
    private List<List<View>> lines = new ArrayList<List<View>>();//记录所有的行，一行一行的显示

    private List<Integer> lineHeights = new ArrayList<>();//	记录每一行的最大高度
    /**
     * Counts how many times the add listener answered true during one initSubView call. It is
     * added to each reported position and reset to 0 at the end.
     */
    private int tagOffset = 0; // 偏移量
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Margin params are required because measure and layout cast every child's params to
     * MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // wrap_context的模式记录
        int width = 0;
        int height = 0;

        int areaWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int areaHeighth = View.MeasureSpec.getSize(heightMeasureSpec);

        int modeW = View.MeasureSpec.getMode(widthMeasureSpec);
        int modeH = View.MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;//		当前行已经使用的宽度
        int lineHeigth = 0;	//		当前行的行高

        int cCount = getChildCount();

        //		遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            //测量子控件
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //获取子控件的LayoutParams
            MarginLayoutParams childLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            // These sizes include margins, so margins count toward wrapping.
            int childWidht = child.getMeasuredWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + childLayoutParams.topMargin + childLayoutParams.bottomMargin;

            //			如果加入当前的控件，超出了最大宽度,则记录
            if (lineWidth + childWidht > areaWidth) {//换行
                width = Math.max(width, lineWidth);//取最大的
                lineWidth = childWidht; //	恢复当前宽度为当前的控件
                height += lineHeigth;

                //				记录行高
                lineHeigth = childHeight;
            } else {//	不换行
                lineWidth += childWidht;
                lineHeigth = Math.max(lineHeigth, childHeight);
            }
            //			----------- 如果是最后一个控件，记录宽高-----------
            if ( i == cCount - 1){
                width = Math.max(width, lineWidth);
                height += lineHeigth;
            }

        }
        // An EXACTLY spec wins. Otherwise the size comes from the rows summed above.
        setMeasuredDimension(
                modeW == MeasureSpec.EXACTLY? areaWidth : width,
                modeH == MeasureSpec.EXACTLY? areaHeighth : height
        );

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are cleared and rebuilt from scratch on every layout pass.
        lines.clear();
        lineHeights.clear();
        int width = getWidth();

        int lineWidht = 0;
        int lineHeigth = 0;
        //		存储每一行所有的childView
        List<View> linesViews = new ArrayList<>();

        int cCount = getChildCount();

        //		遍历所有的子View
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap test as onMeasure, but against the actual width. If the first child is
            // already too wide, an empty row of height 0 is stored before it.
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidht > width){//换行
                //				换行
                //				记录行高
                lineHeights.add(lineHeigth);
                //				记录line中的views
                lines.add(linesViews);

                //				重新初始化
                lineWidht = 0;
                lineHeigth = 0;
                linesViews = new ArrayList<>();
            }
            //--------------- 无论换不换行，都可以添加child到行中---------------
            lineWidht += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeigth = Math.max(lineHeigth, childHeight + lp.topMargin + lp.bottomMargin);
            linesViews.add(child);
        }
        //		添加最后一行
        lineHeights.add(lineHeigth);
        lines.add(linesViews);

        //		设置子View的位置
        // 行数
        int lineNum = lines.size();
        int left = 0;
        int top = 0;

        //		循环所有的行
        for (int i = 0; i < lineNum; i++) {
            linesViews = lines.get(i);
            lineHeigth = lineHeights.get(i);

            //			遍历当前行里面的View
            for (int j = 0; j < linesViews.size(); j++) {
                View child = linesViews.get(j);

                // Gone children get no position and do not push later children to the right.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                //				相对于viewGroup的XY
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = 0;
            // The next row starts below this one, by the height of its tallest child plus margins.
            top += lineHeigth;
        }
    }

    /** layout上下padding*/
    private int tagPaddingVertical = 1;
    /** layout左右padding*/
    private int tagPaddingHorizontal = 5;
    /** layout子view下间距*/
    private int tagMarginBottom = 2;
    /** layout子view右间距*/
    private int tagMarginRight = 2;

    /**
     * 设置layout上下和左右padding
     * @param vertical
     * @param horizontal
     */
    public void setTagPadding(float vertical, float horizontal){
        // Values are dp converted to pixels. They affect only tags built by later initSubView
        // calls; until this is called, the defaults are used as raw pixels.
        tagPaddingVertical = DensityUtils.dip2px(getContext(), vertical);
        tagPaddingHorizontal = DensityUtils.dip2px(getContext(), horizontal);
    }

    /**
     * 设置layout子view margin
     * @param bottom
     * @param right
     */
    public void setTagMargin(float bottom, float right){
        tagMarginBottom = DensityUtils.dip2px(getContext(), bottom);
        tagMarginRight = DensityUtils.dip2px(getContext(), right);
    }

    /**
     * 设置Tag内容
     * @param userTags tag列表
     * @param tagBackground 标签背景
     */
    public void setUserTag(List<? extends Tag> userTags, int tagBackground){
        // Text size defaults to 12, which TextView.setTextSize reads as sp.
        setUserTag(userTags, 12, tagBackground);
    }

    /**
     * 详情->标签
     * @param userTags 标签tags 列表
     * @param tagTextSize 标签文字尺寸
     * @param tagBackground 标签背景
     */
    public void setUserTag(List<? extends Tag> userTags, int tagTextSize, int tagBackground){
        setUserTag(userTags, tagTextSize, R.color.hui_666666, tagBackground);
    }

    /**
     * 初始化layout并填充标签数据
     * @param userTags 标签tags 列表
     * @param tagTextSize 标签文字尺寸
     * @param tagTextBackground 标签文字颜色
     * @param tagBackground 标签背景
     */
    public void setUserTag(List<? extends Tag> userTags, int tagTextSize, int tagTextBackground, int tagBackground){
        initSubView(userTags, tagTextSize, tagTextBackground, tagBackground);
    }

    /**
     * 初始化子view
     * @param tagList
     * @param tagTextSize 标签文字尺寸
     * @param tagTextBackground 标签文字颜色
     * @param tagBackground 标签背景
     */
    public void initSubView(final List<? extends Tag> tagList, int tagTextSize, int tagTextBackground, int tagBackground){
        // Any earlier tags and any listener-added views are removed first.
        this.removeAllViews();
        //每个子view添加marginBottom, marginRight
        final MarginLayoutParams mLp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This one params object is passed to every addView call and to the listener, so all tags
        // share the same right and bottom margins.
        mLp.setMargins(0, 0, tagMarginRight, tagMarginBottom);

        //当tag为空时执行
        if (null == tagList || tagList.isEmpty()){
            if (null != tagAddListener) {
                boolean isTagAddBefore = tagAddListener.onTagAddBefore(this, mLp, 0);
                if (isTagAddBefore) {
                    ++tagOffset;
                }
            }
        }
        if (null != tagList) {
            for (final Tag tag : tagList) {
                if (null != tagAddListener) {
                    final boolean isTagAddBefore =
                            tagAddListener.onTagAddBefore(this, mLp, tagList.indexOf(tag) + tagOffset);
                    if (isTagAddBefore) {
                        ++tagOffset;
                    }
                }
                //标签item
                final TextView tagTextView = new TextView(getContext());
                // The resource is loaded as a color state list so the text color can follow
                // setSelected below.
                tagTextView.setTextColor(getResources().getColorStateList(tagTextBackground));
                tagTextView.setBackgroundResource(tagBackground);
                tagTextView.setTextSize(tagTextSize);
                tagTextView.setMaxLines(1);
                tagTextView.setMinLines(1);
                tagTextView.setEllipsize(TextUtils.TruncateAt.END);
                tagTextView.setGravity(Gravity.CENTER);
                // A tag with an empty name gets a TextView with no text set.
                if (!TextUtils.isEmpty(tag.getTagName())){
                    tagTextView.setText(tag.getTagName());
                }
                tagTextView.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
                tagTextView.setSelected(tag.isSelected());
                if (null != tagClickListener){
                    tagTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tagOffset is read when the click happens, after it has been reset to
                            // 0, so clicks report the plain list index.
                            tagClickListener.onTagClick(v, tag, tagList.indexOf(tag) + tagOffset);
                        }
                    });
                }

                addView(tagTextView, mLp);
                if (null != tagAddListener){
                    final boolean isTagAddAfter =
                            tagAddListener.onTagAddAfter(this, mLp, tagList.indexOf(tag) + tagOffset);
                    if (isTagAddAfter){
                        ++tagOffset;
                    }
                }

            }
        }
        if (null == tagList || tagList.isEmpty()) {
            if (null != tagAddListener) {
                // The return value of this last call is ignored, because the offset is reset next.
                tagAddListener.onTagAddAfter(this, mLp, tagOffset);
            }
        }
        //重新使tagOffset为初始值0
        tagOffset = 0;
    }

    /**
     * 标签点击监听
     */
    public interface OnTagClickListener{
        void onTagClick(View tagView, Tag tagModel, int position);
    }

    /**
     * 点击某个标签之后调用
     */
    private OnTagClickListener tagClickListener;
    public void setTagClickListener(OnTagClickListener mTagClickListener){
        tagClickListener = mTagClickListener;
    }

    /**
     * 标签添加事件
     */
    public interface OnTagAddListener{
        /**
         * A true answer raises tagOffset by one for every position reported afterward in the same
         * initSubView call.
         */
        boolean onTagAddBefore(FlowLayout parent, MarginLayoutParams mLp, int tagSize);
        boolean onTagAddAfter(FlowLayout parent, MarginLayoutParams mLp, int tagSize);
    }

    private OnTagAddListener tagAddListener;
    public void setOnTagAddListener(OnTagAddListener addTagListener){
        tagAddListener = addTagListener;
    }
}
