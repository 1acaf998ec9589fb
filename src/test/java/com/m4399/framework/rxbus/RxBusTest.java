package com.m4399.framework.rxbus;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RxBusTest {

    public static class Receiver {
        final List<Object> received = new ArrayList<>();

        @Subscribe(tags = {@Tag("tag.text"), @Tag("tag.other")})
        public void onText(String text) {
            received.add(text);
        }

        @Subscribe(tags = @Tag("tag.count"))
        public void onCount(int count) {
            received.add(count);
        }
    }

    @Test
    public void postsReachRegisteredMethodsOnTheMainThreadByTagAndType() {
        Receiver receiver = new Receiver();
        RxBus.get().register(receiver);
        assertTrue(RxBus.get().isRegistered(receiver));

        RxBus.get().post("tag.text", "a");
        RxBus.get().post("tag.count", 7);
        RxBus.get().post("tag.count", "not a number");
        RxBus.get().post("tag.unknown", "b");
        assertTrue(receiver.received.isEmpty());

        ShadowLooper.idleMainLooper();
        // Each subscription queues its own deliveries, so events under different tags keep no order between them.
        assertTrue(receiver.received.containsAll(Arrays.asList("a", 7)));
        assertEquals(2, receiver.received.size());

        RxBus.get().unregister(receiver);
        assertFalse(RxBus.get().isRegistered(receiver));
        RxBus.get().post("tag.other", "c");
        ShadowLooper.idleMainLooper();
        assertEquals(2, receiver.received.size());
    }
}
