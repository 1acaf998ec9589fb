/*
 * Drives the plug-in's message screens in a Robolectric PluginHost: each test stubs server paths
 * with serve, opens a screen through RouteManager from a bare launcher activity, then waits for
 * text on screen or for an entry in the request log. The log is one string of method, path and
 * body joined by tabs, so the checks are substring matches with contains, indexOf or lastIndexOf.
 * start logs a user in and builds the launcher before each test, and stop ends the host after it.
 * Time moves only when the tests idle the main looper, which runs the delayed tasks that fall due.
 */
package com.m4399.gamecenter.plugin.main.message;

import static host.PluginHost.find;
import static host.PluginHost.findType;
import static host.PluginHost.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageActivity;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageChatActivity;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageNotifyDetailActivity;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.PluginHost;

/**
 * Messages: the message centre, private chat and system messages, for a user logged in through the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    /**
     * A new host for every test, created in start and stopped in stop.
     */
    private PluginHost host;
    /**
     * A plain activity that serves only as the context from which RouteManager starts each screen
     * under test.
     */
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        // Logs in user 401 with an empty JSON profile before any screen is opened.
        host.login("401", "{}");
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Waits until the request log contains the given text. A prefix such as "POST\tpath\t" ends at
     * the tab before the body, so it matches any body.
     */
    private void waitRequest(final String request) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return host.requests().contains(request);
            }
        });
    }

    @Test
    public void privateChatOpensFromTheListAndSendsText() throws Exception {
        // Stubs the conversation list with one unread row from Kai, the chat history with one
        // message, and the send endpoint, which answers with new id 6.
        host.serve("user/msg/box/android/3.0/pm-list.html", "{\"data\":[{\"id\":\"1\",\"fptUid\":\"402\",\"fnick\":\"Kai\","
                + "\"type\":\"pm\",\"unread\":1,\"dateline\":1700000000,\"detail\":{\"content\":\"See you\"}}]}");
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[{\"id\":5,\"fptUid\":\"402\",\"fnick\":\"Kai\","
                + "\"dateline\":1700000000,\"detail\":{\"content\":\"Ready at eight?\"}}]}");
        host.serve("user/msg/box/android/v3.1/pm-add.html", "{\"id\":6}");
        // A null bundle opens the message centre on its default page.
        RouteManager.getInstance().openMessage(launcher, null);
        MessageActivity centre = host.startedActivity(MessageActivity.class);
        View row = waitShows(centre, "Kai");
        // waitShows returns the label. Climbing until the parent is the RecyclerView gives the
        // whole row, so the click goes to the list item and not to the text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        MessageChatActivity chat = host.startedActivity(MessageChatActivity.class);
        waitShows(chat, "Ready at eight?");
        assertNotNull("the toolbar shows the friend", find(findType(chat.getWindow().getDecorView(), Toolbar.class), "Kai"));
        // Each send waits out the chat's 500 ms guard against double sends; the test clock starts near 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) chat.findViewById(R.id.messageInputView)).setText("   ");
        // A whitespace-only message. The single pm-add occurrence asserted below shows that it
        // produced no request.
        chat.findViewById(R.id.messageSendButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) chat.findViewById(R.id.messageInputView)).setText("Yes");
        chat.findViewById(R.id.messageSendButton).performClick();
        // Matches a POST to pm-add with any body, here the "Yes" send.
        waitRequest("POST\tuser/msg/box/android/v3.1/pm-add.html\t");
        String requests = host.requests();
        // Checks only that 402 appears somewhere in the whole log, not that it is in the pm-add
        // body.
        assertTrue(requests.contains("402"));
        // The first and last positions are equal only with at most one occurrence, and waitRequest
        // has already seen one, so exactly one pm-add was sent.
        assertEquals("the blank message is not sent", requests.indexOf("pm-add"), requests.lastIndexOf("pm-add"));
        waitShows(chat, "Yes");
        // The older history message stays on screen after the new one is added.
        assertNotNull(find(chat.getWindow().getDecorView(), "Ready at eight?"));
    }

    @Test
    public void longFailedTextKeepsItsResendMarkOnScreen() throws Exception {
        // pm-add is not served, so the server answers an error and the send fails.
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[]}");
        // An empty history and uid 404, so the chat opens with no rows.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.message.uid", "404");
        RouteManager.getInstance().openMessageChat(launcher, bundle);
        MessageChatActivity chat = host.startedActivity(MessageChatActivity.class);
        // Moves past the send guard before the one send.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Three copies of this line make the text long enough to fill the bubble's width.
        String line = "A long message that fills every line of the chat bubble, so the bubble takes all the room the row has. ";
        ((EditText) chat.findViewById(R.id.messageInputView)).setText(line + line + line);
        chat.findViewById(R.id.messageSendButton).performClick();
        final RecyclerView list = findType(chat.getWindow().getDecorView(), RecyclerView.class);
        // Passes only once the list has rows and the last row's fail mark is visible, which
        // follows the failed reply.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && lastRow(list).findViewById(R.id.send_fail_status).isShown();
            }
        });
        // Lets any later relayout run before the mark's position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] mark = new int[2];
        lastRow(list).findViewById(R.id.send_fail_status).getLocationOnScreen(mark);
        // getLocationOnScreen writes x into mark[0]. A negative x would mean the long bubble
        // pushed the mark off the left edge.
        assertTrue("the resend mark is on screen, x=" + mark[0], mark[0] >= 0);
    }

    @Test
    public void textSentAfterAnOldMessageShowsTodaysTime() throws Exception {
        // pm-add is not served, so the send fails and the message keeps the time it was given locally.
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[{\"id\":5,\"fptUid\":\"402\",\"fnick\":\"Kai\","
                + "\"dateline\":1700000000,\"detail\":{\"content\":\"Ready at eight?\"}}]}");
        Bundle bundle = new Bundle();
        // Opens the chat straight at user 402, with one history message from Kai.
        bundle.putString("intent.extra.message.uid", "402");
        RouteManager.getInstance().openMessageChat(launcher, bundle);
        MessageChatActivity chat = host.startedActivity(MessageChatActivity.class);
        waitShows(chat, "Ready at eight?");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) chat.findViewById(R.id.messageInputView)).setText("Yes");
        chat.findViewById(R.id.messageSendButton).performClick();
        // Climbs from the label to its row, as in the first test.
        View row = waitShows(chat, "Yes");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View date = row.findViewById(R.id.tv_date_show);
        assertTrue("the new message shows its time", date.isShown());
        // Accepts a time such as "09:05", or the same with the 昨天 prefix and a space, e.g. "昨天
        // 09:05".
        assertTrue(((TextView) date).getText().toString().matches("(昨天 )?\\d\\d:\\d\\d"));
    }

    /**
     * Callers check getChildCount() first. With no children the index is -1, and
     * ViewGroup.getChildAt returns null for an index out of range.
     */
    private static View lastRow(RecyclerView list) {
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void noticeTabOpenedAfterThePullShowsEachCategorysCount() throws Exception {
        // The summary reports 3 new messages. The counters give 2 for key 11 and 1 for key 16.
        host.serve("user/msg/box/android/v2.2/index-unreadNum.html", "{\"notice_msg\":3,\"new_unread\":3}");
        host.serve("user/msg/box/android/v2.1.1/notice-counters.html", "{\"11\":2,\"16\":1}");
        // Pulls the summary before the centre opens, so the notice tab opens with the counts
        // already fetched.
        MessageManager.getInstance().pullMessage(null);
        // Waits until the manager holds the 3 from index-unreadNum.
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageManager.getInstance().getUnreadNewMsgCount() == 3;
            }
        });
        RouteManager.getInstance().openMessage(launcher, null);
        MessageActivity centre = host.startedActivity(MessageActivity.class);
        ((ViewPager) centre.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitRequest("GET\tuser/msg/box/android/v2.1.1/notice-counters.html\t");
        // The label's parent is the category row, where the count is looked up.
        final View row = (View) waitShows(centre, "评论").getParent();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expects "2" in the row of the 评论 label and "1" in the row of the 赞 label, the
                // two counts served.
                return find(row, "2") != null && find((View) find(row.getRootView(), "赞").getParent(), "1") != null;
            }
        });
    }

    @Test
    public void emojiPanelShowsFacesOnFirstOpen() throws Exception {
        // Stubs an empty history, the app faces with one category holding one emoji, the older
        // faces config, and an empty list of bought emoticons.
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[]}");
        host.serve("app/forums/android/v3.3/chat-faces.html", "{\"faces\":{\"url\":\"f/\",\"smilies\":[{\"id\":\"0\","
                + "\"emojis\":[{\"id\":\"1\",\"name\":\"[smile]\"}]}]}}");
        host.serve("app/forums/android/v2.1/chat-faces.html", "{\"url\":\"b/\",\"smilies\":[{\"id\":\"1\",\"smilies\":[]}]}");
        host.serve("user/sns/box/android/v3.0/emoticon-myList.html", "{\"data\":[]}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.message.uid", "403");
        RouteManager.getInstance().openMessageChat(launcher, bundle);
        MessageChatActivity chat = host.startedActivity(MessageChatActivity.class);
        // Opens the emoji panel with no earlier visit, so this is its first open.
        chat.findViewById(R.id.emojiButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The category tab strip whose children are counted below.
        final ViewGroup tabs = (ViewGroup) chat.findViewById(R.id.emoji_category_radio);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The recent-faces tab, then the app faces' tab.
                return tabs.getChildCount() == 2 && tabs.isShown();
            }
        });
    }

    @Test
    public void systemMessagesShowAndAreMarkedReadOnClose() throws Exception {
        host.serve("user/msg/box/android/v3.2/notice-detail.html", "{\"data\":[{\"id\":\"7\",\"type\":\"11\","
                + "\"dateline\":1700000000,\"detail\":{\"content\":\"Your gift code is ready\"}}]}");
        host.serve("user/msg/box/android/v2.1.1/notice-setReadByType.html", "{}");
        Bundle bundle = new Bundle();
        // Asks for the detail of type 11, the same type as the one served notice, under the title
        // "System".
        bundle.putInt("intent.extra.notify.msg.type.id", 11);
        bundle.putString("intent.extra.message.detail.title", "System");
        RouteManager.getInstance().openMessageDetail(launcher, bundle);
        // The route call only records the start in Robolectric. The detail activity is built by
        // hand from that intent so the test holds its controller and can drive the close.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MessageNotifyDetailActivity> detail = Robolectric.buildActivity(MessageNotifyDetailActivity.class, intent).setup();
        waitShows(detail.get(), "Your gift code is ready");

        // Closes the screen through pause, stop and destroy. The mark-read GET must follow.
        detail.pause().stop().destroy();
        waitRequest("GET\tuser/msg/box/android/v2.1.1/notice-setReadByType.html\t");
    }

    @Test
    public void followNoticeFollowsBack() throws Exception {
        host.serve("user/msg/box/android/v3.2/notice-detail.html", "{\"data\":[{\"id\":\"7\",\"type\":\"151\",\"unread\":1,"
                + "\"fptUid\":\"402\",\"fnick\":\"Kai\",\"dateline\":1700000000,\"detail\":{\"rela\":0}}]}");
        Bundle bundle = new Bundle();
        // Opens the notice detail for type id 15. The served notice has type 151, is unread and
        // has rela 0.
        bundle.putInt("intent.extra.notify.msg.type.id", 15);
        RouteManager.getInstance().openMessageDetail(launcher, bundle);
        MessageNotifyDetailActivity detail = host.startedActivity(MessageNotifyDetailActivity.class);
        // The follow label sits on its button, which takes the tap.
        View follow = waitShows(detail, "关注");
        // The red dot is found two levels above the label, in the row. It counts as shown when it
        // is laid out with a height above 0.
        assertTrue("the unread dot shows", ((View) follow.getParent().getParent()).findViewById(R.id.tv_message_red).getHeight() > 0);
        ((View) follow.getParent()).performClick();
        // The follow POST carries ids=402, the fptUid from the notice.
        waitRequest("POST\tapp/android/v2.1.1/friend-addfollow.html\tids=402");
    }

    @Test
    public void headsetReceiverIsBackAfterTheChatResumes() throws Exception {
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[]}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.message.uid", "403");
        RouteManager.getInstance().openMessageChat(launcher, bundle);
        // As with the system detail, the chat is built from the recorded intent so its lifecycle
        // can be driven step by step.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MessageChatActivity> chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        // A dialog activity over the chat pauses it without stopping it.
        chat.pause().resume();
        // After pause and resume, a receiver for ACTION_HEADSET_PLUG is registered with the
        // application again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
    }

    @Test
    public void recordedVoiceIsEncodedUploadedAndSent() throws Exception {
        host.serve("user/msg/box/android/v3.3/pm-detail.html", "{\"data\":[]}");
        // The audio upload answers with the url voice/1.opus, and the send answers with id 8.
        host.serve("user/box/android/v1.0/upload-pmAudio.html", "{\"url\":\"voice/1.opus\"}");
        host.serve("user/msg/box/android/v3.1/pm-add.html", "{\"id\":8}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.message.uid", "403");
        RouteManager.getInstance().openMessageChat(launcher, bundle);
        MessageChatActivity chat = host.startedActivity(MessageChatActivity.class);
        // Switches the input to voice so the record button is used.
        chat.findViewById(R.id.switchButton).performClick();
        View record = chat.findViewById(R.id.recordButton);
        // A long press starts the recording, and four idle seconds let it run before release.
        record.performLongClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // An ACTION_UP at (1, 1), with down and event times 0, ends the recording on the button.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The send waits, 50 ms at a time, for the encoder to close the file.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return host.requests().contains("POST\tuser/msg/box/android/v3.1/pm-add.html\t");
            }
        });
        // The audio upload must also have happened, and its url appears form-encoded in the log,
        // with %2F for the slash.
        assertTrue(host.requests().contains("POST\tuser/box/android/v1.0/upload-pmAudio.html\t"));
        assertTrue(host.requests().contains("voice%2F1.opus"));
        // Searches the host's uploads folder under host.data for the stored voice file.
        for (File upload : new File(host.data, "uploads").listFiles()) {
            if (upload.getName().endsWith(".opus")) {
                // An Ogg stream starts with the ASCII capture pattern OggS, so this shows the
                // upload was encoded as Ogg.
                assertEquals("OggS", new String(Files.readAllBytes(upload.toPath()), 0, 4, "US-ASCII"));
                // Ends the test at the first .opus file. fail below runs only when the loop finds
                // none.
                return;
            }
        }
        fail("no voice file uploaded");
    }
}
