// Stand-in for the MSA OAID SDK and the phone behind it (see README): the SDK is not served here
// and these machines have no phone. The phone's state is read from the system properties
// msa.oaid, msa.vaid, msa.aaid (unset ids are null) and msa.code (InitSdk's result, 0 if unset).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Arrays;

public class MdidSdkHelper {

    private static final Integer[] FAILURE_CODES = {1008611, 1008612, 1008613, 1008615, -1};

    private static String cert;

    /**
     * This stub only stores the string and counts any non-empty text as certified. It never checks
     * that the text is a valid certificate, unlike the real SDK, which validates it.
     */
    public static void InitCert(Context context, String cert) {
        MdidSdkHelper.cert = cert;
    }

    /**
     * Returns the phone's result code. Unless it is a failure, the ids go to the listener, but only
     * when a non-empty certificate was given before this call; each call uses up the certificate.
     */
    public static int InitSdk(Context context, boolean isSetDebug, IIdentifierListener listener) {
        int code = Integer.getInteger("msa.code", 0);
        boolean certified = cert != null && !cert.isEmpty();
        cert = null;
        if (certified && !Arrays.asList(FAILURE_CODES).contains(code)) {
            final String oaid = System.getProperty("msa.oaid");
            final String vaid = System.getProperty("msa.vaid");
            final String aaid = System.getProperty("msa.aaid");
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public String getVAID() {
                    return vaid;
                }

                @Override
                public String getAAID() {
                    return aaid;
                }
            });
        }
        return code;
    }
}
