/*
 * Lazily created singleton, using the holder idiom, that owns one Msa instance and forwards init,
 * callback registration and the delayed-result query to it.
 */
package com.zenvovel.asdk.core.msa;

import android.content.Context;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.util.AppMsgHelper;

public class MiitHelper {
    private final AbstractMsa msa;

    private MiitHelper() {
        msa = new Msa();
    }

    private static class MiitHelperHolder {
        private final static MiitHelper instance = new MiitHelper();
    }

    public static MiitHelper getInstance() {
        return MiitHelperHolder.instance;
    }

    public void init(Context context) {
        msa.init(context);
        LogUtils.printI("Plugin-Msa-Vn:"+msa.versionName());
    }

    public String getOaid() {
        // When the app's hardware-id switch is off, this returns null whatever state
        // initialisation has reached.
        if (!AppMsgHelper.getInstance().isHardwareIdSwitch()){
            return null;
        }
        return msa.getOAid();
    }

    public boolean isInitErrorResultDelay(){
        return msa.isInitErrorResultDelay();
    }

    public void registerMsaCallback(MsaCallback msaCallback){
        msa.register(msaCallback);
    }
}
