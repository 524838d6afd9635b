/*
 * Drives the MSA identifier SDK entirely through reflection, so the app can run without it. init
 * first probes three package layouts for the SDK types. If the helper class exists, it then runs
 * the optional entry hook, loads one native library, passes a certificate from assets and calls
 * InitSdk with a dynamic proxy as the listener. The code that InitSdk returns decides the next
 * step: finish at once with default ids, or wait for the proxy's OnSupport callback, with the base
 * class's one-second fallback covering the wait. Every outcome ends in setMsaIds.
 */
package com.zenvovel.asdk.core.msa;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenvovel.asdk.core.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

public class Msa extends AbstractMsa {

    /**
     * Resolved only for the two older layouts; while it is null, invokeInitEntry does nothing.
     */
    private Class<?> jLibraryClass;
    private Class<?> idSupplierClass;
    private Class<?> mdidSdkHelperClass;
    private Class<?> iIdentifierListenerClass;

    /**
     * Optional asset path for the certificate; when it is null or empty, "<package name>.cert.pem"
     * is used.
     */
    private String certPomRelativePath;

    @Override
    public void init(Context context) {
        // The classes must be resolved first, because invokeInit branches on whether the helper
        // class was found.
        forNameClass();
        invokeInit(context);
    }

    /**
     * Returns at the first layout whose classes all resolve, trying the newest package names
     * first.
     */
    private void forNameClass() {
        try {
            mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            LogUtils.printE("mdidSdkHelperClass refract fail");
            // With the helper class missing, every field stays null and invokeInit completes with
            // default ids.
            return;
        }
        //1.0.22以上版本
        try {
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            LogUtils.i("msa refract 1.0.22以上 success");
            return;
        } catch (ClassNotFoundException e) {
            LogUtils.i(e.getMessage());
        }
        //1.0.13-1.0.21版本
        try {
            iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");
            jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            LogUtils.i("msa refract 1.0.13 - 1.0.21 success");
            return;
        } catch (ClassNotFoundException e) {
            LogUtils.i(e.getMessage());
        }
        // 1.0.5 - 1.0.13版本
        try {
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            LogUtils.i("msa refract 1.0.5 - 1.0.13 success");
        } catch (ClassNotFoundException e) {
            LogUtils.i(e.getMessage());
        }
    }

    private void invokeInit(Context context) {
        // Completing right away here means callbacks that are already registered are answered
        // instead of waiting.
        if (mdidSdkHelperClass == null) {
            LogUtils.printE("mdidSdkHelperClass not exist,has none msa version lib");
            setMsaIds(null);
        } else {
            // Each step catches and logs its own failures, so InitSdk is still attempted even when
            // the earlier steps fail.
            invokeInitEntry(context);
            loadLibrary();
            invokeInitCert(context);

            invokeInitSdk(context);
        }
    }

    private void invokeInitEntry(Context context) {
        try {
            if (jLibraryClass != null) {
                // InitEntry is static, hence the null receiver.
                Method method = jLibraryClass.getDeclaredMethod("InitEntry", Context.class);
                method.invoke(null, context);
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
    }

    private void invokeInitSdk(Context context) {
        try {
            Method method = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);
            // The proxy implements the SDK's listener interface in the app's class loader and
            // routes every call to IdentifyListenerHandler. If the call returns null, unboxing
            // throws, which lands in the catch below.
            int errCode = (Integer) method.invoke(null, context, true, Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class[]{iIdentifierListenerClass},
                    new IdentifyListenerHandler()
            ));
            LogUtils.i("MdidSdkHelper ErrorCode : " + errCode);
            // Kept so that isInitErrorResultDelay can report it later.
            initErrorCode = errCode;
            // Five codes complete at once with default ids. The code 1008614, and any code not
            // listed here such as 0, instead waits for OnSupport, and postSetMsaIds fills in
            // defaults if nothing arrives within one second.
            if (initErrorCode == 1008612) {
                LogUtils.e("Tip:不支持的设备");
                setMsaIds(null);
            } else if (initErrorCode == 1008613) {
                LogUtils.e("Tip:加载配置文件出错");
                setMsaIds(null);
            } else if (initErrorCode == 1008611) {
                LogUtils.e("Tip:不支持的设备厂商");
                setMsaIds(null);
            } else if (initErrorCode == 1008614) {
                LogUtils.e("Tip:获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                postSetMsaIds();
            } else if (initErrorCode == 1008615) {
                LogUtils.e("Tip:反射调用出错");
                setMsaIds(null);
            } else if(initErrorCode == -1){
                LogUtils.e("Tip:android版本小于等于4.4，获取失败");
                setMsaIds(null);
            } else {
                postSetMsaIds();
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown inside the SDK, completes with
            // default ids.
            LogUtils.i(e.getMessage());
            setMsaIds(null);
        }
    }

    /**
     * 反射调用IdSupplier
     */
    private String getValueByIdSupplierMethod(Object idSupplier, String methodName) {
        // Returns null when the method is missing or throws, so one unavailable id does not
        // prevent reading the others.
        String value = null;
        try {
            Method method = idSupplierClass.getDeclaredMethod(methodName);
            value = (String) method.invoke(idSupplier);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return value;
    }

    /**
     * 回调处理
     */
    class IdentifyListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                if ("OnSupport".equalsIgnoreCase(method.getName())) {
                    // 回调参数为一个时直接取，否则IdSupplier在第二个
                    Object idSupplier = args.length == 1 ? args[0] : args[1];

                    MsaIds msaIds = new MsaIds();
                    msaIds.setOaid(getValueByIdSupplierMethod(idSupplier, "getOAID"));
                    msaIds.setVaid(getValueByIdSupplierMethod(idSupplier, "getVAID"));
                    msaIds.setAaid(getValueByIdSupplierMethod(idSupplier, "getAAID"));
                    LogUtils.printI("MSA:" + msaIds.toString());
                    // This may run on an SDK worker thread; setMsaIds is synchronized with
                    // register, so a result racing a registration still reaches that callback.
                    setMsaIds(msaIds);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            return null;
        }
    }

    private void loadLibrary() {
        // The names are tried in list order and the loop stops at the first one that loads; if all
        // of them fail, the failures are only logged.
        List<String> jniLibs = new LinkedList<String>(){
            {
                add("msaoaidsec");
                add("nllvm1632808251147706677");
                add("nllvm1630571663641560568");
                add("nllvm1623827671");
            }
        };
        for(String libName : jniLibs){
            try{
                System.loadLibrary(libName);
                LogUtils.i("msa jni load success:"+libName);
                //跳出
                break;
            }catch (Throwable throwable){
                LogUtils.i("msa jni load fail:"+libName);
            }
        }
    }

    /**
     * 读取assets中的证书并调用InitCert
     */
    private void invokeInitCert(Context context) {
        try{
            String cert = loadPemFromAssetFile(context);
            // A missing or empty certificate asset yields an empty string, and InitCert is
            // skipped.
            if(!TextUtils.isEmpty(cert)){
                Method method = mdidSdkHelperClass.getDeclaredMethod("InitCert",Context.class, String.class);
                method.invoke(null, context,cert);
            }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    private String loadPemFromAssetFile(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        // For a package com.example.app, the default asset is "com.example.app.cert.pem" at the
        // root of assets.
        String path = context.getPackageName()+".cert.pem";
        if(!TextUtils.isEmpty(certPomRelativePath)){
            path = certPomRelativePath;
        }
        try {
            is = am.open(path);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line ends with '\n', including the last one, whatever line endings the file
                // itself uses.
                sb.append(line).append('\n');
            }
        }catch (Exception e){
            // A read that fails partway returns the lines read so far.
            LogUtils.i("msa cert.pem not exist");
        }  finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * 设置cert.pem在assets中的路径
     */
    public void setCertPomPath(String filePath) {
        // Only takes effect if called before init, because the path is read while init runs.
        this.certPomRelativePath = filePath;
    }

    @Override
    public boolean isInitErrorResultDelay() {
        // True only when the last InitSdk call returned the code for a result that arrives later;
        // before init the field is 0, so this returns false.
        return initErrorCode == 1008614;
    }

}
