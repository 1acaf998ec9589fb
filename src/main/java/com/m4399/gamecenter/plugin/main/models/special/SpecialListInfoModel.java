/*
 * Extends the shared topic model with data for a topic card in lists: a top game, a list of card
 * games and a card background color. parse runs the base parse first, then reads "top_game" and
 * the "card" array into GameModel objects. The color is set from outside. Each color gives a
 * background and a button drawable, and getNextType alternates between BLUE and PURPLE.
 */
package com.m4399.gamecenter.plugin.main.models.special;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题列表和瀑布流
 *
 */
public class SpecialListInfoModel extends SpecialInfoBaseModel {

    private int mSpecialCardPosition;
    private SpecialCardBgColorType mSpecialCardBgType;
    private GameModel mTopGameInfo = new GameModel();
    private ArrayList<GameModel> mCardGames = new ArrayList<>();

    public void setSpecialCardPosition(int position) {
        mSpecialCardPosition = position;
    }

    public SpecialCardBgColorType getSpecialCardBgType() {
        return mSpecialCardBgType;
    }

    public void setSpecialCardBgType(SpecialCardBgColorType specialCardBgType) {
        mSpecialCardBgType = specialCardBgType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // clear sets the top game to null, so a parse after clear builds a new GameModel instead
        // of calling parse on null.
        if (mTopGameInfo == null) {
            mTopGameInfo = new GameModel();
        }
        mTopGameInfo.parse(JSONUtils.getJSONObject("top_game", jsonObject));
        JSONArray cardGames = JSONUtils.getJSONArray("card", jsonObject);
        // Card games are appended, so parsing twice without clear lists each card game twice.
        for (int index = 0; index < cardGames.length(); index++) {
            JSONObject game = JSONUtils.getJSONObject(index, cardGames);
            GameModel gameModel = new GameModel();
            gameModel.parse(game);
            mCardGames.add(gameModel);
        }
    }

    @Override
    public void clear() {
        super.clear();
        mTopGameInfo = null;
        mCardGames.clear();
    }

    public GameModel getTopGameInfo() {
        return mTopGameInfo;
    }

    public ArrayList<GameModel> getCardGames() {
        return mCardGames;
    }

    public enum SpecialCardBgColorType {
        BLUE {
            @Override
            public int getBackgroundRes() {
                return R.mipmap.m4399_png_special_card_bg_blue;
            }

            @Override
            public int getButtonRes() {
                return R.drawable.m4399_xml_selector_special_card_btn_blue;
            }

            // BLUE and PURPLE return each other, so repeated calls to getNextType alternate blue,
            // purple, blue.
            @Override
            public SpecialCardBgColorType getNextType() {
                return PURPLE;
            }
        },
        PURPLE {
            @Override
            public int getBackgroundRes() {
                return R.mipmap.m4399_png_special_card_bg_purple;
            }

            @Override
            public int getButtonRes() {
                return R.drawable.m4399_xml_selector_special_card_btn_purple;
            }

            @Override
            public SpecialCardBgColorType getNextType() {
                return BLUE;
            }
        };

        public abstract int getBackgroundRes();

        public abstract int getButtonRes();

        public abstract SpecialCardBgColorType getNextType();
    }
}
