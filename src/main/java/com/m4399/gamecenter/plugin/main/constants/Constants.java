/*
 * Shared constants for the game center: an event-bus tag, file and directory names, and limits for
 * list paging, @-mentions, picture picking and video upload. The upload size limit works out to
 * 1024 × 1024 × 100 = 104,857,600 bytes, and the duration limit of 180500 ms is 180.5 seconds.
 */
package com.m4399.gamecenter.plugin.main.constants;

public class Constants {
    //binding RxBus tag
    public static final String RX_TAG_APP_START = "tag.app.start";

    /**
     * Path values begin with a slash so they can be appended directly onto a base directory path.
     */
    public static final String CACHE_FILE_CONFIG_JSON = "/config.json";
    /*存放隐藏图片根目录*/
    public static final String ROOT_HIDDEN_IMAGE_DIR_NAME = "/.gamecenter/images";
    //表情
    public static final String HIDDEN_DIR_BIG_EMOJI = "/.emoji_big";
    //头像框
    public static final String HIDDEN_DIR_ICON_FRAME = "/.nomedia/.icon_frame";

    //头像框对应资源安号
    public static final String DIR_ICON_FRAME_AIO_FILE = "/aio_file";

    public static final String IMAGE_FILE_PREFIX = "IMG_";
    public static final String HTML5_GAME_WEBSITE = "h.html5games.example";
    public static final String THEME_EXTENSION = ".apk";
    public static final String NO_MEDIA = "/.nomedia";
    public static final String MY_MYCENTER_TOP_BG = "/.nomedia/.my_center_background";
    public static final String PNG_EXTENSION = ".png";
    /**
     * Unlike PNG_EXTENSION, this value has no leading dot, so callers building a file name must
     * add one themselves.
     */
    public static final String JPEG_EXTENSION = "jpg";

    /**
     * Directory names, slash-prefixed like the hidden paths above.
     */
    public static final String VIDEO_DIR = "/video";
    public static final String PICTURES_DIR = "/Pictures";

    // 用户主页默认缩放比例
    public static final double USER_HOMEPAGE_DEFAULT_SCALE = 1.6;

    // 单次上传的视频时长限制，单位毫秒
    public static final long ZONE_VIDEO_DURATION_LIMIT_MS = 180500;

    // 单次上传的视频大小限制，单位byte
    public static final long ZONE_VIDEO_SIZE_LIMIT_BYTE = 1024 * 1024 * 100;

    // 默认每次请求的数据条数
    public final static int LIST_SIZE_PER_REQUEST = 20;

    // 每个消息允许@的最大人数
    public final static int MAX_AT_NUM = 10;

    // 图片选择器最大选择照片数量
    public final static int MAX_PICTURE_SELECT_COUNT = 3;

    public static String KEY_UPLOAD_FILE_NAME = "fileName";
}
