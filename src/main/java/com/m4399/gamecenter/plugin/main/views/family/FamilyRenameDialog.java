/*
 * A confirmation dialog for renaming a family. It reuses the hebi-exchange dialog layout to show
 * the hebi cost, the old name and the new name. show(int, String, String) fills those rows and
 * then requests help text from ExchangeHelpProvider. The dialog itself only appears from that
 * request's callback, and it appears on both success and failure, so it shows after the network
 * round trip. The help text goes either into a web view or into a plain text view, depending on
 * what the provider reports.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.exchange.ExchangeHelpProvider;
import com.m4399.gamecenter.plugin.main.views.SizeTagHandler;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import org.json.JSONObject;

/**
 * 修改家族名称
 */

public class FamilyRenameDialog extends MessageDialog {


    private TextView titleView;
    private TextView hebiNumView;
    private TextView phoneView;
    private TextView accountView;
    private  WebViewLayout webView;
    private TextView msgView;
    public FamilyRenameDialog(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * The layout is inflated without a parent and handed to setContentWithoutTitle, so this view
     * replaces the dialog's standard title and message area.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_exchange_hebi, null);
        titleView = (TextView)view. findViewById(R.id.tv_dialog_title);
        hebiNumView =(TextView) view.findViewById(R.id.tv_hebi_num);
        phoneView = (TextView)view.findViewById(R.id.tv_hebi_phone);
        accountView = (TextView)view.findViewById(R.id.tv_hebi_account);
        webView = (WebViewLayout) view.findViewById(R.id.m4399WebView);
        msgView =(TextView) view.findViewById(R.id.tv_dialog_msg);

        // The phone row is made visible because show() reuses it for the old family name.
        phoneView.setVisibility(View.VISIBLE);
        setContentWithoutTitle(view);
    }

    /**
     * Entry point after construction. It does not display the dialog at once; it fills the text
     * rows and starts the help-text request, whose callbacks call the four-argument show.
     */
    public void show(int hebiNum, String oldName, String newName) {
        titleView.setText(getContext().getString(R.string.str_family_rename_dialog_title));

        hebiNumView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_cost,hebiNum));
        phoneView.setText(getContext().getString(R.string.str_family_old_name, oldName));
        // Only the new-name row goes through Html.fromHtml, so markup in that string resource is
        // rendered there. The old-name row shows its string as plain text.
        accountView.setText(Html.fromHtml(getContext().getString(R.string.str_family_new_name,newName)));

        final ExchangeHelpProvider provider = new ExchangeHelpProvider();
        provider.setExchangeChannel(8);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (provider.isShowByWebView()){
                    webView.setVisibility(View.VISIBLE);
                    // The provider's text is loaded as inline HTML in UTF-8 with no base URL, so
                    // the page is not tied to any origin.
                    webView.loadDataWithBaseURL(null, provider.getContext(), "text/html", "utf-8" ,null);
                } else {
                    msgView.setVisibility(View.VISIBLE);
                    // Tags that Html.fromHtml does not handle itself are passed to SizeTagHandler.
                    msgView.setText(Html.fromHtml(provider.getContext(),null,new SizeTagHandler()));

                }
                // Shows the dialog with cancel and rename-now buttons once the help text is in
                // place.
                show("","",getContext().getString(R.string.cancel),getContext().getString(R.string.str_family_rename_now));
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject errorBody) {
                // The same call on failure means the dialog still opens when help loading fails;
                // it just has no help text.
                show("","",getContext().getString(R.string.cancel),getContext().getString(R.string.str_family_rename_now));

            }
        });

    }


}
