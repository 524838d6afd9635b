/*
 * Holds the identifiers that an asynchronous initialisation produces and hands them to waiting
 * callbacks. Subclasses implement init and must finish by calling setMsaIds, either directly or
 * through postSetMsaIds. Until that call, register queues callbacks; after it, register answers
 * each new callback at once. The getters read whatever MsaIds is current, which is the empty
 * default until a result arrives.
 */
package com.zenvovel.asdk.core.msa;

import android.content.Context;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.util.HandlerHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMsa {

    /**
     * Starts as an empty object so the getters have something to read before init completes.
     */
    private MsaIds msaIds = new MsaIds();

    private boolean initOk = false;

    protected int initErrorCode ;

    private final Map<String, MsaCallback> callbackMap = new ConcurrentHashMap<>();

    /**
     * 初始msa，结果通过回调返回
     * @param context 初始化上下文
     */
    public abstract void init(Context context);


    /**
     * A null argument keeps the current ids but still marks init as done, answers every queued
     * callback and empties the queue. A later second call, such as a real result arriving after
     * the fallback, replaces the ids for the getters, but callbacks that were already answered are
     * not called again.
     */
    protected synchronized void setMsaIds(MsaIds ids){
        if(ids != null) {
            this.msaIds = ids;
        }
        initOk = true;
        for (MsaCallback callback : callbackMap.values()){
            callback.onSupport(this.msaIds);
        }
        callbackMap.clear();
    }

    public synchronized void register(MsaCallback callback){
        if(callback == null){
            LogUtils.printE("MsaCallback is null,return");
            return;
        }
        if(initOk){
            callback.onSupport(msaIds);
        }else {
            // Keyed by toString, so registering the same callback twice before init queues it
            // once.
            callbackMap.put(callback.toString(),callback);
        }
    }

    public String getOAid(){
        return msaIds.getOaid();
    }

    public String getAAid(){
        return msaIds.getAaid();
    }

    public String getVAid(){
        return msaIds.getVaid();
    }

    public void postSetMsaIds(){
        HandlerHelper.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!initOk){
                    LogUtils.e("MSA异步回调未执行，设置为默认值，并设置初始化成功");
                    setMsaIds(null);
                }
            }
        },1000);
    }

    public abstract boolean isInitErrorResultDelay();

    public String versionName(){
        return "";
    }
}
