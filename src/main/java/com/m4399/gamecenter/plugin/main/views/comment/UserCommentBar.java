/*
 * A comment input bar that holds an emoji-capable text field, an emoji toggle button and a send
 * button, and passes the typed text to a CommentDelegate along with the reply target set by
 * replyTo. The emoji panel is inflated from a ViewStub only on the first emoji click, so every
 * method that touches it checks for null first. The keyboard and the emoji panel are kept apart:
 * opening one hides the other, and touching the field hides the panel. onTextChanged switches the
 * field between an empty, single-line hint layout and a layout of up to three lines once text
 * exists, and dims the send button text while the field is empty.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class UserCommentBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener, EmojiEditText.KeyPreListener, EmojiEditText.TextChangeListener{

    private Context context;
    private ImageButton addEmojiButton;
    private Button confirmButton;
    private EmojiEditText commentEdit;
    private EmojiPanel emojiPanel;
    private ViewStub emojiPanelStub;
    private CommentDelegate commentDelegate;
    /**
     * Both reply ids start empty, so a comment sent before any replyTo call carries empty strings
     * rather than null.
     */
    private String replyUid = "";
    private String replyCommentId = "";
    /**
     * Hint that onTextChanged restores when the field empties; it stays null until replyTo runs,
     * and while it is empty the hint already on the field is kept.
     */
    private String hintText;

    /**
     * isfromHomePage 是否来自hompage
     */
    private boolean isFromHomePage = false;

    public UserCommentBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UserCommentBar(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors share this; the layout must be inflated before the findViewById calls, and
     * the listeners set on the edit field are what drive onTouch, onTextChanged and
     * onBackKeyPreIme.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.bai_ffffff);
        View.inflate(context, R.layout.m4399_view_comment_toolbar, this);
        addEmojiButton = (ImageButton)this.findViewById(R.id.add_emoji);
        confirmButton = (Button)this.findViewById(R.id.confirm_btn);
        commentEdit = (EmojiEditText)this.findViewById(R.id.comment_edit);
        emojiPanelStub = (ViewStub) this.findViewById(R.id.emoji_panel_layout);

        addEmojiButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        commentEdit.setOnTouchListener(this);
        commentEdit.setOnTextChangeListener(this);
        commentEdit.setOnKeyPreListener(this);
    }
    public void setmIsFromHomePage(boolean isFromHomePage){
        this.isFromHomePage = isFromHomePage;
    }

    public EmojiEditText getEditView(){
        return this.commentEdit;
    }

    public boolean isShowEmojiPanel() {
        if (emojiPanel != null)
            return emojiPanel.getVisibility() == View.VISIBLE;

        return false;
    }

    public void setCommentDelegate(CommentDelegate delegate){
        commentDelegate = delegate;
    }

    /**
     * Making the stub visible inflates its layout, after which the panel is found by its own id;
     * it starts GONE so the caller decides when it shows. The onClick null check keeps this to a
     * single run.
     */
    private void initEmojiPanel(){
        emojiPanelStub.setVisibility(VISIBLE);
        emojiPanel = (EmojiPanel)findViewById(R.id.emoji_panel);
        emojiPanel.setEmojiType(4099);
        emojiPanel.setVisibility(GONE);
        emojiPanel.setEditText(commentEdit);
    }

    /**
     * An empty uid gives the generic hint; otherwise the hint names the target through
     * RemarkManager. The draft text is cleared and both reply ids are replaced, so the next send
     * goes to the new target.
     */
    public void replyTo(String uid, String remark, String commentId) {

        if (TextUtils.isEmpty(uid)) {
            hintText = getContext().getString(R.string.hint_input_please);
        } else {
            hintText = getContext().getString(R.string.comment_reply_to, RemarkManager.getRemark(uid, remark));
        }

        commentEdit.setHint(hintText);
        commentEdit.setText("");
        this.replyCommentId = commentId;
        this.replyUid = uid;
    }

    /*
 * 隐藏键盘
 */
    public void hideKeyBoard() {
        if (getContext() != null && commentEdit != null)
            KeyboardUtils.hideKeyboard(getContext(), commentEdit);
    }


    /**
     * Runs on back: text that is blank after trimming resets the reply target to empty and hides
     * the whole bar, while a real draft keeps the bar on screen.
     */
    public void goneIfNull(){
        if(TextUtils.isEmpty(commentEdit.getText().toString().trim())){
            replyTo("","","");
            setVisibility(GONE);
        }
    }

    /**
     * Does nothing, not even hiding the keyboard, until the emoji panel has been created.
     */
    public void hideAllPanel() {
        if (getContext() != null && commentEdit != null && emojiPanel != null) {
            emojiPanel.setVisibility(GONE);
            KeyboardUtils.hideKeyboard(getContext(), commentEdit);
        }
    }

    public void hideEmojiPanel() {
        if (getContext() != null && commentEdit != null && emojiPanel != null) {
            if (emojiPanel.getVisibility() == View.VISIBLE) {
                emojiPanel.setVisibility(GONE);
                addEmojiButton.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                // Whitespace-only text still counts as content here; with no delegate set nothing
                // happens, and the text is not cleared, which is left to clearCommentEdit.
                if (commentEdit.getEditableText().length() > 0) {
                    if (commentDelegate != null) {
                        commentDelegate.sendComment(commentEdit.getText().toString(), replyUid, replyCommentId);
                        KeyboardUtils.hideKeyboard(getContext(), commentEdit);
                        // 隐藏emojiPanel
                        if (emojiPanel != null) {
                            emojiPanel.setVisibility(GONE);
                            addEmojiButton.setSelected(false);
                        }
                    }
                }
                break;
            case R.id.add_emoji:
                if (emojiPanel == null) {
                    initEmojiPanel();
                }

                // Toggle: a visible panel is hidden and the keyboard reopened; otherwise the
                // keyboard is hidden first and the panel shown after a delay.
                if (emojiPanel.getVisibility() == VISIBLE) {
                    emojiPanel.setVisibility(GONE);
                    addEmojiButton.setSelected(false);
                    KeyboardUtils.showKeyboard(commentEdit, getContext());
                } else {
                    KeyboardUtils.hideKeyboard(getContext(), commentEdit);
                    addEmojiButton.setSelected(true);
                    showEmojiPanelDelayed();
                }
                break;
            default:
                break;
        }
    }

    public void clearCommentEdit() {
        if (commentEdit != null) {
            commentEdit.setText("");
        }
    }

    /**
     * The panel becomes visible 150 ms after the keyboard hide request; the callback is moved to
     * the main thread because view visibility must change there.
     */
    private void showEmojiPanelDelayed() {
        Observable.timer(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        emojiPanel.setVisibility(VISIBLE);
                    }
                });
    }

    /**
     * 手动方式打开软键盘
     */
    public void showKeyBoard() {
        if (emojiPanel != null) {
            emojiPanel.setVisibility(GONE);
            addEmojiButton.setSelected(false);
        }
        KeyboardUtils.showKeyboard(commentEdit, getContext());
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!TextUtils.isEmpty(s)) {
            // A non-null ellipsize marks the empty, single-line state set in the else branch, so
            // the switch to multi-line runs once per empty-to-text change, not on every keystroke;
            // the cursor is then moved to the end, and any exception is only logged.
            if (commentEdit.getEllipsize() != null) {
                commentEdit.setHint("");
                commentEdit.setSingleLine(false);
                commentEdit.setEllipsize(null);
                commentEdit.setMaxLines(3);
                try {
                    commentEdit.setSelection(this.commentEdit.getText().length());
                } catch (Exception e) {
                    Timber.e(e.toString());
                }
            }
        } else {
            // Empty field: back to one line with the stored hint, cut in the middle when too long.
            commentEdit.setSingleLine(true);
            if (!TextUtils.isEmpty(hintText)) {
                commentEdit.setHint(hintText);
            }
            commentEdit.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }

        // Alpha 255 gives solid white send text when there is input; 127 makes it about half
        // transparent when empty.
        if (s.length() > 0) {
            confirmButton.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            confirmButton.setTextColor(Color.argb(127, 255, 255, 255));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only a finger lift on the field hides the emoji panel; returning false lets the field
        // still handle the touch itself.
        if (view == commentEdit && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (emojiPanel != null) {
                emojiPanel.setVisibility(GONE);
                addEmojiButton.setSelected(false);
            }
        }
        return false;
    }

    @Override
    public void onBackKeyPreIme() {
        // Home-page bars stay visible on back; others go through goneIfNull.
        if (!isFromHomePage) {
            goneIfNull();
        }
    }

    public interface CommentDelegate{
        void sendComment(String content, String uid, String commentId);
    }
}
