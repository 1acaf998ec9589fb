/*
 * Flow layout for tag views that tries to fit them into at most maxLines rows, two by default.
 * onMeasure sums every child's width plus margins and the extra lastTagMarginRight. It then picks
 * one of three cases: everything fits in one row, rows are filled greedily up to the usable width,
 * or the total is split evenly across rows. It records the row count in lineNum. onLayout then
 * places children row by row, breaking wherever the next child would pass the measured width, with
 * verticalSpacing between rows.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TwoLineTabLayout extends ViewGroup {
    // 默认为两行
    private int maxLines = 2;

    public TwoLineTabLayout(Context context) {
        super(context);
    }

    public TwoLineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 最后一个tag的右边距,用于计算布局
     */
    private int lastTagMarginRight;

    /**
     * Added to the total width and to every overflow test in onMeasure, so set it before the next
     * measure.
     */
    public void setLastTagMarginRight(int margin){
        lastTagMarginRight = margin;
    }

    /**
     * Measure and layout cast each child's params to MarginLayoutParams, so all three factories
     * produce that type.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算自身和parent的padding
        int usableWidth = DeviceUtils.getDeviceWidthPixels(getContext()) - getPaddingRight() - getPaddingLeft()
                - ((View) getParent()).getPaddingLeft() - ((View) getParent()).getPaddingRight();
        // usableWidth is the usable width. It is the device width minus this view's and the parent's
        // horizontal padding, and it ignores the measure spec. The parent must be a View. Example:
        // 1080 px with 16 px padding on each side of both views gives 1080 - 64 = 1016.
        int tmpW = usableWidth;
        int tmpH = 0;
        int lineWidth = 0;

        // 包含的tag个数
        int childNum = getChildCount();
        // 累计所有tag的总宽度
        for (int i = 0; i < childNum; i++) {
            View view = getChildAt(i);
            // measure child
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            // tag view 宽度
            int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 记录单个tag的高度
            tmpH = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            lineWidth += childWidth;
        }
        // Example: children 300, 400 and 200 wide with margins, plus lastTagMarginRight 40, give
        // 940; with usableWidth 1016 this lands in the one-row case. At this point tmpH holds only
        // the last child's height.
        lineWidth = lineWidth + lastTagMarginRight;
        // Reset here because each branch below counts rows afresh.
        lineNum = 0;
        // This branch runs when the total width reaches maxLines full rows. Each row then closes
        // once it reaches lineWidth / maxLines, and the measured width can exceed usableWidth. Example:
        // with 2 lines and a total of 2400, a row closes at 1200.
        if (lineWidth >= maxLines * usableWidth) {
            int lineW = 0;
            tmpW = 0;
            tmpH = 0;
            // 按总宽度平均分成多行,并累计行数和高度
            for (int i = 0; i < childNum; i++) {
                View tagView = getChildAt(i);
                measureChild(tagView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) tagView.getLayoutParams();
                // tag view 宽度
                int childWidth = tagView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = tagView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // The measured width grows only until it reaches the row target, so it becomes the
                // first row's width. Example: usableWidth 1000 and widths 500, 600, 700, 600 give
                // a total of 2400 and a target of 1200, and tmpW ends at 1800 (500 + 600 + 700).
                if (tmpW < lineWidth / maxLines) {
                    tmpW += childWidth;
                }
               lineW += childWidth;
                // The first child opens row one unless it is the only child, and a row closes when
                // its running width reaches the target. In the example, rows open at child 0 and
                // at child 2, so lineNum is 2.
                if (i == 0&&i!=childNum-1 ||( lineW >= lineWidth / maxLines)) {
                    lineNum++;
                    lineW = 0;
                    tmpH += childHeight + verticalSpacing;
                }
            }

            // Drops the spacing counted after the last row.
            tmpH = tmpH - verticalSpacing;
        } else if(lineWidth -lastTagMarginRight> usableWidth){
            int lineW = 0;
            tmpW = 0;
            tmpH = 0;
            // 以可用宽度逐行排列,超出最大行数则改为按总宽度平均分行
            boolean failRow =false;
            for (int i = 0; i < childNum; i++) {
                View tagView = getChildAt(i);
                measureChild(tagView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) tagView.getLayoutParams();
                // tag view 宽度
                int childWidth = tagView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = tagView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                lineW += childWidth;
                // A row opens at the first child, or when the running width reaches usableWidth
                // while fewer than maxLines rows exist. Example: usableWidth 1000 and widths 400,
                // 400, 300. Row one opens at child 0; at child 2 the width 1100 opens row two with
                // lineW 300.
                if (i == 0&&i!=childNum-1 ||( lineW >= usableWidth&&lineNum<maxLines)) {
                    lineNum++;
                    // An exact fit starts the next row empty; otherwise the child that crossed the
                    // limit starts it.
                    if (lineW == usableWidth) {
                        lineW = 0;
                    } else
                        lineW = childWidth;
                    tmpH += childHeight + verticalSpacing;
                }else if(lineNum>=maxLines&& lineW+lastTagMarginRight> usableWidth){
                    failRow =true;
                    break;
                }
                // A last child that leaves its row too wide for lastTagMarginRight adds one more
                // row height without raising lineNum.
                if(i==childNum-1&&(lineW+lastTagMarginRight> usableWidth&&lineNum<maxLines )){
                    tmpH += childHeight + verticalSpacing;
                }
            }
            if (!failRow) {
                // A successful greedy fill takes the full usable width.
                tmpW = usableWidth;
                tmpH = tmpH - verticalSpacing;
            }else {
                // Falls back to splitting by lineWidth / maxLines, as in the first branch.
                lineNum = 0;
                tmpH = 0;
                for (int i = 0; i < childNum; i++) {
                    View tagView = getChildAt(i);
                    measureChild(tagView, widthMeasureSpec, heightMeasureSpec);
                    MarginLayoutParams lp = (MarginLayoutParams) tagView.getLayoutParams();
                    // tag view 宽度
                    int childWidth = tagView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    int childHeight = tagView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    if (tmpW < lineWidth / maxLines) {
                        tmpW += childWidth;
                    }
                    lineW += childWidth;
                    if (i == 0 && i != childNum || (lineW >= lineWidth / maxLines)) {
                        lineNum++;
                        lineW = 0;
                        tmpH += childHeight + verticalSpacing;
                    }
                }
                tmpH = tmpH - verticalSpacing;
            }
        } else {
            // One row: the width is the total including lastTagMarginRight, and tmpH is still the
            // last child's height from the first loop.
            lineNum++;
            // 一行可以放完,则以当前宽度为自身宽度
            tmpW = lineWidth;
        }
        setMeasuredDimension(tmpW, tmpH);
    }

    private int verticalSpacing;

    /**
     * Uses the first child's laid-out height for every row, so it assumes all tags share one
     * height. With no children it returns 0. Example: height 60, spacing 10 and two rows give 130.
     */
    public int getCalculateHeight() {
        if (getChildCount() == 0) {
            return 0;
        }
        return (getChildAt(0).getHeight() + verticalSpacing) * lineNum - verticalSpacing;
    }

    /**
     * Rebuilt on every layout pass; each inner list holds one row of children in order.
     */
    private List<List<View>> rows = new ArrayList<>();

    /**
     * Each entry is offsetY at the moment its row is closed; onLayout advances top by that entry
     * plus verticalSpacing.
     */
    private List<Integer> rowOffsets = new ArrayList<>();
    /**
     * Written only by onMeasure; the local of the same name in onLayout leaves it alone.
     */
    private int lineNum;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowOffsets.clear();

        int width = getWidth();

        int lineWidth = 0;
        int offsetY = 0;

        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();

        // 1、寻找合适的view放入list
        for (int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);
            MarginLayoutParams cParams = (MarginLayoutParams)
                    cView.getLayoutParams();

            int cWidth = cView.getMeasuredWidth();
            int cHeight = cView.getMeasuredHeight();

            //如果已经需要换行
            if (cWidth + cParams.leftMargin + cParams.rightMargin + lineWidth > width) {
                if (rows.size() != 0) {
                    offsetY += verticalSpacing; // 叠加行间距
                }
                rowOffsets.add(offsetY);// 记录这一行的高度
                rows.add(lineViews);
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }

            // 记录这一行所有的View以及最大高度
            lineWidth += cWidth + cParams.leftMargin + cParams.rightMargin;
            // offsetY is not reset between rows, so it keeps the largest child height seen so far,
            // plus the spacing added at each break after the first.
            offsetY = Math.max(offsetY, cHeight + cParams.topMargin + cParams.bottomMargin);
            lineViews.add(cView);

        }
        // 记录最后一行
        rowOffsets.add(offsetY);
        rows.add(lineViews);
        /**
         * 2、设置子view的位置
         */
        int left = 0;
        int top = 0;
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            // 每一行的所有的views
            lineViews = rows.get(i);
            // 当前行的高度
            int lineHeight = rowOffsets.get(i);

            // 遍历所有的View进行layout操作
            left = 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // 判断child的状态
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;
            }
            top += lineHeight + verticalSpacing;
        }

    }

    /**
     * Takes effect at the next measure and layout; nothing here requests one.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Row count from the last onMeasure.
     */
    public int getLineCount() {
        return lineNum;
    }
}
