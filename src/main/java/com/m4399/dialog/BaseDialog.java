package com.m4399.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;

/**
 * Dialog base with two display paths: show() for fire-and-forget use, and showDialog(), which
 * blocks the caller until dismissal and returns mDialogResult.
 */
public abstract class BaseDialog extends Dialog implements ShowQueueItem {
   protected DialogResult mDialogResult;
   private LoopBreakHandler mHandler;

   public BaseDialog(Context context) {
      this(context, 0);
   }

   public BaseDialog(Context context, @StyleRes int theme) {
      super(context, theme);
   }

   protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
   }

   public void show() {
      if (this.checkIsAllowShow()) {
         // Only Normal priority shows at once; any other priority is handed to ShowQueueExecutor
         // as a ShowQueueTask instead.
         if (this.getPriority() == Priority2.Normal) {
            super.show();
         } else {
            ShowQueueExecutor executor = ShowQueueExecutor.getInstance();
            ShowQueueTask task = new ShowQueueTask(this);
            executor.execute(task);
         }

      }
   }

   /**
    * Refuses when already showing or when the owning Activity is finishing. Only one
    * ContextThemeWrapper layer is unwrapped, and non-Activity contexts always pass.
    */
   private boolean checkIsAllowShow() {
      if (this.isShowing()) {
         return false;
      } else {
         Context context = this.getContext();
         if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper)context).getBaseContext();
         }

         return !(context instanceof Activity) || !((Activity)context).isFinishing();
      }
   }

   private boolean checkIsAllowDismiss() {
      if (!this.isShowing()) {
         return false;
      } else {
         Context context = this.getContext();
         if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper)context).getBaseContext();
         }

         return !(context instanceof Activity) || !((Activity)context).isFinishing();
      }
   }

   public void dismiss() {
      try {
         if (this.checkIsAllowDismiss()) {
            super.dismiss();
            if (this.mHandler != null) {
               // Posting to the handler makes it throw inside the nested loop, which lets
               // showDialog return. This comes after super.dismiss(), so the dialog is already
               // gone by then.
               Message message = this.mHandler.obtainMessage();
               this.mHandler.sendMessage(message);
            }

            this.mHandler = null;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Must run on a thread with a Looper, because the handler binds to the calling thread. The
    * result is whatever mDialogResult holds at dismissal, or null if nothing set it.
    */
   public DialogResult showDialog() {
      if (!this.checkIsAllowShow()) {
         return this.mDialogResult;
      }

      if (this.mHandler == null) {
         this.mHandler = new LoopBreakHandler();
      }

      this.show();

      // Block in a nested message loop until dismiss() makes the handler throw.
      try {
         Looper.getMainLooper();
         Looper.loop();
      } catch (RuntimeException e) {
         ;
      }

      return this.mDialogResult;
   }

   /**
    * Shows directly without consulting getPriority. Returns false when the show was refused.
    */
   public final boolean execShow() {
      boolean ret = this.checkIsAllowShow();
      if (ret) {
         super.show();
      }

      return ret;
   }

   public Priority2 getPriority() {
      return Priority2.Normal;
   }

   /**
    * Throws on purpose so that Looper.loop() in showDialog unwinds.
    */
   private static class LoopBreakHandler extends Handler {
      private LoopBreakHandler() {
      }

      public void handleMessage(Message msg) {
         throw new RuntimeException();
      }
   }
}
