/*
 * Checks Msa and MiitHelper against the stubbed MSA SDK under Robolectric. Each test sets the fake
 * phone through system properties, registers a callback that records every MsaIds into received,
 * drives init, and then asserts how many results arrived, what they hold and when. Together the
 * tests pin the order rules: a callback registered before or after the result is told exactly
 * once, and failure codes still give one empty result at once. Code 1008614 marks the result as
 * delayed, and a missing certificate yields an empty result only after a one-second main-looper
 * delay.
 */
package com.zenvovel.asdk.core.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvovel.asdk.core.util.AppMsgHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new instance for each test, so this list starts empty; the failure loop clears
     * it itself between codes.
     */
    private final List<MsaIds> received = new ArrayList<>();

    private final MsaCallback callback = new MsaCallback() {
        @Override
        public void onSupport(MsaIds msaIds) {
            received.add(msaIds);
        }
    };

    @Before
    public void setPhone() {
        // System properties outlive a test, so every test resets the phone here. Clearing msa.code
        // makes the stub's InitSdk return 0.
        System.setProperty("msa.oaid", "O1");
        System.setProperty("msa.vaid", "V1");
        System.setProperty("msa.aaid", "A1");
        System.clearProperty("msa.code");
    }

    @Test
    public void miitHelperHandsIdsToCallbackAndOaidBehindSwitch() {
        MiitHelper helper = MiitHelper.getInstance();
        helper.registerMsaCallback(callback);
        helper.init(context);

        // One result is already here when init returns, without idling the looper, so on this path
        // the ids arrive synchronously.
        assertEquals(1, received.size());
        assertEquals("O1", received.get(0).getOaid());
        assertEquals("V1", received.get(0).getVaid());
        assertEquals("A1", received.get(0).getAaid());
        // getOaid follows the switch on every call: the same helper yields O1 with the switch on
        // and null with it off. The test leaves the shared switch off.
        AppMsgHelper.getInstance().setHardwareIdSwitch(true);
        assertEquals("O1", helper.getOaid());
        AppMsgHelper.getInstance().setHardwareIdSwitch(false);
        assertNull(helper.getOaid());
    }

    @Test
    public void callbackAfterResultFiresAtOnceAndNullIsIgnored() {
        Msa msa = new Msa();
        msa.init(context);
        // A null callback must be accepted without error and must not count as a registration,
        // since exactly one result is expected below.
        msa.register(null);
        // Registered after init has resolved, the callback is still told at once, with the stored
        // ids.
        msa.register(callback);

        assertEquals(1, received.size());
        assertEquals("O1", received.get(0).getOaid());
        assertEquals("V1", msa.getVAid());
        assertEquals("A1", msa.getAAid());
    }

    @Test
    public void callbackRegisteredWhileWorkerResolvesIsNotified() throws Exception {
        final Msa msa = new Msa();
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                msa.init(context);
            }
        });
        // register keys the callback by toString(); the SDK result arrives on the worker meanwhile.
        msa.register(new MsaCallback() {
            @Override
            public void onSupport(MsaIds msaIds) {
                received.add(msaIds);
            }

            // toString starts the worker and waits up to 500 ms for init, so the result lands in
            // the middle of register; the callback must still be called exactly once.
            @Override
            public String toString() {
                worker.start();
                try {
                    worker.join(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return "late";
            }
        });
        // An unbounded join makes sure the worker has finished before the counts are checked, even
        // if the 500 ms wait ran out.
        worker.join();

        assertEquals(1, received.size());
        assertEquals("O1", received.get(0).getOaid());
    }

    @Test
    public void failureCodesResolveAtOnceWithEmptyIds() {
        // The stub treats these five codes as failures and never calls its listener, so the single
        // empty result asserted below comes from Msa without any delay.
        for (int code : new int[]{1008611, 1008612, 1008613, 1008615, -1}) {
            System.setProperty("msa.code", String.valueOf(code));
            received.clear();
            Msa msa = new Msa();
            msa.register(callback);
            // Here register comes before init, the reverse order of the previous test.
            msa.init(context);

            assertEquals(1, received.size());
            assertNull(received.get(0).getOaid());
            assertFalse(msa.isInitErrorResultDelay());
        }
    }

    @Test
    public void asyncCodeMarksResultDelayed() {
        // 1008614 is not in the stub's failure list, so the ids are still delivered, and getOAid
        // returns O1 even though the delay flag is set.
        System.setProperty("msa.code", "1008614");
        Msa msa = new Msa();
        msa.init(context);

        assertTrue(msa.isInitErrorResultDelay());
        assertEquals("O1", msa.getOAid());
    }

    @Test
    public void certPathReplacesDefaultAsset() {
        Msa msa = new Msa();
        // The stub accepts any non-empty certificate text, so the arrival of O1 shows that
        // something non-empty was read from this path in place of the default.
        msa.setCertPomPath("msa/other.cert.pem");
        msa.register(callback);
        msa.init(context);

        assertEquals(1, received.size());
        assertEquals("O1", received.get(0).getOaid());
    }

    @Test
    public void withoutCertificateFallbackResolvesAfterOneSecond() {
        Msa msa = new Msa();
        // With no certificate text from this path, the stub's InitSdk never calls its listener, so
        // no ids come from the SDK.
        msa.setCertPomPath("missing.cert.pem");
        msa.register(callback);
        msa.init(context);

        // 999 ms of main-looper time is not enough and 1 ms more is, so the empty result is posted
        // one second after init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, received.size());
        assertNull(received.get(0).getOaid());
    }
}
