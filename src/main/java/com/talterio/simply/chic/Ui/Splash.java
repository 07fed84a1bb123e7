/*
 * Shows a full-screen splash layout and, on API 23 and above, asks for phone-state and storage
 * access. Once access is already held or the request is answered, it starts a background public-IP
 * lookup and a five-second timer that opens LaunchActivty and finishes this activity. A splash ad
 * is loaded into adView from onCreate whatever the permission state. The timer path also registers
 * a receiver for INTER_VIEW_CLOSE_ACTION that finishes early unless the broadcast is marked as an
 * ad. onDestroy unregisters that receiver and tolerates the case where it was never registered.
 */
package com.talterio.simply.chic.Ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talterio.simply.chic.R;
import com.dbs.Logger;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    private List<String> needPermission;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so both places must
     * use the same value.
     */
    private final int REQUEST_CODE_PERMISSION = 0;   // 请求码，用于请求结果的返回判断
    // 声明一个权限数组，用于遍历当前程序未许可的权限
    private String[] permissionArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Starts as the device's host IP and is replaced by the server's "ip" value when getIP
     * succeeds; being static, other classes read the last value written.
     */
    public static String IP = DeviceUtils.getHostIP();
    /**
     * Seconds before init's timer leaves the splash; multiplied by 1000 for postDelayed, so 5
     * gives 5000 ms.
     */
    int secondsDelayed = 5;
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";
    private RelativeLayout adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only READ_PHONE_STATE is checked, but both entries of permissionArray are requested, and
        // init then waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 版本等级23及以上的程序 需要动态请求权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(this, permissionArray, REQUEST_CODE_PERMISSION);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                getIP();
                init();
            }
        } else {
            getIP();
            init();
        }
        // Window feature and flags are set before setContentView, which requestWindowFeature
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        adView = findViewById(R.id.adView);
        // Runs on every path, even while a permission dialog is still open, since it needs only
        // adView.
        getShowSplashAD();
    }

    /**
     * Schedules the jump to LaunchActivty and registers the close receiver; each call schedules
     * one more jump.
     */
    public void init() {
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            public void run() {
                Intent intent = new Intent(Splash.this, LaunchActivty.class);
                startActivity(intent);
                finish();
            }

        }, secondsDelayed * 1000);
        // Registered here rather than in onCreate, so when init never runs the unregister in
        // onDestroy throws, and that is caught there.
        closeReceiver();
    }

    // 重写这个 ，请求码相同的返回来判断，继续初始化
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues on any answer for this code, whether the permissions were granted or refused.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            //这里的“0”是我们自己定的一个请求码
            getIP();
            init();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Receives message 0 from the ad success callback; that case takes no action.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) { // 处理消息队列中的消息

            super.handleMessage(msg); // 调用父类处理消息

            switch (msg.what) {
                case 0:
                    break;

            }

        }

    };
    /**
     * Builds a JSON body with device identifiers, the app id and a fixed SDK version, then posts
     * it from the thread pool. On a JSONObject reply it stores the "ip" field into IP; optString
     * gives an empty string when the field is absent. Failures and exceptions are only logged,
     * leaving IP unchanged.
     */
    public void getIP() {
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("imei", ZZHttpParameUtils.getIMEI(Splash.this));
                    object.put("imsi", ZZHttpParameUtils.getIMSI(Splash.this));
                    object.put("mid", ZZHttpParameUtils.getMId(Splash.this));
                    object.put("appid", ZZHttpParameUtils.getAppId(Splash.this));
                    object.put("version", "2.4.5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String URL = "https://dsp-config.example" + "/domain/domainConfig.do";
                String params = StringUtils.toString(object);
                LogUtils.i("DSP_CONFIG", "<DSP配置>DSP配置信息请求链接[" + URL + "], 参数::->" + params);
                ZZHttpRequestUtils.sendAGHttpRequestForPost(Splash.this, null,
                        URL, params,
                        new ZZHttpRequestUtils.HttpRequestCallback() {
                            public void onSuccess(Object obj) {

                                if (null != obj) {
                                    if (obj instanceof JSONObject) {
                                        try {
                                            JSONObject jsonObject = (JSONObject)obj;
                                            IP = jsonObject.optString("ip");
                                            Logger.e("[配置公网IP onSuccess]  " + IP);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            public void onFailed(Object obj) {
                                Logger.e("[配置公网IP onFailed]  "  + obj);
                            }

                            public void onException(String msg) {
                                Logger.e("[配置公网IP onException]  "  + msg);
                            }
                        });
            }
        });
    }

    public void getShowSplashAD() {
        AdInitManager.getInstance(Splash.this).getAdToLoad(adView, new DspAdApi.ICallback() {
            // 初始化DSP请求成功时为返回Json字符串，失败时为返回错误码
            @Override
            public void onSuccess(String json, Bundle expand) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(String errorCode, Bundle expand) {
            }
        });
    }
    BroadcastReceiver closerReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "ad" extra counts as false, so a plain close broadcast finishes the
            // splash, and only ad=true keeps it open.
            boolean isAD = intent.getBooleanExtra("ad", false);

            if (!isAD) {
                finish();
            }
            Logger.e("BroadcastReceiver 开屏广告关闭...");

        }
    };
    public void closeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTER_VIEW_CLOSE_ACTION);
        registerReceiver(closerReciver, filter);
    }
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throws when init never registered the receiver, for example when no permission
            // answer arrived; the catch lets destroy complete.
            unregisterReceiver(closerReciver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the base class never handles it and the
        // splash stays until the timer or the receiver ends it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
