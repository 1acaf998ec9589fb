/*
 * Turns a failed request's throwable, status code and server message into localized text for the
 * user. It returns an empty string when there is no context, the context's activity is destroyed,
 * or there is neither a throwable nor a message. A server message comes back as is when no
 * throwable came with it; otherwise the status code picks a string resource, most of which embed
 * the code.
 */
package com.m4399.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.support.R;

public class HttpResultTipUtils {

	public static String getFailureTip(Context context, Throwable throwable, int statusCode, String message) {
		String msg = "";
		if (context == null) {
			return msg;
		}
		if (ActivityStateUtils.isDestroy(context)) {
			return msg;
		}

		if (throwable == null && TextUtils.isEmpty(message)) {

			return msg;

		} else if (throwable != null || TextUtils.isEmpty(message)) {

			if (throwable != null) {
				// With a throwable the status code alone picks the text: -103 gives the
				// network-error string followed by "(-103)", and any unlisted code gives the
				// unknown-code string with the code filled in.
				switch (statusCode) {
				case 503:
					msg = context.getString(R.string.http_status_code_503, statusCode);
					break;
				case 200:
					msg = context.getString(R.string.http_status_code_200, statusCode);
					break;
				case 404:
					msg = context.getString(R.string.http_status_code_404, statusCode);
					break;
				case -103:
					msg = context.getString(R.string.network_error) + "(" + statusCode + ")";
					break;
				case -101:
					msg = context.getString(R.string.http_status_code_unverified, statusCode);
					break;
				case 0:
					msg = context.getString(R.string.network_error);
					break;
				default:
					msg = context.getString(R.string.http_status_code_unknown, statusCode);
				}
			} else {
				switch (statusCode) {
				case -2:
					msg = context.getString(R.string.server_error_code_negative_2);
					break;
				case 799:
					msg = context.getString(R.string.server_error_code_799);
					break;
				default:
					msg = context.getString(R.string.server_error_unknown_message, statusCode);
					break;
				}
			}
		} else {
			// 没有异常时直接使用服务端返回的信息
			msg = message;
		}
		return msg;

	}
}
