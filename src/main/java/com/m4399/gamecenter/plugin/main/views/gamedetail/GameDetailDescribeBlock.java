/*
 * Game description block that shows HTML text in a short, line-capped view and a full view,
 * swapping them on tap and showing a more toggle only when the full text exceeds the cap.
 * bindUIWithData hides the block when description and note are both empty; otherwise bindContent
 * fills both views and the note, rewrites their links into UrlClickableSpan, and after layout
 * measures the full view to decide the toggle's visibility. A link tap sets mIsUrlLinkClicked so
 * that the click the same tap delivers to the text view is ignored by toggleDescribe, which clears
 * the flag. Long press copies the plain description.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.support.utils.ClipboardUitls;

import java.lang.ref.WeakReference;

public class GameDetailDescribeBlock extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    protected boolean mIsUrlLinkClicked;
    private TextView shortDescView;
    private TextView longDescView;
    private TextView moreView;
    /**
     * True while the full view is the visible one; starts false.
     */
    private boolean expanded;
    private TextView noteView;
    /**
     * Description with the HTML markup stripped, kept for the long-press copy.
     */
    private String describeText;

    private OnDescribeOpenListener openListener;
    public interface OnDescribeOpenListener{
        void openDescribe(Boolean isOpen);
    }


    public void setOnDescribeClickOpenListener(OnDescribeOpenListener listener){
        openListener = listener;
    }

    public GameDetailDescribeBlock(Context context) {
        super(context);
        initView(context);
    }

    public GameDetailDescribeBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.m4399_view_gamedetail_block_describle, this);

        shortDescView = (TextView) findViewById(R.id.gameDetailDescShort);
        longDescView = (TextView) findViewById(R.id.gameDetailDescLong);
        moreView = (TextView) findViewById(R.id.gameDetailDescMore);
        noteView = (TextView) findViewById(R.id.gameDetailNote);

        shortDescView.setOnClickListener(this);
        longDescView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        shortDescView.setOnLongClickListener(this);
        longDescView.setOnLongClickListener(this);

        expanded = false;

        // The cap is 2 lines before Honeycomb and 3 from Honeycomb on; the post-layout check in
        // bindContent uses the same thresholds, so the toggle appears exactly when the full text
        // has more lines than the short view shows.
        int lines = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2 : 3;
        shortDescView.setMaxLines(lines);
    }

    @Override
    public void onClick(View v) {
        toggleDescribe();
    }

    @Override
    public boolean onLongClick(View v) {
        String text = describeText;
        ClipboardUitls.copyToClipboard(getContext(), text);
        // Returning true consumes the long press, so no click and no toggle follow it.
        return true;
    }

    private void bindContent(String describeText, String gameNote) {
        Spanned descText = Html.fromHtml(describeText);
        this.describeText = descText.toString();
        shortDescView.setText(descText);
        shortDescView.setMovementMethod(LinkMovementMethod.getInstance());
        setGameDescriptUrlLinkClickListener(shortDescView);

        longDescView.setText(descText);
        // Line count is only known once the text view is laid out, hence the post. Example from
        // Honeycomb on: a 5-line description makes the toggle visible, a 3-line one hides it; the
        // full view is then set to match expanded.
        longDescView.post(new Runnable() {
            @Override
            public void run() {
                // Before Honeycomb the check is skipped while the full view is GONE, leaving the
                // toggle and the view's visibility as they were.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (longDescView.getVisibility() == View.GONE) {
                        return;
                    }
                    if (longDescView.getLineCount() <= 2) {
                        moreView.setVisibility(GONE);
                    } else {
                        moreView.setVisibility(VISIBLE);
                    }
                } else {
                    if (longDescView.getLineCount() <= 3) {
                        moreView.setVisibility(GONE);
                    } else {
                        moreView.setVisibility(VISIBLE);
                    }
                }
                longDescView.setVisibility(expanded ? VISIBLE : GONE);
            }
        });
        longDescView.setMovementMethod(LinkMovementMethod.getInstance());
        setGameDescriptUrlLinkClickListener(longDescView);

        if (TextUtils.isEmpty(gameNote) && TextUtils.isEmpty(describeText)) {
            setVisibility(GONE);
        }

        // The note gets the header string prepended and is HTML-parsed and link-rewritten like the
        // description; without a note its view is hidden.
        if (!TextUtils.isEmpty(gameNote)) {
            noteView.setMovementMethod(LinkMovementMethod.getInstance());
            setGameDescriptUrlLinkClickListener(noteView);
            noteView.setVisibility(VISIBLE);
            String textNote = getContext().getString(R.string.gamedetail_note_header) + gameNote;
            Spanned note = Html.fromHtml(textNote);
            noteView.setText(note);
        } else {
            noteView.setVisibility(GONE);
        }
    }

    private void toggleDescribe() {
        if (mIsUrlLinkClicked) {
            mIsUrlLinkClicked = false;
            return;
        }

        // The listener gets expanded before it flips, so true means the block is about to
        // collapse.
        if(openListener != null){
            openListener.openDescribe(expanded);
        }

        if (expanded) {
            shortDescView.setVisibility(VISIBLE);
            longDescView.setVisibility(GONE);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_game_detail_expand_down);
            moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            moreView.setText("展开");
            expanded = false;
            UMengEventUtils.onEvent("ad_game_details_desc_more", "展开");
        } else {
            shortDescView.setVisibility(GONE);
            longDescView.setVisibility(VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_game_detail_expand_up);
            moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            moreView.setText("收起");
            UMengEventUtils.onEvent("ad_game_details_desc_more", "收起");
            expanded = true;
        }
    }

    /**
     * Copies the text into a builder, removes every span, including styles from the HTML, and
     * re-adds only a UrlClickableSpan over each original URLSpan's range, so link taps go through
     * UrlClickableSpan. Text that is not Spannable is left as is.
     */
    private void setGameDescriptUrlLinkClickListener(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannableText = (Spannable) textView.getText();
            URLSpan[] spans = spannableText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan span : spans) {
                UrlClickableSpan clickableSpan = new UrlClickableSpan(this, span.getURL());
                style.setSpan(clickableSpan, spannableText.getSpanStart(span), spannableText.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    public void bindUIWithData(GameDetailModel model) {
        String describeText = model.getAppInfo();
        String gameNote = model.getGameNote();

        if (!TextUtils.isEmpty(describeText) || !TextUtils.isEmpty(gameNote)) {
            setVisibility(VISIBLE);
            bindContent(describeText, gameNote);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Forces the collapsed state and then toggles, so the block ends expanded; if a link tap is
     * pending, only the flag is cleared and nothing changes.
     */
    public void openDescribe() {
        expanded = false;
        toggleDescribe();
    }

    private static class UrlClickableSpan extends ClickableSpan {
        /**
         * Held weakly so the span, which lives in the view's text, does not by itself keep the
         * block reachable; once the block is collected, clicks do nothing.
         */
        private final WeakReference<GameDetailDescribeBlock> blockRef;
        private String url;

        UrlClickableSpan(GameDetailDescribeBlock view, String s) {
            this.blockRef = new WeakReference<>(view);
            this.url = s;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (blockRef != null && blockRef.get() != null) {
                blockRef.get().mIsUrlLinkClicked = true;
                // The flag is set before the launch, so if no activity handles the URL the
                // exception is only logged and the next click on the text clears the flag instead
                // of toggling.
                try {
                    blockRef.get().getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
