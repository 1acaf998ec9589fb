/*
 * Robolectric tests for the zone screens: detail, topic, recommend, create-topic, publish, drafts
 * and photo preview. Each test gets a fresh PluginHost and a bare launcher activity for
 * RouteManager to start screens from; openDetail and openPublish log in as 1001 before opening
 * their screen. A test acts through views, toolbar menus and dialogs, then checks with
 * waitRequested that one recorded request line holds the path and form values, or checks the
 * intent that was started. rowShowing and clickMenu walk the view tree recursively, and waitDialog
 * polls Robolectric's latest dialog.
 */
package com.m4399.gamecenter.plugin.main.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.m4399.gamecenter.plugin.main.gamehub.GameHubJobTest.shows;
import static com.m4399.gamecenter.plugin.main.gamehub.GameHubJobTest.waitShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.photoalbum.PhotoPreviewActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.TopicDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneCreateTopicActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDetailFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDraftActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZonePublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneRecommendActivity;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * The zone (feed) screens load from the server; like, comment, report and delete reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobTest {
    /**
     * One feed, id 11, with content "Zone text"; %s is the author's uid, so String.format(FEED,
     * "1001") makes the logged-in user its author.
     */
    private static final String FEED = "{\"id\":11,\"type\":\"say\",\"content\":\"Zone text\",\"user\":{\"pt_uid\":\"%s\",\"nick\":\"Bob\"}}";

    private PluginHost host;
    /**
     * A bare activity that RouteManager starts each screen from.
     */
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Waits for one request line holding every part, e.g. the path and "key=value" pairs. */
    private void waitRequested(final String... parts) throws Exception {
        try {
            PluginHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (String line : host.requests().split("\n")) {
                        // Every part must be on the same line; parts spread over two requests do
                        // not count.
                        boolean all = true;
                        for (String part : parts) {
                            all &= line.contains(part);
                        }
                        if (all) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (AssertionError e) {
            // Rethrows with the wanted parts and the whole request log, so a failure shows what
            // was sent instead.
            throw new AssertionError("not requested: " + java.util.Arrays.toString(parts) + "\n" + host.requests());
        }
    }

    private static Dialog waitDialog() throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: a dialog that was shown and then dismissed is still the
                // latest one.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private ZoneDetailActivity openDetail(String authorUid) throws Exception {
        // Logged in as 1001 first, so the detail knows who is viewing when it loads.
        host.login("1001", "{}");
        // authorDeletesFeedFromDetail passes 1001 here to be the feed's author; the other tests
        // pass 2002.
        host.serve("app/feed/v3.9/detail.html", String.format(FEED, authorUid));
        Bundle bundle = new Bundle();
        bundle.putString("zone.detail.id", "11");
        RouteManager.getInstance().openZoneDetail(launcher, bundle);
        ZoneDetailActivity detail = host.startedActivity(ZoneDetailActivity.class);
        waitShown(detail, "Zone text");
        return detail;
    }

    @Test
    public void detailShowsFeedAndSendsLikeAndComment() throws Exception {
        host.serve("feed/box/android/v1.0/declare.html", "{}");
        host.serve("app/feed/v3.0/comment-send.html", "{}");
        ZoneDetailActivity detail = openDetail("2002");

        // The like control is looked up inside the bottom bar, so the id is found in that bar.
        detail.findViewById(R.id.zone_bottom_bar).findViewById(R.id.zone_like_layout).performClick();
        waitRequested("POST\tfeed/box/android/v1.0/declare.html", "feed_id=11");

        ((EditText) detail.findViewById(R.id.comment_edit)).setText("Well said");
        detail.findViewById(R.id.confirm_btn).performClick();
        // The form body encodes the space in the comment as '+'.
        waitRequested("POST\tapp/feed/v3.0/comment-send.html", "tid=11", "content=Well+said");
    }

    @Test
    public void authorDeletesFeedFromDetail() throws Exception {
        host.serve("feed/box/android/v1.0/delete.html", "{}");
        ZoneDetailActivity detail = openDetail("1001");
        detail.findViewById(R.id.zone_del_btn).performClick();
        // The dialog's left button is the one this test expects to send the delete.
        waitDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_left).performClick();
        // The delete is a GET carrying the feed id 11.
        waitRequested("GET\tfeed/box/android/v1.0/delete.html", "id=11");
    }

    @Test
    public void commentDetailAsksForItsFeedAndCommentOnEveryPull() throws Exception {
        final String path = "app/feed/v3.9/comment-checkDeclareNotice.html";
        host.serve(path, "{}");
        Bundle bundle = new Bundle();
        bundle.putString("zone.detail.id", "11");
        // A comment id makes the detail load through the comment path served above.
        bundle.putString("zone.detail.comment.id", "5");
        RouteManager.getInstance().openZoneDetail(launcher, bundle);
        ZoneDetailActivity detail = host.startedActivity(ZoneDetailActivity.class);
        ZoneDetailFragment page = null;
        // Keeps the last ZoneDetailFragment the fragment manager holds.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof ZoneDetailFragment ? (ZoneDetailFragment) fragment : page;
        }
        // Nothing to show yet: each pull asks again, the third as the first.
        final ZoneDetailFragment pulled = page;
        // Each poll counts requests to the path and pulls again while fewer than three were sent.
        // For example, 1 sent leads to a pull, then 2 leads to another, and 3 ends the wait.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int sent = host.requests().split(path).length - 1;
                if (sent < 3) {
                    pulled.onRefresh();
                }
                return sent == 3;
            }
        });
        for (String line : host.requests().split("\n")) {
            // Since && binds tighter than ||, each line passes if it is not for the path, or if it
            // holds both tid=11 and comment_id=5; the failing line is the assert's message.
            assertTrue(line, !line.contains(path) || line.contains("tid=11") && line.contains("comment_id=5"));
        }
    }

    @Test
    public void detailMenuOpensReportOfTheFeed() throws Exception {
        ZoneDetailActivity detail = openDetail("2002");
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.m4399_menu_report, 0);
        // The report menu starts ReportActivity, whose intent is taken here.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report names the feed by id 11.
        assertEquals("11", report.getStringExtra("intent.extra.report.id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailCommentRowsShowTheirLikeAndMoreControls() throws Exception {
        host.serve("feed/box/android/v1.0/comment-declare.html", "{}");
        host.login("1001", "{}");
        // Template for one comment; both %d take the same number, for its id and its text.
        String comment = "{\"id\":\"%d\",\"content\":\"Comment %d\",\"pt_uid\":\"2003\",\"fnick\":\"Ann\"}";
        host.serve("app/feed/v3.9/detail.html", "{\"comments\":{\"data\":[" + String.format(comment, 1, 1) + ","
                + String.format(comment, 2, 2) + "," + String.format(comment, 3, 3) + "]}," + String.format(FEED, "2002").substring(1));
        Bundle bundle = new Bundle();
        bundle.putString("zone.detail.id", "11");
        RouteManager.getInstance().openZoneDetail(launcher, bundle);
        ZoneDetailActivity detail = host.startedActivity(ZoneDetailActivity.class);
        waitShown(detail, "Comment 3");

        // The third row is laid out on screen, with its controls sized to tap.
        View row = rowShowing(detail.getWindow().getDecorView(), "Comment 3");
        View more = row.findViewById(R.id.comment_more_btn);
        // The size checks need real layout, hence the fixed screen qualifiers and native graphics
        // on this test.
        assertTrue(more.isShown() && more.getWidth() > 0 && more.getHeight() > 0);
        View like = row.findViewById(R.id.ll_comment_like);
        assertTrue(like.getWidth() > 0 && like.getHeight() > 0);
        like.performClick();
        // The like is sent for comment 3 of feed 11.
        waitRequested("feed/box/android/v1.0/comment-declare.html", "id=3", "tid=11");
    }

    /** The list row (the child of a RecyclerView) that shows text. */
    private static View rowShowing(View view, String text) {
        // A view counts only when its parent is a RecyclerView. It is checked before its children,
        // so the outermost matching row is returned, and null when none shows the text.
        if (view.getParent() instanceof RecyclerView && shows(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void clickMenu(Activity activity, int itemId) {
        clickMenu(activity.getWindow().getDecorView(), itemId);
    }

    private static void clickMenu(View view, int itemId) {
        // The walk does not stop at a match: every Toolbar in the tree that holds the item runs
        // it.
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(itemId) != null) {
            ((Toolbar) view).getMenu().performIdentifierAction(itemId, 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickMenu(((ViewGroup) view).getChildAt(i), itemId);
            }
        }
    }

    @Test
    public void topicDetailShowsFeedsAndJoinsTopic() throws Exception {
        host.login("1001", "{}");
        // The topic answer holds its name and one feed in its new list.
        host.serve("app/feed/v3.9/topic.html", "{\"topic\":{\"id\":\"5\",\"name\":\"Topic Five\"},\"new\":{\"data\":["
                + String.format(FEED, "2002") + "]}}");
        Bundle bundle = new Bundle();
        bundle.putString("topic.id", "5");
        RouteManager.getInstance().openTopicDetail(launcher, bundle);
        TopicDetailActivity topic = host.startedActivity(TopicDetailActivity.class);
        waitShown(topic, "Zone text");
        // The topic page is asked for with the topic id from the bundle.
        waitRequested("app/feed/v3.9/topic.html", "id=5");

        topic.findViewById(R.id.float_btn_add_topic).performClick();
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZonePublishActivity.class.getName(), publish.getComponent().getClassName());
        // The add button opens publishing with the topic's name passed as the tip.
        assertEquals("Topic Five", publish.getStringExtra("extra.topic.tip"));
    }

    @Test
    public void recommendListShowsFeedsAndOpensOne() throws Exception {
        host.serve("app/feed/v3.9/follow-recList.html", "{\"data\":[" + String.format(FEED, "2002") + "]}");
        RouteManager.getInstance().openZoneRecommend(launcher, null);
        ZoneRecommendActivity list = host.startedActivity(ZoneRecommendActivity.class);
        waitShown(list, "Zone text");

        // Tapping the feed's row opens its detail.
        rowShowing(list.getWindow().getDecorView(), "Zone text").performClick();
        ZoneDetailActivity detail = host.startedActivity(ZoneDetailActivity.class);
        // The detail gets the tapped feed's id.
        assertEquals("11", detail.getIntent().getStringExtra("zone.detail.id"));
    }

    @Test
    public void createTopicListsTopicsAndOpensOne() throws Exception {
        host.serve("feed/box/android/v1.0/topic-superList.html", "{\"data\":[{\"id\":\"5\",\"name\":\"Topic Five\"}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.zone.create.topic.display.type", 4097);
        RouteManager.getInstance().openZoneCreateTopic(launcher, bundle, false);
        ZoneCreateTopicActivity create = host.startedActivity(ZoneCreateTopicActivity.class);
        waitShown(create, "Topic Five");

        // Tapping a listed topic opens its topic page.
        rowShowing(create.getWindow().getDecorView(), "Topic Five").performClick();
        TopicDetailActivity topic = host.startedActivity(TopicDetailActivity.class);
        // The topic page gets the tapped topic's id.
        assertEquals("5", topic.getIntent().getStringExtra("topic.id"));
    }

    @Test
    public void createTopicCheckAnsweredAfterLeavingDoesNotCrash() throws Exception {
        host.serve("feed/box/android/v1.0/topic-checkCreate.html", "{}");
        host.login("1001", "{}");
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.zone.create.topic.display.type", 4098);
        // Marks the create screen as opened from an activity.
        bundle.putBoolean("intent.extra.zone.crate.topic.from.activity", true);
        RouteManager.getInstance().openZoneCreateTopic(launcher, bundle, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built by hand from the started intent so the test holds the controller it destroys
        // below.
        ActivityController<ZoneCreateTopicActivity> controller = Robolectric.buildActivity(ZoneCreateTopicActivity.class, intent).setup();
        ZoneCreateTopicActivity create = controller.get();
        ((EditText) create.findViewById(R.id.et_search_content)).setText("New topic");
        // Asks the server whether the typed topic may be created.
        create.findViewById(R.id.zoneCreateView).findViewById(R.id.ll_create_topic).performClick();
        // The user leaves before the server allows the topic; its answer must not crash.
        controller.pause().stop().destroy();
        // A one-element array is a counter the anonymous class can change.
        final long[] idled = new long[1];
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Because && short-circuits, the counter only rises once the check request is
                // seen; the wait then ends after 51 more polls, giving the answer time to arrive
                // at the destroyed screen.
                return host.requests().contains("topic-checkCreate.html") && ++idled[0] > 50;
            }
        });
    }

    private ZonePublishActivity openPublish(String text) throws Exception {
        host.login("1001", "{}");
        RouteManager.getInstance().openZonePublish(launcher, new Bundle());
        // Set as the text the publish sends.
        ZonePublishActivity publish = host.startedActivity(ZonePublishActivity.class);
        ((EditText) publish.findViewById(R.id.zone_edit)).setText(text);
        return publish;
    }

    @Test
    public void publishSendsTextFeed() throws Exception {
        host.serve("feed/box/android/v3.2/add.html", "{\"id\":12}");
        final ZonePublishActivity publish = openPublish("Hello zone");
        // Publishing is tried only once the publish queue has loaded.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ZonePublishQueue.getInstance().isQueueLoaded();
            }
        });
        // The bar's buttons stand in one row, each sized to tap.
        int[] emoji = new int[2];
        int[] draft = new int[2];
        publish.findViewById(R.id.add_emoji).getLocationOnScreen(emoji);
        publish.findViewById(R.id.add_draft).getLocationOnScreen(draft);
        // Equal top edges on screen mean the emoji and draft buttons are in one row.
        assertEquals(emoji[1], draft[1]);
        assertTrue(publish.findViewById(R.id.add_emoji).getWidth() > 0);
        // The publish item is on a toolbar inside the screen's view tree, which clickMenu
        // searches.
        clickMenu(publish, R.id.m4399_topic_publish);
        // The feed's text is form-encoded, with the space as '+'.
        waitRequested("POST\tfeed/box/android/v3.2/add.html", "content=Hello+zone");
    }

    @Test
    public void draftSavedOnBackIsListedAndPicked() throws Exception {
        ZonePublishActivity publish = openPublish("Zone draft");
        // Going back with text in the box brings up a dialog.
        publish.onBackPressed();
        // The right button is the one this test expects to save the draft.
        waitDialog().findViewById(com.m4399.dialog.R.id.btn_dialog_horizontal_right).performClick();
        assertTrue(publish.isFinishing());

        RouteManager.getInstance().openZoneDraft(launcher);
        ZoneDraftActivity drafts = host.startedActivity(ZoneDraftActivity.class);
        waitShown(drafts, "Zone draft");
        // Picking a draft closes the drafts list.
        rowShowing(drafts.getWindow().getDecorView(), "Zone draft").performClick();
        assertTrue(drafts.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishUploadsPictureThenSendsFeed() throws Exception {
        host.serve("feed/box/android/v3.2/add-check.html", "{}");
        host.serve("user/box/android/v1.0/upload-image.html", "{\"uri\":\"pic/1.jpg\",\"url\":\"http://127.0.0.1/pic/1.jpg\"}");
        host.serve("feed/box/android/v3.2/add.html", "{\"id\":13}");
        host.login("1001", "{}");
        // Turns on the nick watermark in red for pictures this user uploads.
        UserCenterManager.setOpenNickWaterMark(true);
        UserCenterManager.setNickWaterMarkColor("ff0000");
        File picture = new File(host.data, "shot.png");
        // A 400 by 300 picture written as PNG into the host's data folder.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bundle bundle = new Bundle();
        bundle.putInt("extra.zone.publish.type", 4104);
        bundle.putString("share_img_path", picture.getPath());
        RouteManager.getInstance().openZonePublish(launcher, bundle);
        ZonePublishActivity publish = host.startedActivity(ZonePublishActivity.class);
        ((EditText) publish.findViewById(R.id.zone_edit)).setText("With picture");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ZonePublishQueue.getInstance().isQueueLoaded();
            }
        });
        clickMenu(publish, R.id.m4399_topic_publish);
        // The pre-publish check reports one image.
        waitRequested("POST\tfeed/box/android/v3.2/add-check.html", "image_num=1");
        // The image field names an uploaded file under uploads, prefixed with @ (%40 in the form
        // body).
        waitRequested("POST\tuser/box/android/v1.0/upload-image.html", "image=%40uploads");
        // The feed is sent with the uri that the upload answer gave.
        waitRequested("POST\tfeed/box/android/v3.2/add.html", "content=With+picture", "images=pic%2F1.jpg");
        // The red mark reads "@" and the nick (14sp scaled to the 400px width), ending 8dp from the right.
        Bitmap sent = null;
        // Takes the last .png file found in the uploads folder as the uploaded picture.
        for (File file : new File(host.data, "uploads").listFiles()) {
            sent = file.getName().endsWith(".png") ? BitmapFactory.decodeFile(file.getPath()) : sent;
        }
        int left = 0;
        // Scans row 285, 15 px above the bottom edge, from the left until the first pixel whose
        // red is at least 128, stopping at the last column, 399.
        while (Color.red(sent.getPixel(left, 285)) < 128 && left < 399) {
            left++;
        }
        Paint paint = new Paint();
        // 400 * 14 / 360 is integer division: 5600 / 360 gives 15, the text size in pixels for
        // this width.
        paint.setTextSize(400 * 14 / 360);
        // The mark's left edge should be its measured width plus 8 px from the right edge, within
        // 3 px.
        assertEquals(400 - 8 - paint.measureText("@Nick1001"), left, 3);
    }

    @Test
    public void albumPreviewOpensWithTwoPicturesAtTheFirst() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("intent.extra.album.list", new ArrayList<String>(Arrays.asList(
                new File(host.data, "a.png").getPath(), new File(host.data, "b.png").getPath())));
        // Nothing is selected yet.
        bundle.putStringArrayList("intent.extra.album.pic.select", new ArrayList<String>());
        bundle.putString("intent.extra.from.key", "zone");
        RouteManager.getInstance().openPhotoPreview(launcher, bundle);
        // The preview's own toolbar is in its layout; without it the start failed and resuming threw.
        PhotoPreviewActivity preview = host.startedActivity(PhotoPreviewActivity.class);
        // The index reads one of two, so the preview opens at the first picture.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.pic_index)).getText().toString());
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.photo_viewpager)).getCurrentItem());
    }

    @Test
    public void publishSendsChosenVideoThroughAllPartsThenFeed() throws Exception {
        host.serve("feed/box/android/v3.2/add-check.html", "{}");
        host.serve("user/box/android/v1.0/upload-image.html", "{\"uri\":\"pic/2.jpg\",\"url\":\"http://127.0.0.1/pic/2.jpg\"}");
        // The video upload's init gives session s1, and its end gives the uuid and URL the feed
        // must carry.
        host.serve("android/v1.0/init.html", "{\"session_id\":\"s1\"}");
        host.serve("android/v1.0/end.html", "{\"uuid\":\"v-uuid\",\"url\":\"http://127.0.0.1/v1.mp4\"}");
        host.serve("feed/box/android/v3.2/add.html", "{\"id\":14}");
        // 250,000 bytes: three parts of 102,400 bytes at most. A .mov is taken only on the media
        // plug-in's info; its low bitrate sends it as it is.
        byte[] video = new byte[250000];
        // A fixed seed makes the video bytes the same on every run.
        new Random(7).nextBytes(video);
        File clip = new File(host.data, "clip.mov");
        Files.write(clip.toPath(), video);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "400000");
        // A frame at time 0, presumably for the video's cover, which the upload-image answer
        // stands for.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        final ZonePublishActivity publish = openPublish("With video");
        Bundle chosen = new Bundle();
        chosen.putString("intent.extra.video.select.path", clip.getPath());
        // Posts the chosen path on the RxBus tag, as the video picker would.
        RxBus.get().post("tag.video.finish.select", chosen);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The video panel appearing shows the publish screen took the chosen clip.
                return ZonePublishQueue.getInstance().isQueueLoaded() && publish.findViewById(R.id.zone_video_panel) != null;
            }
        });
        // The queue's size before sending, to compare with once the draft has gone.
        final int queued = ZonePublishQueue.getInstance().getSendingList().size();
        clickMenu(publish, R.id.m4399_topic_publish);
        // The feed carries an attr field with the video's uuid and URL from the end answer.
        waitRequested("POST\tfeed/box/android/v3.2/add.html", "content=With+video", "attr=", "v-uuid", "v1.mp4");
        // The parts stored under the session, read back in order, equal the original bytes.
        assertTrue(Arrays.equals(video, Files.readAllBytes(new File(host.data, "uploads/session-s1").toPath())));
        // The sent draft leaves the queue, which holds two at most.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the queue is back to its size from before sending.
                return ZonePublishQueue.getInstance().getSendingList().size() == queued;
            }
        });
    }
}
