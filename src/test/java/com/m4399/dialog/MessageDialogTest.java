/*
 * Drives MessageDialog inside a Robolectric activity through three paths: the two-button path, the
 * single-text path, and a low-priority queue in which a second dialog waits until the first is
 * dismissed. Asserts read views by id from the dialog. ShadowLooper idles the main looper so that
 * posted work such as dismissal runs before the checks.
 */
package com.m4399.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void showsTitleAndMessageAndRightButtonReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity);
        // One-element array so the anonymous listener can record the click from inside its body.
        final boolean[] clicked = new boolean[1];
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                clicked[0] = true;
                return DialogResult.OK;
            }
        });
        // Four-argument form: title, message, then the left and right button labels. With both a
        // title and a message given, the content view is expected to be hidden.
        dialog.show("Title", "Message", "No", "Yes");
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_content).getVisibility());

        dialog.findViewById(R.id.btn_dialog_horizontal_right).performClick();
        // Runs the main-looper work queued by the click, so the listener's OK result has been
        // applied before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyOneTextGoesToTheContentView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity);
        // With an empty second text, the test expects the first text to land in the content view
        // and the title view to be gone.
        dialog.show("Only", "");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_title).getVisibility());
        assertEquals("Only", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    /** A queued dialog closed at once frees the queue for the next one. */
    @Test
    public void queuedDialogsShowInTurnEvenWhenTheFirstClosesAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog first = new QueuedDialog(activity), second = new QueuedDialog(activity);
        first.show("1", "");
        second.show("2", "");
        // Polls up to 100 times, 20 ms apart (about 2 s), because the queued first dialog appears
        // through looper work rather than during show.
        for (int i = 0; i < 100 && !first.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Both dialogs share the Low priority, so the second must still be waiting while the first
        // is on screen.
        assertFalse(second.isShowing());
        first.dismiss();
        // Longer poll, up to 250 rounds or about 5 s, for the queue to move on once the first
        // dialog is dismissed.
        for (int i = 0; i < 250 && !second.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(second.isShowing());
    }

    /**
     * Subclass whose only change is a Low priority, which the queue test relies on to hold the
     * second dialog behind the first.
     */
    static class QueuedDialog extends MessageDialog {
        QueuedDialog(Activity activity) {
            super(activity);
        }

        @Override
        public Priority2 getPriority() {
            return Priority2.Low;
        }
    }
}
