/*
 * Lets Html.fromHtml set text sizes through custom tags. An opening tag whose name is size
 * followed by a number leaves a zero-length marker span at the current end of the output. The
 * matching closing tag replaces that marker with an AbsoluteSizeSpan covering the text added
 * since. All state between the two tags lives in the Editable.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.DensityUtils;

import org.xml.sax.XMLReader;

/**
 * 用法: <size20>修改后的文字大小</size>，size后面的数字即为文字大小(sp)
 */
public class SizeTagHandler implements Html.TagHandler {
	@SuppressWarnings("unused")
	private static String TAG = "HtmlTagHandler";

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.startsWith("size")) {
			if (opening) {
				openSizeTag(tag, output, xmlReader);
			} else {
				closeSizeTag(tag, output, xmlReader);
			}
		}
	}

	/**
	 * 在span列表中找到最后一个标记为SPAN_MARK_MARK的span.
	 */
	private Object findLastSpan(Editable text, Class span) {
		Object objSpan = null;
		Object[] objSpans = text.getSpans(0, text.length(), span);
		if (objSpans.length == 0)
			return null;
		// Walks the array from its end, so the last span in getSpans order that carries the marker
		// flag is the one returned. The result is null when none has that flag.
		for (int i = objSpans.length; i > 0; i--) {
			if (text.getSpanFlags(objSpans[i - 1]) == Spannable.SPAN_MARK_MARK) {
				objSpan = objSpans[i - 1];
				break;
			}
		}
		return objSpan;
	}

	private void closeSizeTag(String tag, Editable output, XMLReader xmlReader) {
		int end = output.length();
		SizeSpan sizeSpan = (SizeSpan) findLastSpan(output, SizeSpan.class);
		// For example, <size20>abc</size> opened at length 5 puts the marker at 5. At the close
		// the length is 8, so the marker is swapped for an AbsoluteSizeSpan over 5 to 8.
		int start = output.getSpanStart(sizeSpan);
		output.removeSpan(sizeSpan);
		output.setSpan(new AbsoluteSizeSpan(sizeSpan.getSize()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static void openSizeTag(String tag, Editable output,
			XMLReader xmlReader) {
		// The text after size is parsed, so size20 gives 20, which is then converted from sp to
		// pixels because AbsoluteSizeSpan(int) takes pixels. A name with no digits, or with
		// non-digits after size, makes parseInt throw NumberFormatException.
		int size = Integer.parseInt(tag.replace("size", ""));
		size = DensityUtils.sp2px(BaseApplication.getApplication(), size);
		int strat = output.length();
		// The SPAN_MARK_MARK flag marks the start offset, and it is the flag findLastSpan searches
		// for when the tag closes.
		output.setSpan(new SizeSpan(size), strat, strat, Spannable.SPAN_MARK_MARK);
	}

	private static class SizeSpan {
		private int size;

		public SizeSpan(int size) {
			this.size = size;
		}

		public int getSize() {
			return size;
		}
	}
}
