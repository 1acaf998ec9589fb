/*
 * Shows an HTML description in two forms: a short view limited in lines, and a full view that a
 * click toggles with the short one. An optional note line sits below them. bindDescription parses
 * the HTML, replaces each link span with a span that opens the URL through an ACTION_VIEW intent,
 * and after layout shows the expand button only when the full text needs more lines than the short
 * view shows. A link tap sets mIsUrlLinkClicked, so the view click that follows it is swallowed
 * instead of toggling. A long press copies the view's text, and initView must run before bindView.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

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
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ClipboardUitls;

import java.lang.ref.WeakReference;

/**
 * 说明 详情描述
 *
 */
public class ExpandableDescViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private DescribeOpenListener describeListener;
    private TextView shortDescView;
    private TextView longDescView;
    private TextView expandButton;
    private TextView noteView;
    private String plainText;
    /**
     * Starts false, meaning the short view is shown; the runnable posted in bindDescription reads
     * it to set the long view's visibility.
     */
    private boolean expanded = false;

    /**
     * Set by UrlClickSpan when a link is tapped, and cleared by the next toggleExpand, which then
     * returns without toggling.
     */
    protected boolean mIsUrlLinkClicked;

    public ExpandableDescViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void setOnDescribeClickOpenListener(DescribeOpenListener listener) {
        this.describeListener = listener;
    }

    public void bindView(String description, String note) {
        // The row is hidden only when both texts are empty; a note with no description still shows
        // the row.
        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(note)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            bindDescription(description, note);
        }
    }

    private void bindDescription(String description, String note) {
        Spanned descRichText = Html.fromHtml(description);
        // plainText holds the description with its markup removed.
        plainText = descRichText.toString();
        shortDescView.setText(descRichText);
        shortDescView.setMovementMethod(LinkMovementMethod.getInstance());
        applyLinkSpans(shortDescView);
        longDescView.setText(descRichText);
        // The check runs in a posted runnable so it happens after layout, when getLineCount
        // reflects the measured text. The limits 2 and 3 match the short view's max lines in
        // initView, so with 5 lines on a newer device the button is shown. On older versions a
        // GONE long view returns early and leaves the button as it was.
        longDescView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (longDescView.getVisibility() == View.GONE) {
                        return;
                    }
                    if (longDescView.getLineCount() <= 2) {
                        expandButton.setVisibility(View.GONE);
                    } else {
                        expandButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (longDescView.getLineCount() <= 3) {
                        expandButton.setVisibility(View.GONE);
                    } else {
                        expandButton.setVisibility(View.VISIBLE);
                    }
                }
                longDescView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
        });
        // applyLinkSpans works on the text currently in the view, so it has to come after setText.
        longDescView.setMovementMethod(LinkMovementMethod.getInstance());
        applyLinkSpans(longDescView);

        if (TextUtils.isEmpty(note) && TextUtils.isEmpty(description)) {
            itemView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(note)) {
            noteView.setMovementMethod(LinkMovementMethod.getInstance());
            applyLinkSpans(noteView);
            noteView.setVisibility(View.VISIBLE);
            // The header string is joined to the note before parsing, so the two are rendered
            // together as one HTML text.
            Spanned noteText = Html.fromHtml(getContext().getString(R.string.gamedetail_note_header) + note);
            noteView.setText(noteText);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }

    /**
     * 通过html将URL文本转化为可点击的链接
     */
    private void applyLinkSpans(TextView textView) {
        // Non-Spannable text is left unchanged. Otherwise the text is copied, every span is
        // cleared (bold, color and other non-link styling is dropped too), and a UrlClickSpan is
        // added over each original URLSpan's range. EXCLUSIVE_INCLUSIVE makes a span grow over
        // text inserted at its end.
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        int end = text.length();
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            UrlClickSpan clickSpan = new UrlClickSpan(this, urlSpan.getURL());
            ssb.setSpan(clickSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(ssb);
    }

    /**
     * The span keeps only a weak reference to the holder, so the text stored in the TextView does
     * not strongly hold the holder; once the holder is collected, a tap does nothing.
     */
    private static class UrlClickSpan extends ClickableSpan {
        private final WeakReference<ExpandableDescViewHolder> hostRef;
        private String url;

        UrlClickSpan(ExpandableDescViewHolder viewHolder, String url) {
            this.hostRef = new WeakReference<>(viewHolder);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            ExpandableDescViewHolder viewHolder = hostRef.get();
            if (viewHolder == null){
                return;
            }
            // The flag is set before the activity starts; if no activity can handle the URI, the
            // exception is printed and the flag stays set.
            viewHolder.mIsUrlLinkClicked = true;
            try {
                viewHolder.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The listener gets the state before the toggle, so true means the text was expanded and is
     * now collapsing. The branches then swap the two views, the arrow icon and the button label,
     * and flip expanded.
     */
    private void toggleExpand() {
        if (mIsUrlLinkClicked) {
            mIsUrlLinkClicked = false;
            return;
        }

        if(describeListener != null){
            describeListener.openDescribe(expanded);
        }
        if (expanded) {
            shortDescView.setVisibility(View.VISIBLE);
            longDescView.setVisibility(View.GONE);
            Drawable carrot = ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_game_detail_expand_down);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, carrot, null);
            expandButton.setText(getContext().getString(R.string.gamedetail_fragment_spread));
            expanded = false;
        } else {
            shortDescView.setVisibility(View.GONE);
            longDescView.setVisibility(View.VISIBLE);
            Drawable carrot = ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_game_detail_expand_up);
            expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, carrot, null);
            expandButton.setText(getContext().getString(R.string.gamedetail_fragment_shrink));
            expanded = true;
        }
    }

    @Override
    public void onClick(View widget) {
        toggleExpand();
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast holds because this listener is registered only on the short and long views,
        // which are both TextViews; their displayed text is copied and the long press is consumed.
        TextView textView = (TextView) v;
        ClipboardUitls.copyToClipboard(v.getContext(), textView.getText().toString());
        return true;
    }

    @Override
    protected void initView() {
        shortDescView = (TextView) findViewById(R.id.gameDetailDescShort);
        longDescView = (TextView) findViewById(R.id.gameDetailDescLong);
        expandButton = (TextView) findViewById(R.id.gameDetailDescMore);
        noteView = (TextView) findViewById(R.id.gameDetailNote);
        shortDescView.setOnClickListener(this);
        longDescView.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        shortDescView.setOnLongClickListener(this);
        longDescView.setOnLongClickListener(this);
        shortDescView.setIncludeFontPadding(false);
        longDescView.setIncludeFontPadding(false);
        // Both views get 8dp of extra spacing between lines, so their line counts stay comparable.
        shortDescView.setLineSpacing(DensityUtils.dip2px(getContext(), 8), 1.0f);
        longDescView.setLineSpacing(DensityUtils.dip2px(getContext(), 8), 1.0f);
        // These max-line values must match the thresholds in the runnable posted by
        // bindDescription, or the expand button would show or hide at the wrong length.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            shortDescView.setMaxLines(2);
        } else {
            shortDescView.setMaxLines(3);
        }
    }

    /**
     * Receives the boxed value of expanded from before the toggle.
     */
    public interface DescribeOpenListener {
        void openDescribe(Boolean zhankai);
    }
}
