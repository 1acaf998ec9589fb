/*
 * Inflates a layout resource into a wrap-content popup and binds click or touch callbacks to views
 * inside it by resource id. The instance is itself a PopupWindow, but its show, dismiss and
 * isShowing overrides forward to a second PopupWindow built in the constructor around the inflated
 * view, so that inner window is the one that appears. Items are looked up in the inflated content
 * view, so listeners can be bound any time after construction.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class MenuPopupWindow extends PopupWindow{
    private View contentView;
    /**
     * The window that actually displays contentView; it is created once in the constructor.
     */
    private PopupWindow popupWindow;

    public MenuPopupWindow(Context context, int resId, ViewGroup rootView, boolean allowOutSide){
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated against rootView for its layout params but not attached (false),
        // because the popup supplies its own parent.
        contentView = inflater.inflate(resId, rootView, false);

        // The fourth constructor argument is PopupWindow's focusable flag, so allowOutSide sets
        // whether the popup takes focus.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, allowOutSide);
        // PopupWindow needs a background drawable to handle outside touches and the back key on
        // many platform versions; zero alpha keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public View getMainView(){
        return contentView;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff){
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * resIds and listeners are paired by index, and ids missing from the layout or past the end of
     * listeners are skipped; e.g. three ids with two listeners bind only the first two.
     */
    public void setItemsClickListener(int[] resIds, ItemClickListener[] listeners){
        for(int i = 0; i < resIds.length; i ++){
            View itemView = contentView.findViewById(resIds[i]);
            if(itemView == null) continue;

            if(i >= listeners.length) continue;

            // The view's tag carries the listener so the handler can read it back on click; a
            // later setTag on the same view replaces it.
            itemView.setTag(listeners[i]);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    ItemClickListener itemClickListener = (ItemClickListener)view.getTag();
                    if(itemClickListener != null){
                        itemClickListener.onItemClick();
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    public void setItemsTouchListener(int[] resIds, ItemTouchListener[] listeners){
        for(int i = 0; i < resIds.length; i ++){
            View itemView = contentView.findViewById(resIds[i]);
            if(itemView == null) continue;

            if(i >= listeners.length) continue;

            itemView.setTag(listeners[i]);
            itemView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent){
                    ItemTouchListener itemTouchListener = (ItemTouchListener)view.getTag();
                    if(itemTouchListener != null){
                        itemTouchListener.onItemTouch(view, motionEvent);
                    }
                    // Returning true consumes every touch event, so the view's own click handling
                    // does not run on items bound here.
                    return true;
                }
            });
        }
    }

    public void setItemClickListener(int itemResId, final ItemClickListener listener){
        View itemView = contentView.findViewById(itemResId);
        if(itemView == null) return;

        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(listener != null){
                    listener.onItemClick();
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setItemTouchListener(int itemResId, final ItemTouchListener listener){
        View itemView = contentView.findViewById(itemResId);
        if(itemView == null) return;

        itemView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                if(listener != null){
                    listener.onItemTouch(view, motionEvent);
                    // The popup closes on the first event delivered, normally ACTION_DOWN, so
                    // later move and up events arrive after it is gone.
                    popupWindow.dismiss();
                    popupWindow.isShowing();
                }
                return true;
            }
        });
    }

    public void setBackGround(int resId){
        if (contentView != null) {
            contentView.setBackgroundResource(resId);
            contentView.invalidate();
        }
    }

    @Override
    public void dismiss(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing(){
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public interface ItemClickListener{
        void onItemClick();
    }

    public interface ItemTouchListener{
        void onItemTouch(View view, MotionEvent motionEvent);
    }
}
