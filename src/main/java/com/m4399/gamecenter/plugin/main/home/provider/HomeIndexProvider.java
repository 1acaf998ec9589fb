/*
 * Loads the home index page and splits it into posters, blocks, recommended games, suggested
 * search words and ad cards. Customised channels use a channel-specific page key.
 * parseResponseData runs the parsers in a fixed order. The recommended game list is built from
 * non-installed games, ad cards are interleaved at fixed positions, and installed non-fixed games
 * are appended last. The Version-V response header is kept as the page version. Posters are capped
 * at POSTER_MAX, blocks are filtered by a per-channel version rule, and ad cards are filtered by
 * type.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.BlockModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.gamecenter.plugin.main.models.home.PosterModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeIndexProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Highest number of posters kept from "recPoster".
     */
    public static final int POSTER_MAX = 2;
    /**
     * Number of games placed before each inserted ad card.
     */
    public static final int ADV_CARD_LONG = 4;

    private String version;
    private List<PluginCardModel> advPicList = Collections.emptyList();
    private List<PosterModel> posterList = new ArrayList<>(POSTER_MAX);
    private List<BlockModel> blockList = new ArrayList<>();
    private List<ServerModel> gameList = new ArrayList<>();
    private List<String> recommendWordList = new ArrayList<>();

    @Override
    protected int getApiType() {
        return 1;
    }

    /**
     * Order matters. parseGameList puts fixed and not-installed games into gameList, and the ad
     * cards are inserted among those before the installed games are appended. As a result, card
     * positions count only the first group, and installed games come after every card.
     */
    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if (jsonData != null) {
            parsePosterList(jsonData);
            parseBlockList(jsonData);
            ArrayList<GameModel> installedGamesList = parseGameList(jsonData);
            parseRecommendWordList(jsonData);
            parseAdvPicList(jsonData);
            insertYaoyueCardInGamesList(advPicList, gameList, ADV_CARD_LONG);
            gameList.addAll(installedGamesList);
            parseVersionv();
        }
    }

    /**
     * Card k goes to index period + k*(period+1). With period 4, cards land at 4, 9, 14 and so on,
     * with four items between them. A slot beyond the current list size is skipped. Example: 6
     * games and 3 cards put card 0 at index 4 (size 7). Slots 9 and 14 are then too far, and the
     * loop stops at i=19. For i below period, Java's truncating division gives index 0, but the
     * remainder is nonzero, so nothing is inserted. With no cards the loop does not run.
     */
    private void insertYaoyueCardInGamesList(final List<PluginCardModel> yaoyueCards,
                                                    List<ServerModel> gameList, int period) {
        for(int i = 0; (i - period) / (period + 1) < yaoyueCards.size(); i++) {
            if ((i - period) % (period + 1) == 0 && gameList.size() >= i)
                gameList.add(i, yaoyueCards.get((i-period) / (period + 1)));
        }
    }

    private void parseAdvPicList(JSONObject jsonData) {
        JSONArray advPicArray = JSONUtils.getJSONArray("adList", jsonData);
        // A fresh list replaces the initial empty one, so it can be appended to.
        advPicList = new ArrayList<>();
        for (int i = 0; i < advPicArray.length(); i++) {
            JSONObject advPicJson = JSONUtils.getJSONObject(i, advPicArray);
            PluginCardModel advPic = new PluginCardModel();
            advPic.parse(advPicJson);
            // Plug-gather cards are dropped unless they carry exactly four images.
            if (advPic.getType() == PluginCardModel.TYPE_PLUG_GATHER && advPic.getPlugImageList().size() != 4){
                continue;
            }
            // Cards whose type is not listed below are dropped.
            switch (advPic.getType()) {
                case PluginCardModel.TYPE_OTHER:
                case PluginCardModel.TYPE_NEW_GAME:
                case PluginCardModel.TYPE_SPECIAL:
                case PluginCardModel.TYPE_INFO:
                case PluginCardModel.TYPE_SQUARE_EVENT:
                case PluginCardModel.TYPE_FORUM_EVENT:
                case PluginCardModel.TYPE_GAME:
                case PluginCardModel.TYPE_GIRL:
                case PluginCardModel.TYPE_NECESSARY_APP:
                case PluginCardModel.TYPE_GUESS_LIKE:
                case PluginCardModel.TYPE_PHONE_NECESSARY:
                case PluginCardModel.TYPE_CRACK_GAME:
                case PluginCardModel.TYPE_ONLINE_GAME:
                case PluginCardModel.TYPE_TAG_LIST:
                case PluginCardModel.TYPE_RECOMMEND_APP:
                case PluginCardModel.TYPE_PLUG_GATHER:
                    advPicList.add(advPic);
                    break;
                case PluginCardModel.TYPE_GAME_REC:
                    // Game recommendation cards need more than two recommended entries to be kept.
                    if (advPic.getRecModels().size() > 2) {
                        advPicList.add(advPic);
                    }
                    break;
            }
        }
    }

    private void parseRecommendWordList(JSONObject jsonData) {
        JSONArray recommendWordArray = JSONUtils.getJSONArray("suggestWords", jsonData);
        for (int i = 0; i < recommendWordArray.length(); i++) {
            JSONObject recommendWordJson = JSONUtils.getJSONObject(i, recommendWordArray);
            String word = JSONUtils.getString("word", recommendWordJson);
            recommendWordList.add(word);
        }
    }

    private ArrayList<GameModel> parseGameList(JSONObject jsonData) {
        JSONArray gameArray = JSONUtils.getJSONArray("recGame", jsonData);
        ArrayList<GameModel> installedGamesList = new ArrayList<>();
        for (int i = 0; i < gameArray.length(); i++) {
            JSONObject gameJson = JSONUtils.getJSONObject(i, gameArray);
            GameModel gameInfo = new GameModel();
            gameInfo.parse(gameJson);
            // Fixed games keep their place even when installed. Only installed non-fixed games are
            // returned for placement at the end.
            if (!gameInfo.isFixed() && ApkInstallHelper.checkInstalled(gameInfo.getPackageName())) {
                installedGamesList.add(gameInfo);
            } else {
                gameList.add(gameInfo);
            }
        }
        return installedGamesList;
    }

    private void parseBlockList(JSONObject jsonData) {
        JSONArray blockArray = JSONUtils.getJSONArray("recBlock", jsonData);
        for (int i = 0; blockArray != null && i < blockArray.length(); i++) {
            JSONObject blockJson = JSONUtils.getJSONObject(i, blockArray);

            // A filter looks up a version for the current channel and falls back to "all". The
            // block is skipped when that value is "0" or when PluginUtils.compareVersionCode
            // returns true for it. The local version hides the field of the same name.
            if (blockJson.has("filter")) {
                JSONObject jsonFilter = JSONUtils.getJSONObject("filter", blockJson);
                String channel = BaseApplication.getApplication().getStartupConfig().getChannel();
                String version = JSONUtils.getString(channel,jsonFilter);
                if(TextUtils.isEmpty(version)){
                    version = JSONUtils.getString("all",jsonFilter);
                }
                if("0".equals(version) || PluginUtils.compareVersionCode(version)) {
                    continue;
                }
            }

            BlockModel blockModel = new BlockModel();
            // Parses the same array element that was read into blockJson.
            blockModel.parse(JSONUtils.getJSONObject(i, blockArray));
            blockList.add(blockModel);
        }
    }

    private void parsePosterList(JSONObject jsonData) {
        JSONArray posterArray = JSONUtils.getJSONArray("recPoster", jsonData);
        // Stops after POSTER_MAX (2) entries, even if the array has more.
        for (int i = 0; posterArray != null && i < posterArray.length() && i < POSTER_MAX; i++) {
            JSONObject posterJson = JSONUtils.getJSONObject(i, posterArray);
            PosterModel posterModel = new PosterModel();
            posterModel.parse(posterJson);
            posterList.add(posterModel);
        }
    }

    /**
     * Takes the value of the first Version-V header. If the header is absent, version keeps its
     * previous value.
     */
    private void parseVersionv() {
        Header[] responseHeaders = getResponseHeaders();
        if(responseHeaders != null){
            for(Header header : responseHeaders){
                if("Version-V".equals(header.getName())){
                    version = header.getValue();
                    break;
                }
            }
        }
    }

    public List<PluginCardModel> getAdvPicList() {
        return advPicList;
    }

    public List<PosterModel> getPosterList() {
        return posterList;
    }

    public List<BlockModel> getBlockList() {
        return blockList;
    }

    public List<ServerModel> getGameList() {
        return gameList;
    }

    public List<String> getRecommendWordList() {
        return recommendWordList;
    }

    public String getVersionv(){
        return version;
    }

    @Override
    public void clearAllData() {
        posterList.clear();
        blockList.clear();
        gameList.clear();
        recommendWordList.clear();
        advPicList.clear();
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {

    }

    /**
     * Suggested words and ad cards are not counted, so a page with only those is reported as
     * empty.
     */
    @Override
    public boolean isEmpty() {
        return posterList.isEmpty() && blockList.isEmpty() && gameList.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        // Customised channels load a page named after their channel; all others load the common
        // index page.
        String key = startupConfig.isDingzhiChannel() ? "app/android/v4.0/game-index-qudao-" + startupConfig.getChannel() + ".html" : "app/android/v4.0/game-index.html";
        super.loadData(key, 1, listener);
    }
}
