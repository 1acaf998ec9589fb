/*
 * An editor for composing a feed post that treats an active topic, written as '#topic#', and links
 * carried as URLSpans as pieces that cannot be split. Each text change rebuilds the link records
 * from the spans, may ask the AutoPopupListener to open a topic picker when '#' or '＃' is typed,
 * and finds and highlights every occurrence of the active tag again. The recorded ranges then move
 * the caret out of topics and links in onSelectionChanged, let the delete key remove a whole topic
 * or link in onKey, and let doDeleteIfLimit drop a link that crosses the length limit. insertTopic
 * or setTopicInfo turns a topic on, clearTopicInfo turns it off, and getTopic and getHtmlText
 * return the results.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.utils.URLSpanClickHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态编辑页面编辑框
 */

public class ZoneEditText extends EmojiEditText implements View.OnKeyListener {

    /**
     * Map keys for range start and end, used for link ranges as well as topic ranges.
     */
    public static final String TOPIC_STAET_KEY = "topic_start_key";
    public static final String TOPIC_END_KEY = "topic_end_key";

    /**
     * Holds at most one entry, the active tag '#' + topic + '#', which isTopicRange matches text
     * against.
     */
    private List<String> topicTexts;
    private String topicTag;
    /**
     * Set to true by insertTopic or setTopicInfo; while true, typing '#' does not open the picker
     * and each text change scans the text for the tag again.
     */
    private boolean topicActive;
    /**
     * Text between the two '#' of the last tag occurrence found; it is empty when no topic is
     * active and null after the delete key removes the last copy.
     */
    private String topic;

    /**
     * One start/end map for each occurrence of the tag, rebuilt by updateTopics.
     */
    private ArrayList<HashMap<String,Integer>> topicRanges;
    /**
     * Start/end maps filled alongside linkTexts; a range can be stale after edits, so users check
     * it with isLinkRange first.
     */
    private ArrayList<HashMap<String,Integer>> linkRanges;
    private List<String> linkTexts;
    /**
     * Highlight spans added by highlightTopic, kept so clearHighlights removes exactly these and
     * no other ForegroundColorSpan.
     */
    private ArrayList<ForegroundColorSpan> topicSpans;
    /**
     * Last clipboard text seen by getText, so the clipboard is written once for each distinct
     * content and not on every call.
     */
    private String lastClipText;
    private ClipboardManager clipboardManager;

    private AutoPopupListener autoPopupListener;

    /**
     * 自动弹框监听器事件
     */
    public interface AutoPopupListener{
        void onAutoPopup();
    }

    public void setAutoPopupListener(AutoPopupListener autoPopupListener) {
        this.autoPopupListener = autoPopupListener;
    }

    public ZoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnKeyListener(this);
        topicTexts = new ArrayList<>();
        topicRanges = new ArrayList<>();
        linkRanges = new ArrayList<>();
        linkTexts = new ArrayList<>();
        topicSpans = new ArrayList<>();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Link records are rebuilt from the current spans first, so the steps below and later key
        // handling work on positions that match this text.
        collectLinkSpans();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 检测是否自动弹出话题框
        if (!topicActive) {
            checkTopicTrigger(text, start, lengthAfter);
        }
        // Old highlights are removed before the scan; otherwise spans left at shifted positions
        // would remain coloured.
        clearHighlights();
        updateTopics(text.toString());
    }

    /**
     * 超出长度限制时，先整体删除跨越限制位置的链接，再截断文本
     * @param limit 限制值
     */
    @Override
    protected void doDeleteIfLimit(int limit) {
        final int count = linkRanges.size();
        // Ends as the smallest link end past the limit, or -1 if there is none: with limit 10 and
        // links ending at 8, 15 and 12, it becomes 12.
        int maxEnd = -1;
        // 找出结束位置超过限制值的链接中最靠前的一个
        for (int i = 0; i < count; i++) {
            HashMap<String, Integer> rangeMap = linkRanges.get(i);
            int end = rangeMap.get(TOPIC_END_KEY);
            if (end > limit) {
                if (end >= maxEnd && maxEnd != -1) {
                    continue;
                }
            } else {
                continue;
            }
            maxEnd = end;
        }
        // That link is deleted whole first, if its text still matches a recorded link, so the cut
        // below does not leave it half cut; anything still beyond limit is then removed.
        if (maxEnd > 0) {
            deleteLinkAt(maxEnd);
        }
        String inputValue = getText().toString();
        if (inputValue.length() > limit) {
            getText().delete(limit, getText().length());
        }
    }

    /**
     * 收集所有UrlSpan的链接文本及位置
     */
    private void collectLinkSpans() {
        if (linkTexts != null) {
            linkTexts.clear();
        }
        if (linkRanges != null) {
            linkRanges.clear();
        }

        // Each URLSpan gives one link text plus its current start and end.
        URLSpan[] urlSpans = URLSpanClickHelper.getSpans(this);
        if (urlSpans.length > 0) {
            for (URLSpan us : urlSpans) {
                int start = getText().getSpanStart(us);
                int end = getText().getSpanEnd(us);
                String linkText = getText().subSequence(start, end).toString();
                linkTexts.add(linkText);
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put(TOPIC_STAET_KEY, start);
                map.put(TOPIC_END_KEY, end);
                linkRanges.add(map);
            }
        }
    }

    /**
     * 向视图中带Html的文本t(含nick样式的a标签)添加进入
     * @param text 文本
     */
    public void setHtmlText(String text) {
        // The input is parsed, turned back into HTML by ZoneViewUtils.getNickHtmlText, and parsed
        // again into spans.
        Spanned spanned = Html.fromHtml(ZoneViewUtils.getNickHtmlText(Html.fromHtml(text)));
        URLSpan[] spans = URLSpanClickHelper.getSpans(spanned);
        int length = spans.length;
        if(length>0){
            SpannableString spannableString = new SpannableString(spanned);
            for(URLSpan urlSpan:spans){
                String url = urlSpan.getURL();
                int spanStart = spanned.getSpanStart(urlSpan);
                int spanEnd = spanned.getSpanEnd(urlSpan);
                String linkText = spanned.subSequence(spanStart, spanEnd).toString();
                if (!TextUtils.isEmpty(url)) {
                    // Only links whose URL has a non-empty uid query parameter are recorded and
                    // restyled; other spans stay as parsed.
                    String uid = Uri.parse(url).getQueryParameter("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        linkTexts.add(linkText);
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(TOPIC_STAET_KEY, spanStart);
                        map.put(TOPIC_END_KEY, spanEnd);
                        linkRanges.add(map);
                        URLSpanClickHelper.URLClickSpan mUrlClickSpan = new URLSpanClickHelper.URLClickSpan(url, null, ContextCompat.getColor(getContext(), R.color.lv_3eb224));
                        // The click span covers the same range and is exclusive at both ends, so
                        // text typed at its edges does not join the link.
                        spannableString.setSpan(mUrlClickSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mUrlClickSpan.updateDrawState(getPaint());
                    }
                }
            }
            setText(spannableString);
        }else {
            setText(spanned);
        }
    }

    @Override
    public Editable getText() {
        if (clipboardManager == null) {
            //noinspection ResourceType
            clipboardManager = (ClipboardManager) getContext().getSystemService("clipboard");
        }
        // Each call reads the clipboard again and, when its text differs from lastClipText, writes
        // that text back as a plain string; the equals check stops frequent getText calls from
        // rewriting it every time.
        if (clipboardManager != null && clipboardManager.getText() != null) {
            String text = clipboardManager.getText().toString();
            if (!text.equals(lastClipText)) {
                lastClipText = text;
                clipboardManager.setText(lastClipText);
            }
        }
        return super.getText();
    }

    public String getHtmlText() {
        // super.getText() skips the clipboard step of the overridden getText.
        Editable mEditable = super.getText();
        // 填充nickId
        String htmlText = ZoneViewUtils.getNickHtmlText(mEditable);
        htmlText = htmlText.trim();
        return htmlText;
    }

    private void updateTopics(String text) {
        // update topics if in trailing topic mode
        if (!topicActive || TextUtils.isEmpty(topicTag)) {
            topic = "";
            return;
        }

        int startIndex = 0;
        topicRanges.clear();
        topic = "";
        // Each pass finds the next tag from startIndex, records and highlights it, then jumps past
        // it: in 'a #x# b #x#' with tag '#x#' the ranges are [2,5] and [8,11], and topic ends as
        // 'x'.
        while (startIndex != -1) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            startIndex = getTopicStartTagPosition(text,topicTag,startIndex);
            if (startIndex < 0) {
                break;
            }
            int endIndex = getEndTagPosition(text,topicTag,startIndex);
            if(!isTopicRange(startIndex,endIndex)){
                continue;
            }
            map.put(TOPIC_STAET_KEY, startIndex);
            map.put(TOPIC_END_KEY, endIndex);
            topicRanges.add(map);
            extractTopic(startIndex, endIndex);
            highlightTopic(startIndex, endIndex);

            startIndex += topicTag.length();
        }
    }

    /**
     * 是否弹出话题选择框
     * 单个字符输入时判断是否为半角或全角 #
     * 多个字符输入时，在不包含 “//” 的情况下判断最后一个字符
     */
    private void checkTopicTrigger(CharSequence text, int start, int after) {
        // Several characters at once, as from a paste: the popup opens only if the last inserted
        // character is '#' or '＃' and the whole text has no '//'.
        if (after > 1) {
            String text1 = text.toString();
            if (!TextUtils.isEmpty(text1) && (start + after <= text1.length()) && !text.toString().contains("//")) {
                String addText = text1.substring(start, start + after);
                if (!TextUtils.isEmpty(addText)) {
                    // the change means that text was inserted (not deleted)
                    char newChar = addText.charAt(addText.toString().length() - 1);
                    if (newChar == '#' ||newChar == '＃') {
                        notifyAutoPopup();
                    }
                }
            }
        } else if (after == 1) {
            if (!TextUtils.isEmpty(text.toString()) && (text.toString().length() > start)) {
                char newChar = text.toString().charAt(start);
                if (newChar == '#' || newChar == '＃') {
                    notifyAutoPopup();
                }
            }
        }
    }

    private void notifyAutoPopup() {
        // The event is logged only when a listener exists to show the popup.
        if (autoPopupListener != null) {
            autoPopupListener.onAutoPopup();
            UMengEventUtils.onEvent("feed_edit_topic_popout");
        }
    }

    /**
     * 获取话题内容
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     */
    private void extractTopic(int startIndex, int endIndex) {
        // Drops the leading and trailing '#': range [2,5] over '#x#' gives 'x'.
        topic = getText().subSequence(startIndex + 1, endIndex - 1).toString();
    }

    /**
     * 获取话题
     * @return 话题内容
     */
    public String getTopic() {
        return topic;
    }

    /**
     * 设置话题高亮
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     */
    private void highlightTopic(int startIndex, int endIndex) {
        // Exclusive at both ends, so text typed next to the tag is not coloured.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.lv_54ba3d));
        getEditableText().setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topicSpans.add(span);
    }

    /**
     * 清楚话题高亮效果
     */
    private void clearHighlights() {
        if (topicSpans != null) {
            for (int i = 0; i < topicSpans.size(); i++) {
                getEditableText().removeSpan(topicSpans.get(i));
            }
            topicSpans.clear();
        }
    }

    /**
     * 插入话题
     * @param topicInfo 话题信息
     * @param isTriggerByChar 是否由输入 # 触发
     */
    public void insertTopic(String topicInfo, boolean isTriggerByChar) {
        if (TextUtils.isEmpty(topicInfo)) {
            return;
        }
        topicTexts.clear();
        topicTag = "#";
        topicTag += topicInfo;
        topicTag += "#";
        topicTexts.add(topicTag);
        // The topic is turned on before editing, so the text change that follows skips the '#'
        // trigger check and highlights the new tag.
        topicActive = true;
        int selectStart = Selection.getSelectionStart(getText());
        if (isTriggerByChar) {
            // The typed '#' just before the caret is replaced by the tag: 'ab#' with the caret at
            // 3 and topic 'x' becomes 'ab#x#'. With the caret at 0 nothing is inserted.
            if (selectStart - 1 >= 0) {
                // Triggered by the user typing "#", so replace that character with the topic.
                getText().delete(selectStart - 1, selectStart);
                getText().insert(selectStart - 1, topicTag);
            }
        } else {
            getText().insert(selectStart, topicTag);
        }
    }

    /**
     * 设置话题信息
     * @param topicInfo 话题信息
     */
    public void setTopicInfo(String topicInfo) {
        // Empty info is ignored; otherwise the tag is turned on without editing text, and ranges
        // stay empty until updateTopics refills them on the next text change.
        if(TextUtils.isEmpty(topicInfo)){
            return;
        }
        topicTexts.clear();
        topicRanges.clear();
        topicTag = "#";
        topicTag += topicInfo;
        topicTag += "#";
        topicTexts.add(topicTag);
        topicActive = true;
    }

    /**
     * 清楚话题信息
     */
    public void clearTopicInfo() {
        // Existing highlights and the topic value stay until the next text change, when
        // clearHighlights and updateTopics reset them.
        topicTexts.clear();
        topicTag = null;
        topicActive = false;
        topicRanges.clear();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        int topicAdjustStart = selStart;
        int topicAdjustEnd = selEnd;
        // 调整话题内容选择范围
        if(topicActive&&!TextUtils.isEmpty(topicTag)) {
            for(int i=0;i<topicRanges.size();i++){
                HashMap<String,Integer> map = topicRanges.get(i);
                int startIndex = map.get(TOPIC_STAET_KEY);
                int endIndex = map.get(TOPIC_END_KEY);
                if(!isTopicRange(startIndex,endIndex)){
                    continue;
                }
                if(topicAdjustStart <= startIndex || topicAdjustEnd > endIndex){
                    continue;
                }
                topicAdjustStart = startIndex;
                topicAdjustEnd = endIndex;
                // Start is set to the end too, so the result is a collapsed caret and not the
                // whole topic selected.
                topicAdjustStart = topicAdjustEnd;
                Selection.setSelection(getText(),topicAdjustStart,topicAdjustEnd);
                break;
            }
        }
        // 调整链接文本选择范围
        if (linkRanges != null) {
            final int count = linkRanges.size();
            for (int i = 0; i < count; i++) {
                HashMap<String, Integer> rangeMap = linkRanges.get(i);
                int start = rangeMap.get(TOPIC_STAET_KEY);
                int end = rangeMap.get(TOPIC_END_KEY);
                if (!isLinkRange(start, end)) {
                    continue;
                }
                if (topicAdjustStart <= start || topicAdjustEnd > end) {
                    continue;
                }
                topicAdjustStart = end;
                topicAdjustEnd = end;
                Selection.setSelection(getText(), topicAdjustStart, topicAdjustEnd);
                break;
            }
        }

        super.onSelectionChanged(topicAdjustStart,topicAdjustEnd);
    }

    /**
     * 键盘监听事件?  删除话题和链接
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean down = (keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        // Only a press of the delete key is handled; releases and other keys return false and pass
        // through.
        if(down&&keyCode == KeyEvent.KEYCODE_DEL){
            if (topicActive&&!TextUtils.isEmpty(topicTag)) {
                for (int i = 0; i < topicRanges.size(); i++) {
                    HashMap<String, Integer> rangeMap = topicRanges.get(i);
                    int start = rangeMap.get(TOPIC_STAET_KEY);
                    int end = rangeMap.get(TOPIC_END_KEY);
                    if (!isTopicRange(start, end)) {
                        continue;
                    }
                    // The caret must sit right at the topic's end, as in 'ab#x#' with the caret at
                    // 5, for one press to remove the whole tag.
                    if (getSelectionStart() != end) {
                        continue;
                    }
                    getText().delete(start, end);
                    // Topic state is cleared only once no copy of the tag remains in the text.
                    if (!getText().toString().contains(topicTag)) {
                        topicActive = false;
                        topicTag = null;
                        topic = null;
                        topicTexts.clear();
                    }
                    // Returning true consumes the key, so the default one-character delete does
                    // not also run.
                    return true;
                }
            }
            // Otherwise a link ending at the caret is removed whole; false lets normal deletion
            // happen.
            return deleteLinkAt(getSelectionStart());
        }
        return false;
    }

    /**
     * 删除指定位置的链接
     * @param cursorEnd 删除的位置
     * @return 是否删除成功
     */
    private boolean deleteLinkAt(int cursorEnd) {
        boolean isDeleted = false;
        // Deletes the first recorded link whose text still matches and whose end equals cursorEnd.
        for (int i = 0; i < linkRanges.size(); i++) {
            HashMap<String, Integer> map = linkRanges.get(i);
            int startIndex = map.get(TOPIC_STAET_KEY);
            int endIndex = map.get(TOPIC_END_KEY);
            if (!isLinkRange(startIndex, endIndex)) {
                continue;
            }
            if (cursorEnd != endIndex) {
                continue;
            }
            getText().delete(startIndex, endIndex);
            isDeleted = true;
            // Deleting runs onTextChanged, which clears and rebuilds linkRanges, so the loop stops
            // at once.
            break;
        }
        return isDeleted;
    }

    /**
     * 是否是选中的话题
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     * @return true表示是 选中的话题
     */
    private boolean isTopicRange(int startIndex,int endIndex){
        // Rejects ranges outside the current text, then requires the exact substring to equal the
        // recorded tag, so a range shifted by later edits no longer counts.
        if(startIndex>=0&&endIndex>1&&endIndex<=getText().toString().length()){
            String text = getText().subSequence(startIndex, endIndex).toString();
            return topicTexts.contains(text);
        }
        return false;
    }

    /**
     * 是否是已记录的链接文本
     * @param startIndex 开始索引
     * @param endIndex 结束索引
     * @return  true表示是已记录的链接文本
     */
    private boolean isLinkRange(int startIndex, int endIndex) {
        // Same check against the recorded link texts; a match with any entry is enough, not only
        // the text recorded for this range.
        if (startIndex >= 0 && endIndex > 1 && endIndex <= getText().toString().length()) {
            String text = getText().subSequence(startIndex, endIndex).toString();
            return linkTexts.contains(text);
        }
        return false;
    }

    /**
     * 获取输入框文本中，话题开始标签的下标位置
     * @param text 输入框text
     * @param topicTag 话题tag
     * @param from 查询的开始索引
     * @return 返回最近的话题标签开始位置
     */
    public int getTopicStartTagPosition(String text ,String topicTag,int from){
        if(TextUtils.isEmpty(text)||TextUtils.isEmpty(topicTag)){
            return -1;
        }
        // Returns -1 both for empty input and when the tag does not occur at or after from.
        return text.indexOf(topicTag, from);
    }
    /**
     * 获取输入框文本中，话题结束标签的下标位置(后一位字符的下标值)
     * @param text 输入框text
     * @param topicTag 话题tag
     * @param from 查询的开始索引
     * @return 返回最近的话题标签结束位置
     */
    public int getEndTagPosition(String text ,String topicTag,int from){
        if(TextUtils.isEmpty(text)||TextUtils.isEmpty(topicTag)){
            return 0;
        }
        // Index just past the next occurrence, or 0 when there is none: tag '#x#' found at 2 gives
        // 5.
        return getTopicStartTagPosition(text,topicTag,from) >= 0 ? getTopicStartTagPosition(text,topicTag,from) + topicTag.length() :0;
    }

    public void destroyView() {
        // With the listener dropped, later '#' input no longer opens the popup.
        if(autoPopupListener!=null){
            autoPopupListener = null;
        }
    }
}
