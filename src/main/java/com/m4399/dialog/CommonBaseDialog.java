package com.m4399.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Inflates the common frame once. Subclass content goes inside ll_dialog_parent.
 */
public abstract class CommonBaseDialog extends BaseDialog {
   protected static final float WIDTH_SCALE = 0.9F;
   private LinearLayout mDialogParent;

   public CommonBaseDialog(Context context) {
      super(context, R.style.Theme_Dialog);
      this.initView();
   }

   public CommonBaseDialog(Context context, int theme) {
      super(context, theme);
      this.initView();
   }

   private void initView() {
      View root = LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_view_dialog_common_base, (ViewGroup)null);
      this.mDialogParent = (LinearLayout)root.findViewById(R.id.ll_dialog_parent);
      this.setCanceledOnTouchOutside(false);
      // Calls super, because this class's own setContentView adds into mDialogParent, which cannot
      // contain itself.
      super.setContentView(this.mDialogParent);
   }

   protected void configDialogSize() {
      // Width is the shorter screen side times the scale. For example, 1080x1920 gives 1080 * 0.9
      // = 972 px.
      int width = (int)((float)this.getDeviceWidthPixelsAbs(this.getContext()) * this.getWindowWidthScale());
      Window window = this.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = width;
      window.setAttributes(attributes);
   }

   public int getDeviceWidthPixelsAbs(Context context) {
      int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
      int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
      return widthPixels >= heightPixels?heightPixels:widthPixels;
   }

   protected float getWindowWidthScale() {
      return 0.9F;
   }

   public void setContentView(View view) {
      this.mDialogParent.addView(view);
   }

   /**
    * The size is reapplied on every show.
    */
   public void show() {
      this.configDialogSize();
      super.show();
   }
}
