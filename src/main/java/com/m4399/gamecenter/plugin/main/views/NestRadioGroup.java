/*
 * A horizontal linear layout that works like a radio group but finds the selectable button
 * anywhere inside each direct child, not only among the children themselves. A hierarchy listener
 * wires the first compound button of every added child to a shared change listener. That listener
 * unchecks the previously checked id and records the new one. checkedId holds the selected id,
 * with -1 for none, and ignoreCheckChange is raised around programmatic setChecked calls so they
 * do not re-enter the change listener.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Radio按钮组件
 */
public class NestRadioGroup extends LinearLayout {

    private int checkedId;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnCheckedIdChangeListener checkedListener;
    private HierarchyChangeForwarder hierarchyListener;
    private boolean ignoreCheckChange;
    public NestRadioGroup(Context context) {
        super(context);
        checkedId = -1;
        ignoreCheckChange = false;
        initGroup();
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedId = -1;
        ignoreCheckChange = false;
        initGroup();
    }

    private void initGroup() {
        checkedId = -1;
        setOrientation(HORIZONTAL);
        checkedChangeListener = new NestRadioGroup.CheckedChangeListener();
        hierarchyListener = new NestRadioGroup.HierarchyChangeForwarder();
        // Registered on the superclass directly, because this class's setOnHierarchyChangeListener
        // only stores a forward target.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    public void setOnHierarchyChangeListener(android.view.ViewGroup.OnHierarchyChangeListener listener) {
        // Replacing the registered listener would stop buttons from being wired, so the caller's
        // listener is stored for forwarding instead.
        hierarchyListener.forwardListener = listener;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // If a child added during inflation was already checked, its state is reapplied with the
        // guard raised and the listener is told the id.
        if (checkedId != -1) {
            ignoreCheckChange = true;
            setButtonChecked(checkedId, true);
            ignoreCheckChange = false;
            setCheckedId(checkedId);
        }
    }

    private static CompoundButton findCheckedButton(View view) {
        CompoundButton compoundbutton;
        // Returns the view itself if it is a compound button, otherwise the first one found
        // depth-first in its subtree, or null; its checked state is not examined.
        if (view instanceof CompoundButton)
            compoundbutton = (CompoundButton) view;
        else
        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            int childCount = viewgroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                compoundbutton = findCheckedButton(viewgroup.getChildAt(i));
                if (compoundbutton != null)
                    return compoundbutton;
            }
            compoundbutton = null;
        } else {
            compoundbutton = null;
        }
        return compoundbutton;
    }

    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        CompoundButton compoundbutton = findCheckedButton(child);
        // A child that arrives checked takes the selection: the old button is unchecked under the
        // guard, then the child's id becomes checkedId before the child is attached.
        if (compoundbutton != null && compoundbutton.isChecked()) {
            ignoreCheckChange = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            ignoreCheckChange = false;
            setCheckedId(compoundbutton.getId());
        }
        super.addView(child, index, params);
    }

    public void check(int id) {
        // The value -1 always runs so that clearing works, a different id runs, and the same id
        // does nothing. For example, with 5 checked, check(7) unchecks 5, checks 7 under the
        // guard, then notifies once with 7.
        if (id == -1 || id != checkedId) {
            ignoreCheckChange = true;
            if (checkedId != -1)
                setButtonChecked(checkedId, false);
            if (id != -1)
                setButtonChecked(id, true);
            ignoreCheckChange = false;
            setCheckedId(id);
        }
    }

    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(android.view.ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        protected void setBaseAttributes(TypedArray typedarray, int widthAttr,
                                         int heightAttr) {
            // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
            // required.
            if (typedarray.hasValue(widthAttr))
                width = typedarray.getLayoutDimension(widthAttr,
                        "layout_width");
            else
                width = WRAP_CONTENT;
            if (typedarray.hasValue(heightAttr))
                height = typedarray.getLayoutDimension(heightAttr,
                        "layout_height");
            else
                height = WRAP_CONTENT;
        }
    }


    private void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        if (checkedListener != null)
            checkedListener.onCheckedChanged(this, this.checkedId);
    }

    private void setButtonChecked(int checkedId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are reached; an id with no
        // view, or a view that is not a compound button, is skipped.
        View view = findViewById(checkedId);
        if (view != null && (view instanceof CompoundButton))
            ((CompoundButton) view).setChecked(checked);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
        checkedListener = listener;
    }

    public NestRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new NestRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Only this class's own LayoutParams pass the check.
        return p instanceof NestRadioGroup.LayoutParams;
    }

    protected android.widget.LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new NestRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public interface OnCheckedIdChangeListener {

        void onCheckedChanged(NestRadioGroup radiogroup, int i);
    }


    private class CheckedChangeListener
            implements android.widget.CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The guard lets this run only for changes not started by the group itself; raising it
            // while unchecking the old button stops that uncheck from looping back here.
            if (!ignoreCheckChange) {
                ignoreCheckChange = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                int id = buttonView.getId();
                setCheckedId(id);
            }
        }
    }

    private class HierarchyChangeForwarder
            implements android.view.ViewGroup.OnHierarchyChangeListener {

        @TargetApi(17)
        public void onChildViewAdded(View parent, View child) {
            // Only direct children of this group are wired, but the forward listener still sees
            // every event.
            if (parent == NestRadioGroup.this) {
                CompoundButton compoundbutton = findCheckedButton(child);
                if (compoundbutton != null) {
                    // A button without an id gets a generated one from API 17 up, since the
                    // selection is tracked by id; on older versions it stays NO_ID.
                    if (compoundbutton.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        compoundbutton.setId(View.generateViewId());
                    compoundbutton.setOnCheckedChangeListener(checkedChangeListener);
                }
            }
            if (forwardListener != null)
                forwardListener.onChildViewAdded(parent, child);
        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                CompoundButton compoundbutton = findCheckedButton(child);
                // Detaching the listener stops a removed button from changing this group's
                // selection.
                if (compoundbutton != null)
                    compoundbutton.setOnCheckedChangeListener(null);
            }
            if (forwardListener != null)
                forwardListener.onChildViewRemoved(parent, child);
        }

        private android.view.ViewGroup.OnHierarchyChangeListener forwardListener;

        private HierarchyChangeForwarder() {
        }

    }

}
