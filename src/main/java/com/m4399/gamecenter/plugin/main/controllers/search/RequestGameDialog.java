/*
 * Asks the user whether to send a request for a game that search could not find, and keeps every
 * game name already sent in a persisted list. showAskForDialog checks that list first. A new name
 * gets a two-button dialog whose send button stores the name, starts the request through
 * FeedbackAskForProvider and logs an analytics event. A name already in the list only gets a
 * toast. The caller's listener receives the request's load callbacks, or just onBefore when
 * nothing is sent.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.search.FeedbackAskForProvider;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

public class RequestGameDialog extends MessageDialog implements View.OnClickListener {


    private ColourTextView contentText;

    public RequestGameDialog(Context context){
        this(context, HorizontalButtonStyle.Horizontal_Default);
    }

    public RequestGameDialog(Context context, HorizontalButtonStyle type){
        super(context, R.style.Theme_Dialog);
        setupDialog(type);
    }

    /**
     * Inflates against a throwaway LinearLayout with attachToRoot false, so the root's layout
     * params are resolved without adding it to any parent. The view then becomes the dialog body,
     * with two horizontal buttons.
     */
    private void setupDialog(HorizontalButtonStyle type) {
        View contentView = getLayoutInflater().inflate(R.layout.m4399_view_request_game_dialog, new LinearLayout(getContext()), false);
        contentText = (ColourTextView) contentView.findViewById(R.id.request_game_content);
        setDialogTwoButtomTheme(type);
        setButtonsNum(2);
        setDialogContent(contentView);
    }

    /**
     * Fills the body with the HTML-formatted no-result text for gameName, makes the title visible
     * and labels both buttons before showing the dialog.
     */
    @Override
    public void show(String gameName, String cancel, String send) {
        contentText.setText(Html.fromHtml(getContext().getString(R.string.search_no_game, gameName)));
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(getContext().getString(R.string.search_to_editor_message));
        mLeftButton.setText(cancel);
        mRightButton.setText(send);
        super.show();
    }


    /**
     * 催更游戏请求
     */
    public void showAskForDialog(String gameName, ILoadPageEventListener listener){
        // The stored list is read before anything is shown, so a name already sent never opens the
        // dialog. The check is exact and case-sensitive, since List.contains compares with
        // String.equals.
        ArrayList<String> list = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.is.search.game.ask.for.list");
        if(list == null || !list.contains(gameName)) {
            setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Re-read at click time instead of reusing the earlier copy, so names stored
                    // while the dialog was open are kept; a missing list starts empty. Example:
                    // with ["A"] stored, sending "B" writes ["A","B"].
                    ArrayList<String> list = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.is.search.game.ask.for.list");
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    list.add(gameName);
                    ObjectPersistenceUtils.putObject("pref.is.search.game.ask.for.list", list);
                    requestGame(gameName, listener);
                    UMengEventUtils.onEvent("ad_search_game_ask_for_game", "无结果");
                    return DialogResult.OK;
                }
            });
            show(gameName, getContext().getResources().getString(R.string.cancel), getContext().getResources().getString(R.string.send));
        }else {
            // No request is made here, but onBefore still fires so the caller gets its start
            // callback alongside the toast.
            listener.onBefore();
            ToastUtils.showToast(getContext(), "您已提交过该游戏");
        }
    }

    /**
     * A new provider per call keeps each request's game name separate, and its load events go to
     * the listener passed in.
     */
    private void requestGame(String gameName, ILoadPageEventListener listener) {
        FeedbackAskForProvider provider = new FeedbackAskForProvider();
        provider.setRequestGameName(gameName);
        provider.loadData(listener);
    }



}
