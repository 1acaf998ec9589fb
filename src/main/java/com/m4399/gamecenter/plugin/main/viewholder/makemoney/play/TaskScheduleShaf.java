/*
 * Draws a progress bar of sub-task nodes. setSchedulePositionAndStatus hides the bar when the list
 * is null or has fewer than two entries. Otherwise it builds a row of pointer icons spread out by
 * weighted spacers, plus a row of weighted line segments under them, each colored by the current
 * position and each node's finish flag. The last list and position are cached so a repeated call
 * with the same values does not rebuild the children. The two containers come from the layout that
 * the AttributeSet constructor inflates.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiTaskEntryModel;

import java.util.ArrayList;

/**
 * 中线任务进度杠
 *
 */

public class TaskScheduleShaf extends RelativeLayout{

    /**
     * A copy of the list last drawn; it is null until the first draw, so the first call always
     * builds the views.
     */
    private ArrayList<MakeHebiTaskEntryModel.MakeHebiSubTask> subTasks;
    /**
     * schedulePosition that was last drawn.
     */
    private int drawnSchedulePosition;
    private LinearLayout pointerContainer;
    private LinearLayout lineContainer;

    public TaskScheduleShaf(Context context) {
        super(context);
    }


    public TaskScheduleShaf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_task_schedule_shaf, this);
        lineContainer = (LinearLayout) view.findViewById(R.id.ll_line);
        pointerContainer = (LinearLayout) view.findViewById(R.id.ll_pointer);
        this.setBackgroundResource(R.drawable.m4399_patch9_task_schedule_shaf_bg);
    }

    /**
     * 包含多少个子任务取决于nodeList的个数
     */
    public void setSchedulePositionAndStatus(int schedulePosition, ArrayList<MakeHebiTaskEntryModel.MakeHebiSubTask> nodeList) {
        if (nodeList == null || nodeList.size() <= 1){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Views are rebuilt only when the list differs, by equals, from the one last drawn, or the
        // schedulePosition differs from the one last drawn.
        if (subTasks == null || !subTasks.equals(nodeList) || drawnSchedulePosition != schedulePosition) {
            // The list is copied so that if the caller later changes its own list, the List.equals
            // check above sees a difference and redraws.
            subTasks = new ArrayList<>(nodeList);
            drawnSchedulePosition = schedulePosition;
            pointerContainer.removeAllViews();
            int size = subTasks.size();
            // A pointer is white at or before the position and grey after it, and a finished node
            // is green whatever its place. With 4 nodes, position 1 and only node 3 finished, the
            // pointers are white, white, grey, green.
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(getContext());
                int backgroundId = R.mipmap.m4399_png_task_schedule_shaf_pointer_white;
                if (i > schedulePosition){
                    backgroundId = R.mipmap.m4399_png_task_schedule_shaf_pointer_grey;
                }

                if (subTasks.get(i).isFinish()){
                    backgroundId = R.mipmap.m4399_png_task_schedule_shaf_pointer_green;
                }
                iv.setBackgroundResource(backgroundId);
                pointerContainer.addView(iv);
                // n pointers get n - 1 spacers of weight 1 between them, which spreads the icons
                // evenly across the width.
                if (i != size -1) {
                    View space = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    pointerContainer.addView(space, params);
                }
            }
            lineContainer.removeAllViews();
            // n nodes get n - 1 segments, and segment i is red when i is less than the position.
            // With position 2 and 4 nodes, segments 0 and 1 are red and segment 2 is grey; a
            // negative position leaves every segment grey.
            for (int i = 0; i < size -1; i++) {
                ImageView iv = new ImageView(getContext());
                int backgroundId = R.drawable.m4399_patch9_task_schedule_shaf_line_grey;
                if (i < schedulePosition){
                    backgroundId = R.drawable.m4399_patch9_task_schedule_shaf_line_red;
                }
                iv.setBackgroundResource(backgroundId);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                lineContainer.addView(iv, params);
            }

        }
    }

}
