/*
 * Checks group creation against the server's bean balance. setUp logs in PHONE_2, reads the
 * balance straight from the API, opens the screen and waits until the screen shows the same
 * figure. createWith types an amount, taps create, checks that the confirmation text names that
 * amount, and confirms. An affordable amount finishes the screen and lowers the balance by exactly
 * that amount, while one above the balance leaves both unchanged.
 */
package com.sollavex.IM.activity;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranedor.R;
import com.dranedor.net.HttpController;
import com.sollavex.api.ApiServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create group chat: balance, "消耗N云豆" confirmation, createGroup charging the amount. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    private CreateGroupActivity screen;
    private long balance;

    @Before
    public void setUp() {
        useStandInServer();
        logIn(PHONE_2, PASSWORD_2);
        balance = serverBalance();
        screen = launch(CreateGroupActivity.class);
        TextView shown = screen.findViewById(R.id.mTvBalance);
        // The balance label fills asynchronously; for a balance of 10 the awaited text is
        // "云豆余额：10".
        waitUntil(() -> shown.getText().toString().equals("云豆余额：" + balance));
    }

    /**
     * Blocks on the first emission of getBalance and parses the num string of the first data entry
     * as a long.
     */
    private static long serverBalance() {
        return Long.parseLong(HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getBalance().blockingFirst().data.get(0).num);
    }

    /** Types the amount, taps create and confirms in the overlay dialog. */
    private void createWith(long amount) {
        ((EditText) screen.findViewById(R.id.mEtAmount)).setText(String.valueOf(amount));
        screen.findViewById(R.id.mBtnCreate).performClick();
        idle();
        View decor = screen.getWindow().getDecorView();
        // The dialog is looked up in the activity's decor view, so it is drawn inside the activity
        // window rather than as a separate dialog.
        assertEquals("消耗" + amount + "云豆",
                ((TextView) decor.findViewById(com.sollavex.IM.R.id.tv_count_use)).getText().toString());
        decor.findViewById(com.sollavex.IM.R.id.tv_sure).performClick();
    }

    @Test
    public void confirmedAmountCreatesGroupAndIsCharged() {
        createWith(3);
        waitUntil(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(balance - 3, serverBalance());
    }

    @Test
    public void amountAboveBalanceGetsServerRefusal() {
        // balance + 1 is the smallest amount that exceeds the balance, so the refusal toast must
        // come back and nothing is charged.
        createWith(balance + 1);
        waitUntil(() -> "云豆不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(balance, serverBalance());
    }
}
