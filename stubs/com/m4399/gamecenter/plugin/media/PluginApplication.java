package com.m4399.gamecenter.plugin.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.Map;

import rx.Subscriber;

/**
 * Stands in for the media plug-in (com.m4399.gamecenter.plugin.media), another program the host
 * loads beside this one: its application, with only the members this plug-in calls on it by
 * reflection: to group friends by name (Chinese characters by their pinyin, through pinyin4j), the
 * card's QR code (zxing), and the video members (info read by MediaMetadataRetriever, copy into the
 * cache). Video transcoding and muxing are not rebuilt: compressVideo and mergeVideo are plain
 * stand-ins that hand on a copy of the source file as their output. The media plug-in's pages
 * (video play, QR scan) and its other members are not here.
 */
public class PluginApplication extends com.m4399.plugin.PluginApplication {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The first letter of the name (of its pinyin for a Chinese character); "#" when the name
     * starts with no Latin letter.
     */
    public String getFirstLetter(String name) {
        String pinyin = pinyin(name, 0);
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'a' && c <= 'z' ? String.valueOf(c) : "#";
    }

    /**
     * The lower-case pinyin of the name's first and second characters; a character without pinyin
     * stands for itself, a missing one is "".
     */
    public String[] getFirstTwoFlag(String name) {
        return new String[]{pinyin(name, 0), pinyin(name, 1)};
    }

    /**
     * The QR code of text (UTF-8, error correction H: the card lays an icon over its middle) as a
     * black-on-white bitmap, handed to onNext, then onCompleted; a failure goes to onError.
     */
    public void createQRCode(Subscriber<? super Bitmap> subscriber, String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            subscriber.onNext(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * The video's info as the callers read it, from the file (MediaMetadataRetriever): sizes,
     * rotation, bitrate, duration (videoduration in seconds), its own path as target and its
     * length as estimatedSize; null when the file cannot be read as a video.
     */
    public JSONObject parseVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int height = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int bitrate = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int duration = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            JSONObject info = new JSONObject();
            info.put("startTime", 0).put("endTime", duration);
            info.put("resultWidth", width).put("resultHeight", height);
            info.put("rotationValue", metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.put("originalHeight", height).put("originalWidth", width);
            info.put("finalbitrate", bitrate).put("originalbitrate", bitrate);
            info.put("originalPath", path).put("targetPath", path);
            info.put("estimatedSize", (int) new File(path).length());
            info.put("videoSmallIcon", "").put("videoIsFromAlbum", false).put("videoduration", duration / 1000);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int metadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Stand-in: no transcoding. The output is a copy of params' videoPath in the cache, handed on
     * as the info of parseVideoInfo with that copy as targetPath and its length as estimatedSize
     * (onNext), then onCompleted; a failure goes to onError.
     */
    public void compressVideo(Subscriber<? super JSONObject> subscriber, JSONObject params) {
        try {
            String path = params.getString("videoPath");
            JSONObject info = parseVideoInfo(path);
            if (info == null) {
                throw new IOException("not a video: " + path);
            }
            File target = copy(new File(path), new File(new File(getCacheDir(), "video"), "compressed-" + new File(path).getName()));
            subscriber.onNext(info.put("targetPath", target.getPath()).put("estimatedSize", (int) target.length()));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * compressVideo is done by the time it returns: nothing is left running to stop.
     */
    public void cancelCompressVideo(JSONObject params) {
    }

    /**
     * Copies params' originalVideoPath into the cache under the name of its videoUrl and hands on
     * {"videoUrl", "cachePath"} (onNext), then onCompleted; a failure goes to onError.
     */
    public void copyVideo2Cache(Subscriber<? super JSONObject> subscriber, JSONObject params) {
        try {
            String url = params.getString("videoUrl");
            File target = copy(new File(params.getString("originalVideoPath")),
                    new File(new File(getCacheDir(), "video"), Integer.toHexString(url.hashCode()) + "-" + new File(url).getName()));
            subscriber.onNext(new JSONObject().put("videoUrl", url).put("cachePath", target.getPath()));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Stand-in: no muxing. The first of params' inputVideoPaths is copied to its outputVideoPath,
     * handed on as {"outputVideoPath"} (onNext), then onCompleted; a failure goes to onError.
     */
    public void mergeVideo(Subscriber<? super JSONObject> subscriber, JSONObject params) {
        try {
            File output = copy(new File(params.getJSONArray("inputVideoPaths").getString(0)), new File(params.getString("outputVideoPath")));
            subscriber.onNext(new JSONObject().put("outputVideoPath", output.getPath()));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private static File copy(File source, File target) throws IOException {
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    private static String pinyin(String name, int index) {
        if (name == null || index >= name.length()) {
            return "";
        }
        char c = name.charAt(index);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return String.valueOf(Character.toLowerCase(c));
    }
}
