/*
 * Checks that RxBus hands a typed event, posted from a background thread, to each receiver
 * registered for that type, and that delivery runs on the main looper. A post of another type
 * reaches no receiver. After unRegister of one object, the other receiver of the same class stops
 * getting events too. The io scheduler handler is replaced first so that each register subscribes
 * at once, and it is reset in finally.
 */
package com.dranedor.event;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Looper;

import com.dranedor.mvp.event.UserLoginStatusChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** RxBus with UserLoginStatusChange: register, post, main-thread delivery, unRegister by class name. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Screen {
    }

    static class Dialog {
    }

    @Test
    public void eventsReachTheMainThreadUntilTheClassNameIsUnregistered() throws Exception {
        // subscribe at once instead of later on an io thread, so no event is posted before it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Receivers append here only when their deliveries run on the main looper, so no lock is
        // needed.
        List<String> got = new ArrayList<>();
        Screen first = new Screen();
        Screen second = new Screen();
        Dialog dialog = new Dialog();
        RxBus bus = RxBus.getDefault();
        try {
            bus.register(first, UserLoginStatusChange.class, e -> got.add("first " + e.isLogin()
                    + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other")));
            bus.register(second, UserLoginStatusChange.class, e -> got.add("second " + e.isLogin()));
            bus.register(dialog, UserLoginStatusChange.class, e -> got.add("dialog " + e.isLogin()));

            // Posting from a plain thread shows that delivery is moved to the main looper rather
            // than run on the poster's thread; the String post must match no receiver.
            Thread poster = new Thread(() -> {
                bus.post("not a login change");
                bus.post(new UserLoginStatusChange(true));
            });
            poster.start();
            poster.join();
            // Delivery is queued on the main looper, so nothing arrives before idle runs it.
            assertTrue(got.isEmpty());
            idle();
            // Receivers are called in registration order, and " main" proves the first callback
            // ran on the main looper.
            assertEquals("[first true main, second true, dialog true]", got.toString());

            got.clear();
            // Unregistering second also drops first, since both are Screen; only the Dialog
            // receiver is left.
            bus.unRegister(second);
            bus.post(new UserLoginStatusChange(false));
            idle();
            assertEquals("[dialog false]", got.toString());
        } finally {
            // The default bus outlives this test, so the remaining receiver is removed and the io
            // handler cleared even when an assertion fails.
            bus.unRegister(dialog);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
