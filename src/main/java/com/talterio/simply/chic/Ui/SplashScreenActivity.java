/*
 * Hosts an ad-bearing splash screen that closes itself after a few seconds. onCreate registers a
 * close receiver and asks for phone and storage access, exiting the process if any is refused. It
 * then starts the ad SDK and IP lookup, reads the WebView user agent, builds the layout in code
 * and starts a seven-tick timeout. Each onResume starts a one-second countdown whose first tick
 * may request a single splash ad, alternating between the SplashAD SDK and RequestManager by a
 * stored flag. The timeout, the countdown, the close broadcast and the SplashAD dismiss callback
 * all end in jumpNextActivity, where isToMain makes the finish happen once, and isOnPause halts
 * both counters.
 */
package com.talterio.simply.chic.Ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talterio.simply.chic.R;
import com.dbs.DspShowManager;
import com.dbs.Logger;
import com.dbs.RequestManager;
import com.dbs.ScreenOnView;
import com.dbs.ShareprefereUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, DspAdApi.ICallback {

    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String AD_ID = "YOUR_GDT_SPLASH_AD_ID";
    private RelativeLayout rootView;
    private RelativeLayout container;
    /**
     * Requested together when READ_PHONE_STATE is missing; refusing any one of them exits the
     * process.
     */
    private String[] permissionArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static reference to the latest instance, set in onCreate and not cleared here.
     */
    public static SplashScreenActivity splashScreenActivity;
    /**
     * Ticks left in autoMainScreen's one-second chain: the ad request fires when it reaches 5 and
     * the splash leaves at 0, about six seconds after the first onResume if never paused.
     */
    private int adCountdown = 6; // ad countdown
    /**
     * Set by onPause and onStop and cleared by onResume; both tick chains skip their work while it
     * is true.
     */
    boolean isOnPause = false;
    /**
     * Ticks left in the timeOut chain; from 7 the splash leaves on the seventh unpaused second
     * unless another path left first.
     */
    int timeoutCountdown = 7;
    public static String IP = DeviceUtils.getHostIP();
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";
    /**
     * Guards jumpNextActivity so finish and the canUpload reset happen once, however many paths
     * fire.
     */
    boolean isToMain = false;
    /**
     * Set as the result in onCreate, so a caller using startActivityForResult receives 1109 when
     * this finishes.
     */
    public static final int RESULT_CODE = 1109;
    LinearLayout ll_bottom_pra;
    /**
     * Fallback user agent, overwritten in onCreate with the one reported by a real WebView.
     */
    public static String UA = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 4 Build/MOB31K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.106 Mobile Safari/537.36";
    ImageView imgBg;
    private ScreenOnView contentView;
    /**
     * Dedicated to the countdown, so onPause can cancel just its pending ticks.
     */
    private final Handler autoHandler = new Handler();

    /**
     * Created on the main thread, so it applies the view change there when onSuccess reports a
     * type-3 ad: it shows rootView and whitens container, which exists only after requestAd.
     */
    Handler showAdHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                container.setBackgroundColor(Color.WHITE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records an open with DspShowManager before anything else, including super.onCreate.
        DspShowManager.getInstance(this).addDayOpen();
        // Registered first so a close broadcast is caught from the start; onDestroy unregisters
        // it.
        closeReceiver();
        loadApplicationInfo();
        splashScreenActivity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 版本等级23及以上的程序 需要动态请求权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(this, permissionArray, 0);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                initRunAD();

            }
        } else {
            initRunAD();
        }

        // A throwaway WebView supplies the real user agent for UA and is destroyed straight after.
        WebView wv =new WebView(this);
        WebSettings st = wv.getSettings();
        UA = st.getUserAgentString();
        wv.destroy();

        super.onCreate(savedInstanceState);
        setMainView();
        // Starts the timeout chain once; unlike the countdown, onResume does not restart it.
        timeOut();
        setResult(RESULT_CODE);

    }

    /**
     * Looks up this package's ApplicationInfo with meta-data; the returned value is not kept, and
     * a missing package only prints the stack trace.
     */
    private void loadApplicationInfo(){
        try {
            getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the view tree in code: the inflated bottom bar pinned to the parent's bottom,
     * rootView holding the splash image, and an empty LinearLayout above the bar. rootView must
     * exist before the first countdown tick, since both ad paths add to it.
     */
    private void setMainView() {

        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT));

        RelativeLayout.LayoutParams bottomRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View bottomRlRoot = LayoutInflater.from(this).inflate(R.layout.view_splash_bottom, null);
        ll_bottom_pra = bottomRlRoot.findViewById(R.id.ll_bottom_pra);
        bottomRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRlRoot.setLayoutParams(bottomRl);

        rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.WHITE);
        imgBg = new ImageView(this);
        imgBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams imgBgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgBg.setLayoutParams(imgBgLp);
        imgBg.setImageResource(R.drawable.splash);
        rootView.addView(imgBg);

        RelativeLayout.LayoutParams rootvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rootView.setLayoutParams(rootvlp);
        // The rule goes onto the same params object rootView already holds, so it still applies at
        // the next layout.
        rootvlp.addRule(RelativeLayout.ABOVE, R.id.splash_bottom);

        LinearLayout ll = new LinearLayout(this);
        RelativeLayout.LayoutParams llrp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        llrp.addRule(RelativeLayout.ABOVE, ll_bottom_pra.getId());
        ll.setLayoutParams(llrp);

        root.addView(bottomRlRoot);
        root.addView(rootView);

        root.addView(ll);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared just before the check, so the countdown starts on every resume; onPause already
        // removed the earlier chain, leaving one running.
        isOnPause = false;
        try {
            if(!isOnPause) {
                autoMainScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        isOnPause = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        // Drops the pending countdown tick so a later resume starts one fresh chain instead of
        // two.
        autoHandler.removeCallbacksAndMessages(null);
    }

    private void  autoMainScreen() {
        autoHandler.postDelayed(new Runnable() {
            public void run() {
                // A paused tick neither counts down nor reschedules; an unpaused one queues the
                // next second before doing any ad work.
                if(!isOnPause) {
                    adCountdown--;
                    if(adCountdown <= 0) {
                        jumpNextActivity();
                    } else {
                        // 每隔一秒检测一次广告是否正在进行
                        autoMainScreen();
                        // Holds only on the first tick (6 to 5), so each instance requests at most
                        // one ad, and only when show(3) returns true. A stored flag of 1 picks
                        // SplashAD and resets it to 0; any other value picks requestAd and stores
                        // 1, so successive launches alternate.
                        if(adCountdown == 5 && DspShowManager.getInstance(SplashScreenActivity.this).show(3)) {

                            int from = ShareprefereUtil.getInstance(SplashScreenActivity.this).getData("PROP_KEY_SDK_INIT_AD_FROM", 0);
                            if(from == 1) {
                                Logger.e("开始请求开屏广告[GDT]");
                                gdtAD();
                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM", 0);
                            } else {
                                Logger.e("开始请求开屏广告[IAD]");
                                requestAd();

                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM", 1);
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Finishes rather than starting another activity, after turning off canUpload on the shared
     * DspAdManager.
     */
    private void jumpNextActivity() {
        try {
            if(!isToMain) {
                DspAdManager.getInstance().canUpload = false;
                finish();
                isToMain = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission ends the process at once; an empty result array skips the loop
        // and goes on to initRunAD.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 此处为android 6.0以上动态授权的回调，用户自行实现。

                System.exit(0);
            }
        }
        initRunAD();
    }

    /**
     * Initialises the ad SDK with the application context, then starts the IP lookup and DspAdApi
     * polling, in that order.
     */
    private void initRunAD() {
       AdInitManager.getInstance(getApplicationContext()).init();
        getIP();
        DspAdApi.onPolling();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back on key down, so pressing back cannot leave the splash.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Decodes the asset, then picks a drawable. A name containing ".9." after its first character,
     * such as "bg.9.png" (index 2), becomes a NinePatchDrawable when the bitmap carries a valid
     * nine-patch chunk; every other case gets a plain BitmapDrawable.
     */
    public static Drawable getDrawableByAssets(Context mContext, String assetsName) {
        Bitmap bitmap = getAssetsBitmap(mContext, assetsName);
        Drawable background  = null;
        if(assetsName.indexOf(".9.") > 0) { // 显示 9.png  图片
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                background = new NinePatchDrawable(mContext.getResources(), bitmap, chunk, new Rect(), assetsName);
            } else {
                background = new BitmapDrawable(mContext.getResources(), bitmap);
            }
        } else {
            background = new BitmapDrawable(mContext.getResources(), bitmap);
        }
        return background;
    }
    /**
     * Returns null for a null context or name, or when the asset cannot be opened; decodeStream
     * also yields null for data it cannot decode.
     */
    public static Bitmap getAssetsBitmap(Context mContext, String assetsName) {
        Bitmap imageBitmap = null;
        if (mContext != null && assetsName != null) {
            try {
                //获取assets资源管理器
                AssetManager assetMg = mContext.getResources().getAssets();
                //通过管理器打开文件并读取
                InputStream is = assetMg.open(assetsName);
                imageBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        return imageBitmap;
    }
    /**
     * Adds a full-size container to rootView and asks RequestManager for a type-3 ad into it,
     * passing this activity as the callback for onSuccess and onFail.
     */
    public void requestAd() {

        container = new RelativeLayout(this);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(container);
        RequestManager.commonRequest(3, container, this);

    }
    /**
     * Uses a new Handler per tick. Once a tick finds the activity paused, it neither counts nor
     * reschedules, so the chain ends for good; it also stops rescheduling once isToMain is set.
     */
    public void timeOut() {
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            public void run() {
                if(!isOnPause) {

                    timeoutCountdown--;
                    if(timeoutCountdown <= 0) {
                        jumpNextActivity();
                    } else if(!isToMain) {
                        timeOut();
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(closerReciver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String json, Bundle expand) {
        // Only an expand bundle holding a ZZAdEntity of DSP type 3 reveals the ad, and the message
        // hands the view change to showAdHandler.
        if (expand != null) {
            ZZAdEntity zzAdEntity = (ZZAdEntity)expand.getSerializable("zzAdEntity");
            if(zzAdEntity != null && zzAdEntity.getDspType() == 3) {
                Logger.e("<展示开屏> 广告:   getDspType:" + zzAdEntity.getDspType());
                showAdHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onFail(String errorCode, Bundle expand) {
    }

    /**
     * Posts the identifiers and a fixed version from the thread pool, like Splash.getIP, and
     * stores the reply's "ip" into IP, or an empty string when absent; failures are only logged.
     */
    public void getIP() {
        ThreadExecutorProxy.execute(new Runnable() {
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("imei", ZZHttpParameUtils.getIMEI(SplashScreenActivity.this));
                    object.put("imsi", ZZHttpParameUtils.getIMSI(SplashScreenActivity.this));
                    object.put("mid", ZZHttpParameUtils.getMId(SplashScreenActivity.this));
                    object.put("appid", ZZHttpParameUtils.getAppId(SplashScreenActivity.this));
                    object.put("version", "2.4.5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String URL = "https://dsp-config.example" + "/domain/domainConfig.do";
                String params = StringUtils.toString(object);
                LogUtils.i("DSP_CONFIG", "<DSP配置>DSP配置信息请求链接[" + URL + "], 参数::->" + params);
                ZZHttpRequestUtils.sendAGHttpRequestForPost(SplashScreenActivity.this, null,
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

    /**
     * Any INTER_VIEW_CLOSE_ACTION broadcast leaves the splash, with no extra checked, unlike the
     * receiver in Splash.
     */
    BroadcastReceiver closerReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpNextActivity();
        }
    };

    public void closeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTER_VIEW_CLOSE_ACTION);
        registerReceiver(closerReciver, filter);
    }

    /**
     * Builds a SplashAD over rootView. Dismissal leaves the splash and presentation adds to
     * DspShowManager's splash count, while a no-ad error is only logged, leaving the countdown and
     * timeout to end the screen.
     */
    public void gdtAD() {
        new SplashAD(this, rootView, APPID, AD_ID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                jumpNextActivity();
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.e("[GDT_ERRROR  code：" + error.getErrorCode() + "]  " + error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                DspShowManager.getInstance(SplashScreenActivity.this).addSplashCount();
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }
        }, 5000);
    }
}
