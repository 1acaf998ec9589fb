/*
 * Runs the feedback screen against an ApiServer that serves JSON files from a temporary folder.
 * The tests cover four behaviours: the message list loads, a sent message is posted with the
 * contact, a message of another type does not stop the list, and quick replies answer each send.
 * setUp writes the canned replies, starts the server, sets the "gamecenter.api.host" property to
 * it, resets the host manager and turns quick reply off. tearDown stops the server and clears the
 * property. Waits use idle, which advances the main looper by 20 ms and sleeps 10 ms so background
 * replies can arrive.
 */
package com.m4399.feedback.controllers;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.feedback.R;
import com.m4399.feedback.config.FeedbackConfigKey;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = BaseApplication.class)
public class FeedbackFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The list reply holds one welcome message, so a freshly opened screen is expected to show
        // one row.
        write("service/android/v2.1/feedback-get.html.json", "{\"code\":100,\"message\":\"\",\"result\":{\"next\":0,"
                + "\"list\":[{\"id\":1,\"dateline\":1000,\"msgType\":1,\"sender\":2,\"msgContent\":\"Welcome\"}]}}");
        write("service/android/feedback-send.html.json", "{\"code\":100,\"message\":\"\",\"result\":{\"id\":2,\"dateline\":2000}}");
        server = new ApiServer(folder.getRoot(), 0);
        server.start();
        // The host property is set first and the host manager is reset next, so requests go to the
        // local server.
        System.setProperty("gamecenter.api.host", "http://127.0.0.1:" + server.getPort());
        BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
        // Quick reply is off for every test, so only the test that enables it gets automatic
        // answers.
        FeedbackManager.getInstance().disableQuickReply();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gamecenter.api.host");
    }

    @Test
    public void sentMessageReachesServerAndShowsInList() throws Exception {
        Config.setValue(FeedbackConfigKey.CONTACT, "12345678");
        FeedbackInternalActivity activity = Robolectric.buildActivity(FeedbackInternalActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Up to 300 idle rounds until the welcome message has loaded.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 1; i++) {
            idle();
        }
        assertEquals("12345678", ((TextView) activity.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.edit_content)).setText("Crashes");
        activity.findViewById(R.id.btn_send).performClick();
        // The test reads requests.log from the served folder and polls until the send shows up;
        // each line starts with the method and path, separated by tabs.
        File log = new File(folder.getRoot(), "requests.log");
        String requests = "";
        for (int i = 0; i < 300 && !requests.contains("feedback-send.html"); i++) {
            idle();
            requests = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        // The send must be a POST carrying the typed text as inputText and the stored contact as
        // qq.
        assertTrue(requests.contains("POST\tservice/android/feedback-send.html\t"));
        assertTrue(requests.contains("inputText=Crashes"));
        assertTrue(requests.contains("qq=12345678"));

        idle();
        // One more idle so the send reply is applied: the welcome row plus the sent row make 2,
        // and the sent row's progress bar must be hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, "Welcome"));
        assertEquals(View.GONE, row(list, "Crashes").findViewById(R.id.progressbar_sending).getVisibility());
    }

    @Test
    public void messageOfAnotherKindStillLetsTheListShow() throws Exception {
        // Replaces the setUp reply with one that adds a message of msgType 3 from sender 1; the
        // list must still show both rows.
        write("service/android/v2.1/feedback-get.html.json", "{\"code\":100,\"message\":\"\",\"result\":{\"next\":0,"
                + "\"list\":[{\"id\":1,\"dateline\":1000,\"msgType\":1,\"sender\":2,\"msgContent\":\"Welcome\"},"
                + "{\"id\":2,\"dateline\":1001,\"msgType\":3,\"sender\":1,\"msgContent\":\"voice.amr\"}]}}");
        FeedbackInternalActivity activity = Robolectric.buildActivity(FeedbackInternalActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, "Welcome"));
    }

    @Test
    public void singleQuickReplyTemplateAnswersEachSend() throws Exception {
        FeedbackManager.getInstance().setAutoReplyTemplates(Collections.singletonList("Thanks"));
        FeedbackManager.getInstance().enableQuickReply();
        Config.setValue(FeedbackConfigKey.CONTACT, "12345678");
        FeedbackInternalActivity activity = Robolectric.buildActivity(FeedbackInternalActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 1; i++) {
            idle();
        }
        // Each round advances the clock by 61 seconds before sending, then expects the list to
        // grow by the sent message plus one quick reply: 3 rows after the first send, 5 after the
        // second.
        for (int sent = 1; sent <= 2; sent++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            ((EditText) activity.findViewById(R.id.edit_content)).setText("Question " + sent);
            activity.findViewById(R.id.btn_send).performClick();
            for (int i = 0; i < 400 && list.getAdapter().getItemCount() < 1 + 2 * sent; i++) {
                idle();
            }
            assertEquals(1 + 2 * sent, list.getAdapter().getItemCount());
        }
        // Clears the templates again, because FeedbackManager is a shared instance that outlives
        // this test.
        FeedbackManager.getInstance().setAutoReplyTemplates(Collections.<String>emptyList());
    }

    /**
     * Returns the on-screen row whose tv_message text matches, or null. Only rows currently laid
     * out as children are searched.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View message = list.getChildAt(i).findViewById(R.id.tv_message);
            if (message != null && text.equals(((TextView) message).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Writes a UTF-8 file under the served folder, creating parent folders as needed.
     */
    private void write(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }
}
