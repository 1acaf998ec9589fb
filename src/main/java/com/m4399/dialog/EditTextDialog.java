package com.m4399.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.m4399.dialog.style.HorizontalButtonStyle;

/**
 * A dialog with an EditText placed in the content area. Its onClick replaces MessageDialog's, so
 * the DialogResult logic there does not run.
 */
public class EditTextDialog extends MessageDialog implements View.OnClickListener {

   private EditTextClickListener listener;
   private EditText editText;
   private TextView titleView;

   public EditTextDialog(Context context) {
      this(context, HorizontalButtonStyle.Horizontal_Default);
   }

   public EditTextDialog(Context context, HorizontalButtonStyle style) {
      super(context, R.style.Theme_Dialog);
      this.initEditView(style);
   }

   private void initEditView(HorizontalButtonStyle style) {
      View view = LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_view_dialog_one_edittext, (ViewGroup)null);
      // This title view belongs to the edit layout and is separate from the inherited
      // mDialogTitle.
      titleView = (TextView)view.findViewById(R.id.tv_dialog_title);
      editText = (EditText)view.findViewById(R.id.et_dialog);

      this.setDialogTwoButtomTheme(style);
      this.setButtonsNum(2);
      this.setDialogContent(view);
   }

   /**
    * Every click dismisses, including the close button and the single button. mDialogResult is
    * never set here.
    */
   public void onClick(View view) {
      if(view == this.mLeftButton) {
         if(this.listener != null) {
            this.listener.onLeftBtnClick();
         }
      } else if(view == this.mRightButton && this.listener != null) {
         // The right button passes the field's current text.
         this.listener.onRightBtnClick(this.editText.getText().toString());
      }

      this.dismiss();
   }

   public void setEditTextMaxLength(int max) {
      // Replaces any filters already set on the field.
      this.editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max)});
   }

   public void showContent(String title, String hint) {
      this.showContent(title, "", hint, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public void showContent(String title, String content, String hint) {
      this.showContent(title, content, hint, this.getContext().getString(R.string.cancel), this.getContext().getString(R.string.confirm));
   }

   public void showContent(String title, String content, String hint, String btnLeft, String btnRight) {
      this.titleView.setText(title);
      // The text is set before the selection, so the cursor lands at its end.
      this.editText.setText(content);
      this.editText.setSelection(this.editText.getText().length());
      this.editText.setHint(hint);
      // Empty title and message hide all of MessageDialog's text views. Only the edit layout's
      // title is shown.
      this.show("", "", btnLeft, btnRight);
   }

   public void setClickListener(EditTextClickListener listener) {
      this.listener = listener;
   }

   public interface EditTextClickListener {
      void onLeftBtnClick();

      void onRightBtnClick(String text);
   }

   /**
    * Leaves onRightBtnClick abstract and makes the left callback a no-op.
    */
   public abstract static class EditTextClickAdapter implements EditTextClickListener {
      public EditTextClickAdapter() {
      }

      public void onLeftBtnClick() {
      }
   }
}
