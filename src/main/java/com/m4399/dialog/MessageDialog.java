package com.m4399.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;

/**
 * A dialog with a title, a message and either one button or a two-button row. A listener's return
 * value becomes the showDialog result.
 */
public class MessageDialog extends CommonBaseDialog implements View.OnClickListener {
   protected Button mBtnOne;
   protected LinearLayout mLayoutTwoButton;
   protected TextView mDialogTitle;
   protected LinearLayout mDialogContentTop;
   protected TextView mDialogMsg;
   protected TextView mDialogContent;
   protected Button mLeftButton;
   protected Button mRightButton;
   protected OneButtonClickListener mOnDialogOneButtonClickListener;
   protected TwoButtonClickListener mOnDialogTwoHorizontalBtnsClickListener;
   protected View buttonSplitView;
   protected ImageButton mBtnClose;

   public MessageDialog(Context context) {
      super(context, R.style.Theme_Dialog);
      this.initViews();
   }

   public MessageDialog(Context context, int theme) {
      super(context, theme);
      this.initViews();
   }

   private void initViews() {
      View context = LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_view_dialog_with_buttons, (ViewGroup)null);
      this.mDialogContentTop = (LinearLayout)context.findViewById(R.id.ll_dialog_content_top);
      this.mBtnClose = (ImageButton)context.findViewById(R.id.btn_close);
      this.buttonSplitView = context.findViewById(R.id.v_split_button);
      this.mBtnOne = (Button)context.findViewById(R.id.btn_one);
      this.mLayoutTwoButton = (LinearLayout)context.findViewById(R.id.ll_two_buttons);
      this.mLeftButton = (Button)context.findViewById(R.id.btn_dialog_horizontal_left);
      this.mRightButton = (Button)context.findViewById(R.id.btn_dialog_horizontal_right);
      this.mBtnClose.setOnClickListener(this);
      this.mBtnOne.setOnClickListener(this);
      this.mLeftButton.setOnClickListener(this);
      this.mRightButton.setOnClickListener(this);
      this.mDialogTitle = (TextView)context.findViewById(R.id.tv_dialog_title);
      this.mDialogMsg = (TextView)context.findViewById(R.id.tv_dialog_msg);
      this.mDialogContent = (TextView)context.findViewById(R.id.tv_dialog_content);
      // This is CommonBaseDialog's override, so the layout is nested inside ll_dialog_parent.
      this.setContentView(context);
   }

   public void setDialogContent(View view) {
      // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. There is a 20dp gap above the added view.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setMargins(0, DisplayUtils.dip2px(this.getContext(), 20.0F), 0, 0);
      this.mDialogContentTop.addView(view, lp);
   }

   public void setDialogContent(View view, int paddingTop) {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setMargins(0, paddingTop, 0, 0);
      this.mDialogContentTop.addView(view, lp);
   }

   public void setContentWithoutTitle(View view) {
      // 8 is GONE. Every existing child of the top area is removed, and the view becomes its only
      // child.
      this.mBtnClose.setVisibility(View.GONE);
      this.mDialogContentTop.setPadding(0, 0, 0, 0);
      this.mDialogContentTop.removeAllViews();
      this.mDialogContentTop.addView(view, 0);
   }

   public void setIsShowBtnClose(boolean showBtnClose) {
      // 4 is INVISIBLE, so the close button keeps its space when hidden.
      this.mBtnClose.setVisibility(showBtnClose?View.VISIBLE:View.INVISIBLE);
   }

   public void onClick(View v) {
      // The close button dismisses without touching mDialogResult, so showDialog returns the
      // earlier value.
      if(v == this.mBtnClose) {
         this.dismiss();
      } else if(v == this.mBtnOne) {
         // The default is Cancel for the single button and the left button, and OK for the right
         // button. A listener's return replaces it.
         this.mDialogResult = DialogResult.Cancel;
         if(this.mOnDialogOneButtonClickListener != null) {
            this.mDialogResult = this.mOnDialogOneButtonClickListener.onButtonClick();
         }

         this.dismiss();
      } else if(v == this.mLeftButton) {
         this.mDialogResult = DialogResult.Cancel;
         if(this.mOnDialogTwoHorizontalBtnsClickListener != null) {
            this.mDialogResult = this.mOnDialogTwoHorizontalBtnsClickListener.onLeftBtnClick();
         }

         this.dismiss();
      } else if(v == this.mRightButton) {
         this.mDialogResult = DialogResult.OK;
         if(this.mOnDialogTwoHorizontalBtnsClickListener != null) {
            this.mDialogResult = this.mOnDialogTwoHorizontalBtnsClickListener.onRightBtnClick();
         }

         // Subclasses can return false to keep the dialog open after the right button is clicked.
         if(this.isCloseDialogWhenRightBtnClick()) {
            this.dismiss();
         }
      }

   }

   protected boolean isCloseDialogWhenRightBtnClick() {
      return true;
   }

   /**
    * Also switches the dialog to one-button mode.
    */
   public void setDialogOneButtomTheme(ButtonStyle style) {
      this.mBtnOne.setTextColor(this.getContext().getResources().getColor(style.getOneBtnTextColor()));
      this.setButtonsNum(1);
   }

   public void setDialogTwoButtomTheme(HorizontalButtonStyle style) {
      this.mLeftButton.setTextColor(this.getContext().getResources().getColor(style.getLeftBtnTextColor()));
      this.mRightButton.setTextColor(this.getContext().getResources().getColor(style.getRightBtnTextColor()));
      this.setButtonsNum(2);
   }

   public void show(String content) {
      // The content goes in as the title with an empty message, so setTexts shows it in the single
      // content view.
      this.show(content, "", this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public DialogResult showDialog(String content) {
      return this.showDialog(content, "", this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public void show(@StringRes int message) {
      this.show(message, 0, R.string.cancel, R.string.confirm);
   }

   public DialogResult showDialog(@StringRes int message) {
      return this.showDialog(message, 0, R.string.cancel, R.string.confirm);
   }

   public DialogResult showDialog(String title, String message) {
      return this.showDialog(title, message, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public void show(String title, String message) {
      this.show(title, message, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public DialogResult showDialog(@StringRes int title, @StringRes int message) {
      return this.showDialog(title, message, R.string.cancel, R.string.confirm);
   }

   public void show(@StringRes int title, @StringRes int message) {
      this.show(title, message, R.string.cancel, R.string.confirm);
   }

   public DialogResult showDialog(@StringRes int title, @StringRes int message, @StringRes int left) {
      // A right id of 0 becomes an empty right button label.
      return this.showDialog(title, message, left, 0);
   }

   public void show(@StringRes int title, @StringRes int message, @StringRes int left) {
      this.show(title, message, left, 0);
   }

   public DialogResult showDialog(String title, String message, String left) {
      return this.showDialog(title, message, left, "");
   }

   public void show(String title, String message, String left) {
      this.show(title, message, left, "");
   }

   /**
    * Ids of 0 or less become empty strings, which setTexts treats as absent.
    */
   public DialogResult showDialog(@StringRes int title, @StringRes int message, @StringRes int left, @StringRes int right) {
      return this.showDialog(title > 0?this.getContext().getString(title):"", message > 0?this.getContext().getString(message):"", left > 0?this.getContext().getString(left):"", right > 0?this.getContext().getString(right):"");
   }

   public void show(@StringRes int title, @StringRes int message, @StringRes int left, @StringRes int right) {
      this.show(title > 0?this.getContext().getString(title):"", message > 0?this.getContext().getString(message):"", left > 0?this.getContext().getString(left):"", right > 0?this.getContext().getString(right):"");
   }

   public DialogResult showDialog(String title, String message, String left, String right) {
      this.setTexts(title, message, left, right);
      return super.showDialog();
   }

   public void show(String title, String message, String left, String right) {
      this.setTexts(title, message, left, right);
      super.show();
   }

   /**
    * If both title and message are set, they go in their own views. If both are empty, all three
    * views are hidden. If only one is set, it goes alone in mDialogContent. Text is parsed with
    * Html.fromHtml, so markup characters are interpreted.
    */
   private void setTexts(String title, String message, String left, String right) {
      if(! TextUtils.isEmpty(title) && ! TextUtils.isEmpty(message)) {
         this.mDialogTitle.setVisibility(View.VISIBLE);
         this.mDialogMsg.setVisibility(View.VISIBLE);
         this.mDialogContent.setVisibility(View.GONE);
         this.mDialogTitle.setText(Html.fromHtml(title));
         this.mDialogMsg.setText(Html.fromHtml(message));
      } else if(TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
         this.mDialogTitle.setVisibility(View.GONE);
         this.mDialogMsg.setVisibility(View.GONE);
         this.mDialogContent.setVisibility(View.GONE);
      } else {
         this.mDialogTitle.setVisibility(View.GONE);
         this.mDialogMsg.setVisibility(View.GONE);
         this.mDialogContent.setVisibility(View.VISIBLE);
         String content = ! TextUtils.isEmpty(title)?title:message;
         this.mDialogContent.setText(Html.fromHtml(content));
      }

      // The left label fills both the single button and the left button. setButtonsNum decides
      // which one is visible.
      this.mBtnOne.setText(left);
      this.mLeftButton.setText(left);
      this.mRightButton.setText(right);
   }

   /**
    * Any value other than 1 selects the two-button row.
    */
   protected void setButtonsNum(int numButton) {
      if(numButton == 1) {
         this.mBtnOne.setVisibility(View.VISIBLE);
         this.mLayoutTwoButton.setVisibility(View.GONE);
      } else {
         this.mBtnOne.setVisibility(View.GONE);
         this.mLayoutTwoButton.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Setting either listener also switches the visible button layout to match.
    */
   public void setOnDialogTwoHorizontalBtnsClickListener(TwoButtonClickListener onDialogTwoHorizontalBtnsClickListener) {
      this.mOnDialogTwoHorizontalBtnsClickListener = onDialogTwoHorizontalBtnsClickListener;
      this.setButtonsNum(2);
   }

   public void setOnDialogOneButtonClickListener(OneButtonClickListener onDialogOneButtonClickListener) {
      this.mOnDialogOneButtonClickListener = onDialogOneButtonClickListener;
      this.setButtonsNum(1);
   }

   public interface OneButtonClickListener {
      DialogResult onButtonClick();
   }

   public interface TwoButtonClickListener {
      DialogResult onLeftBtnClick();

      DialogResult onRightBtnClick();
   }
}
