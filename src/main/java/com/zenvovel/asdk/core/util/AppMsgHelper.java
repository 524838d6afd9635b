/*
 * Holds one process-wide instance, created eagerly; callers read and flip the switch through
 * getInstance.
 */
package com.zenvovel.asdk.core.util;

/**
 * The app's settings for the SDK. The hardware id switch is off until the app turns it on.
 */
public class AppMsgHelper {

    private static final AppMsgHelper instance = new AppMsgHelper();

    /**
     * volatile, so a flip made on one thread is seen by readers on others; MsaTest shows that
     * getOaid returns null whenever this is false.
     */
    private volatile boolean hardwareIdSwitch = false;

    public static AppMsgHelper getInstance() {
        return instance;
    }

    public boolean isHardwareIdSwitch() {
        return hardwareIdSwitch;
    }

    public void setHardwareIdSwitch(boolean hardwareIdSwitch) {
        this.hardwareIdSwitch = hardwareIdSwitch;
    }
}
