/*
 * Base for emoji providers. A subclass parses a reply into mEmojiGroups (the shown groups) and
 * mAllEmojis (every group), then calls mapEmojiPattern to index each emoji by its literal pattern
 * and by its unicode tokens, and calls saveEmojiData to cache the reply in app-private files. When
 * getPatternModels or getUnicodeModels finds its map empty, it reads the cached file, if one
 * exists, back through the subclass's parseResponseData. The lookup maps are ConcurrentHashMaps,
 * while the group lists are plain ArrayLists.
 */
package com.m4399.gamecenter.plugin.main.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.ExceptionUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiSubGroupModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class EmojiDataProvider extends NetworkDataProvider {

    protected ArrayList<EmojiGroupModel> mEmojiGroups = new ArrayList<EmojiGroupModel>();
    protected ArrayList<EmojiGroupModel> mAllEmojis = new ArrayList<EmojiGroupModel>();

    /**
     * mapEmojiPattern only puts entries and never clears this map, so keys from an earlier parse
     * remain until overwritten.
     */
    private Map<String, EmojiModel> patternModels = new ConcurrentHashMap<>();
    /**
     * Maps each space-separated unicode token to the emoji's name with its first character
     * dropped.
     */
    private Map<String, String> unicodeModels = new ConcurrentHashMap<>();

    public ArrayList<EmojiGroupModel> getEmojiGroups() {
        return mEmojiGroups;
    }

    protected void mapEmojiPattern() {
        try {
            for (int i = 0; i < mAllEmojis.size(); i++) {
                EmojiGroupModel emojiGroupModel = mAllEmojis.get(i);
                // Copied so that adding the category emojis below leaves the group's own list
                // unchanged.
                List<EmojiModel> allEmoji = new ArrayList<>(emojiGroupModel.getEmojis());
                List<EmojiSubGroupModel> categoriesEmojis = emojiGroupModel.getCategorys();
                for (EmojiSubGroupModel categoriesEmoji : categoriesEmojis) {
                    allEmoji.addAll(categoriesEmoji.getEmojis());
                }
                for (int j = 0; j < allEmoji.size(); j++) {
                    EmojiModel emojiModel = allEmoji.get(j);
                    if (emojiModel != null) {
                        // With LITERAL, pattern() returns the original string, so the key equals
                        // getPattern(). A null pattern throws here, and the outer catch then ends
                        // mapping for all remaining emojis.
                        Pattern pattern = Pattern.compile(emojiModel.getPattern(), Pattern.LITERAL);
                        patternModels.put(pattern.pattern(), emojiModel);
                        String unicodeStr = emojiModel.getUnicodeStr();
                        if (!TextUtils.isEmpty(unicodeStr)) {
                            // Example: unicodeStr "a b" with name "#ok" stores both "a" and "b" as
                            // keys, each mapping to "ok".
                            String[] unicodes = unicodeStr.split(" ");
                            for (String unicode : unicodes) {
                                unicodeModels.put(unicode, emojiModel.getName().substring(1));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryLoadLocalData() {
        if (isLocalDataExist(getLocalFileName())) {
            // 本地缓存存在时先标记为已加载，再解析本地数据
            setDataLoaded();
            // Parsing runs synchronously on the caller's thread, inside whichever getter triggered
            // it.
            readLocalEmojiFile();
        }
    }

    protected abstract String getLocalFileName();

    protected boolean isLocalDataExist(String fileName) {
        // Same directory that openFileInput and openFileOutput use, so this check matches the file
        // that is read and written.
        File file = new File(BaseApplication.getApplication().getFilesDir(), fileName);
        return file.exists();
    }

    private void readLocalEmojiFile() {
        InputStream fis = null;
        ByteArrayOutputStream os = null;
        String str = null;
        try {
            fis = BaseApplication.getApplication().openFileInput(getLocalFileName());
            if (fis == null) {
                str = "";
            } else {
                os = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int next = 0;
                while (true) {
                    next = fis.read(buff);
                    if (next == -1) {
                        break;
                    }
                    os.write(buff, 0, next);
                }
                // Decodes with the platform default charset, which matches data.getBytes() in
                // writeEmojiFile.
                str = os.toString();
            }

        } catch (IOException e) {
            ExceptionUtils.throwActualException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(str);
        // For both subclasses shown, parsing also calls saveEmojiData, so a cache read rewrites
        // the same file asynchronously.
        parseResponseData(jsonObject);
    }

    protected void saveEmojiData(String emojiData) {
        // observeOn(Schedulers.io()) runs the write on an IO thread and returns at once.
        // MODE_PRIVATE overwrites the whole file on each save.
        Observable.just(emojiData).observeOn(Schedulers.io()).subscribe(new Action1<String>() {

            @Override
            public void call(String data) {
                writeEmojiFile(data);
            }

            private void writeEmojiFile(String data) {
                FileOutputStream fos = null;
                try {
                    fos = BaseApplication.getApplication().openFileOutput(
                            getLocalFileName(), Context.MODE_PRIVATE);
                    fos.write(data.getBytes());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Checks every group, hidden ones included, so a reply made only of hidden groups still
        // counts as non-empty.
        return mAllEmojis.isEmpty();
    }


    public ArrayList<EmojiGroupModel> getAllEmojis() {
        return mAllEmojis;
    }

    @Override
    protected void clearAllData() {
        mAllEmojis.clear();
        mEmojiGroups.clear();
    }

    public Map<String, EmojiModel> getPatternModels() {
        if (patternModels == null || patternModels.isEmpty()) {
            // Lazily fills both maps from the cache on first use; with no cached file, the map
            // stays empty.
            tryLoadLocalData();
        }
        return patternModels;
    }

    public Map<String, String> getUnicodeModels() {
        if (unicodeModels == null || unicodeModels.isEmpty()) {
            tryLoadLocalData();
        }
        return unicodeModels;
    }
}
