/*
 * Runs the SDK's MSA path once under Robolectric and prints what comes back. It turns the hardware
 * id switch on, registers a callback that prints the ids, and initialises MiitHelper with the test
 * application. It then lets the main looper run for a while so that a delayed result can arrive,
 * and finally prints the OAID and the delay flag.
 */
package com.zenvovel.asdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvovel.asdk.core.msa.MiitHelper;
import com.zenvovel.asdk.core.msa.MsaCallback;
import com.zenvovel.asdk.core.msa.MsaIds;
import com.zenvovel.asdk.core.util.AppMsgHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The example app, run under Robolectric as its Android host: mvn -q test -Dtest=MsaExample
 */
@RunWith(RobolectricTestRunner.class)
public class MsaExample {

    @Test
    public void run() {
        // The switch goes on before anything else, because MsaTest shows that getOaid yields null
        // while it is off.
        AppMsgHelper.getInstance().setHardwareIdSwitch(true);
        MiitHelper.getInstance().registerMsaCallback(new MsaCallback() {
            @Override
            public void onSupport(MsaIds msaIds) {
                System.out.println("MsaCallback.onSupport: " + msaIds);
            }
        });
        MiitHelper.getInstance().init(RuntimeEnvironment.getApplication());
        System.out.println("init returned");
        // Posts to the main looper run only while it is idled here; 1.5 seconds covers the
        // one-second fallback that MsaTest expects when no certificate is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("getOaid: " + MiitHelper.getInstance().getOaid());
        System.out.println("isInitErrorResultDelay: " + MiitHelper.getInstance().isInitErrorResultDelay());
    }
}
