/*
 * Holds the tags being picked as a horizontal strip of removable chips. It shows a placeholder
 * when the strip is empty, a confirm button with the count against a limit, and a divider line
 * that reflects the scroll position. addTag and setDataMap create chips and record them by tag id,
 * removeTagView takes them out, and each change rewrites the button text from getCount. A chip's
 * delete tap only goes to the OnDelClickListener; the chip does not remove itself, so removal
 * happens only through removeTagView. Each new chip triggers a one-shot scroll toward it on its
 * next layout.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.widget.OverHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyTagEditGroupView extends LinearLayout {
    private int maxCount = 3;
    private TextView defaultView;
    private LinearLayout contentLayout;
    private OverHorizontalScrollView scrollView;
    private View limitLineView;
    private Button confirmButton;
    /**
     * Chips keyed by tag id in insertion order, so getTags returns models in the order they were
     * added. Each chip also carries its model as its view tag.
     */
    private LinkedHashMap<Integer, View> tagViews;
    private OnDelClickListener delListener;

    /**
     * Shared by all chips: set whenever a chip is added and cleared by the first layout pass that
     * scrolls, so one scroll follows each addition.
     */
    private boolean needScrollToEnd;
    /**
     * Only left is used, as a running horizontal scroll target.
     */
    private Rect scrollRect = new Rect();

    public FamilyTagEditGroupView(Context context) {
        super(context);
        initView(context);
    }

    public FamilyTagEditGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_family_tag_edit_bottom, this);
        setOrientation(HORIZONTAL);
        setBackgroundColor(context.getResources().getColor(R.color.hui_fafafa));
        setGravity(Gravity.CENTER_VERTICAL);
        defaultView=(TextView)findViewById(R.id.tv_default);
        contentLayout= (LinearLayout) findViewById(R.id.ll_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        scrollView= (OverHorizontalScrollView) findViewById(R.id.hsv_root);
        scrollView.setOnScrollChangedListener(scrollListener);
        limitLineView=findViewById(R.id.v_limit_line);
        tagViews = new LinkedHashMap<Integer, View>();
    }

    /**
     * Refreshes the button label at once so it reflects the new limit, for example 2 of 5. The
     * limit is not enforced here.
     */
    public void setMaxCount(int maxCount){
        this.maxCount=maxCount;
        confirmButton.setText(getContext().getString(R.string.family_tag_confirm, getCount(), this.maxCount));
    }

    public void setDefaultText(String text){
        defaultView.setText(text);
    }

    public Button getBtnConfim() {
        return confirmButton;
    }

    public int getCount() {
        return tagViews.size();
    }

    public void addTag(FamilyTagModel model) {
        View view = createTagView(model);
        view.setTag(model);
        tagViews.put(model.getId(), view);
        confirmButton.setText(getContext().getString(R.string.family_tag_confirm, getCount(), this.maxCount));
        defaultView.setVisibility(INVISIBLE);
    }

    /**
     * Appends to any chips already present without clearing them first. A null or empty list shows
     * the placeholder.
     */
    public void setDataMap(List<FamilyTagModel> datalist){
        if(datalist==null){
            defaultView.setVisibility(VISIBLE);
        }else{
            for(FamilyTagModel model:datalist){
                addTag(model);
            }
            if(datalist.size()==0){
                defaultView.setVisibility(VISIBLE);
            }else{
                defaultView.setVisibility(INVISIBLE);
            }
        }
    }

    private View createTagView(final FamilyTagModel model) {
        final FamilyTagEditGroupCell cell = new FamilyTagEditGroupCell(getContext());
        cell.setTagText(model.getName());
        // setDelListener must be called before any chip is tapped, since delListener is used with
        // no null check.
        cell.setDelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delListener.onDelClick(model);
            }
        });
        contentLayout.addView(cell);
        needScrollToEnd = true;
        // The listener stays registered and runs on every layout pass. A left of 0 means the chip
        // is first or not yet placed, so it waits for a later pass. When it does scroll, it adds
        // the chip's left offset to the running target and hides the divider.
        cell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needScrollToEnd&& cell.getLeft()!=0) {
                    scrollRect.left += cell.getLeft();
                    scrollView.smoothScrollTo(scrollRect.left, 0);
                    limitLineView.setVisibility(GONE);
                    needScrollToEnd = false;
                }
            }
        });
        return cell;
    }

    /**
     * Unknown ids are ignored. Otherwise the chip leaves both the strip and the map, and the
     * placeholder returns when the last chip goes.
     */
    public void removeTagView(int id){
        View view = tagViews.get(id);
        if(view!=null){
            contentLayout.removeView(view);
            tagViews.remove(id);
            confirmButton.setText(getContext().getString(R.string.family_tag_confirm, getCount(), maxCount));
            if (getCount() == 0) {
                defaultView.setVisibility(VISIBLE);
            } else {
                defaultView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setDelListener(OnDelClickListener listener){
        delListener=listener;
    }

    public List<FamilyTagModel> getTags(){
        List<FamilyTagModel> list=new ArrayList<>();
        for(Map.Entry<Integer,View> entry:tagViews.entrySet()){
           list.add((FamilyTagModel)entry.getValue().getTag());
        }
        return list;
    }

    public interface OnDelClickListener {
        void onDelClick(FamilyTagModel model);
    }

    /**
     * Shows the divider only while the tags overflow the strip and the visible right edge is
     * within 5dp of the content's end. For a 300px strip over 500px of content scrolled to 100,
     * the edge is at 400, which is inside 500 plus 5dp, so the line shows.
     */
    private OverHorizontalScrollView.OnScrollChangedListener scrollListener=new OverHorizontalScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int old_l, int old_t) {
            if (tagViews == null || tagViews.isEmpty()) {
                limitLineView.setVisibility(GONE);
            } else {
                int rightBround = scrollView.getWidth() + l;
                if (rightBround <= contentLayout.getWidth() + DensityUtils.dip2px(getContext(), 5)
                        && scrollView.getWidth() < contentLayout.getWidth()) {
                    limitLineView.setVisibility(VISIBLE);
                } else {
                    limitLineView.setVisibility(GONE);
                }
            }
        }
    };
}
