/*
 * Hosts a Cocos2d-x fishing game and bridges its native code to Android services: in-app payments,
 * order recovery, a server-backed SDK, analytics, ads and shake detection. Native code reaches the
 * activity through static entry points such as sendEventMsg, addCoinMsg, sendNetMsg and
 * getConfigParams, which rely on the static mFishActivity and handler set in onCreate. Results go
 * back to native code through wrappers that queue the native methods with runOnGLThread. Startup
 * runs in two stages: onCreate sets up the payment and order helpers, then a native sendNetMsg
 * with code 1 starts PhoenixSDK, whose callback code 1005 triggers the one-time DradeBex payment
 * init. A purchase flows from EEventId_AddCoin through payIAP to mPayCallback, which credits the
 * stored item type or sends -1.
 */
package com.miterix.fish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.miterix.base.PhoenixPayCallBack;
import com.miterix.base.PhoenixPayDataInfo;
import com.miterix.base.PhoenixPayExitCallBack;
import com.miterix.base.PhoenixPayItem;
import com.miterix.base.PhoenixPayOrderInfo;
import com.miterix.common.DeviceInfo;
import com.miterix.common.PhoenixCode;
import com.miterix.common.PhoenixUtil;
import com.miterix.orderquery.OrderQuery;
import com.miterix.pay.PhoenixPay;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.tools.Tools;
import com.miterix.util.EventMessage;
import com.miterix.util.OrderQueryHelper;
import com.dradebex.base.ComponentSdkInfo;
import com.dradebex.pay.QueryListener;
import com.dradebex.pay.DradeBex;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields hold the single live instance and its handler, so every static entry point
 * works only after onCreate has run.
 */
public class fish extends Cocos2dxActivity
{	
	/**
	 * Default channel tag; onCreate replaces it with the UMENG_CHANNEL manifest meta-data when
	 * present, and initPhoenixSdk sends it as "act_" plus this value.
	 */
	private String mChannelId = "mm";
	private Vibrator vibrator;
	private SensorManager sensorManager;
	/**
	 * Shake arm flag set by native code through isOpenShake; the sensor listener clears it on the
	 * first strong shake, so each arming yields at most one callShake.
	 */
	private static boolean isShake = false;
    /**
     * Guards the DradeBex init in the EEventId_initPaySdk branch of the handler.
     */
    private boolean mIsInitSdk = false;
	/**
	 * Shared by payIAP and both payment callbacks; onCreate makes it non-cancelable so the user
	 * cannot dismiss it while a purchase runs.
	 */
	public ProgressDialog m_pDialog;
	/**
	 * Built by createHandler during onCreate with the no-argument constructor, so it binds to the
	 * UI thread's looper and handleMessage runs there.
	 */
	private static Handler handler;
	/**
	 * Filled from DeviceInfo in onCreate; read by getProvidersID, getBaseParams and initPhoenixSdk
	 * for the area code.
	 */
	public static String mProvidersID = null;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6; // android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
	private static String mLocalVer = null;
	/**
	 * Static reference to the running activity, used by every static entry point and by the inner
	 * callbacks; null until onCreate.
	 */
	private static fish mFishActivity = null;
	
    static {
        // Loads the native game library when the class is initialised, before any native method
        // below can be called.
        System.loadLibrary("cocos2dcpp");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sensor-driven landscape is only requested on API level 9 and above.
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
        	setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        /// 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setCancelable(false);

        mProvidersID = DeviceInfo.getInstance(this).getProvidersID();

        // The handler exists before mFishActivity is set, but its branches only read mFishActivity
        // when a message arrives, after onCreate has finished.
        createHandler();
        mFishActivity = this;

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "googleplay3", UMConfigure.DEVICE_TYPE_PHONE, null);
        PhoenixUtil.setDebug(false, false, this.getPackageName());

        // PhoenixPay must be initialised before initItemMap, which takes PhoenixPay's mInfoMaps;
        // payIAP and the DradeBex init read the same map.
        PhoenixPay.getInstance(this).init();
        OrderQueryHelper.getInstance().init(this);
        OrderQueryHelper.getInstance().initItemMap(PhoenixPay.getInstance(this).mInfoMaps);

        String channelId = PhoenixUtil.getApplicationMetaDataString(this, "UMENG_CHANNEL");
        if (channelId != null) {
            mChannelId = channelId;
        }
        // The sensor service is only fetched here; the accelerometer listener is registered in
        // onResume and removed in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mLocalVer = PhoenixUtil.getAppVersionName(this);
        // Ads load in the background; the EEventId_AD branch shows one only once UnityAds reports
        // it is ready.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new UnityAdsListener());
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// The chooser below asks for 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an
    	// 8-bit stencil buffer.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// fish should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);	
    	 
    	return glSurfaceView;
    }

    /**
     * Returns the static instance typed as Object; null before onCreate.
     */
    public static Object getJavaActivity() {
    	return mFishActivity;
    }

    private void createHandler() {
	    // Dispatches on msg.what; any code without a case is ignored.
	    handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case EventMessage.EEventId_OpenFishAdUrl:
					openFishAdUrl();
					break;
                case EventMessage.EEventId_ExitGame:
                    exitGame();
                    break;
                case EventMessage.EEventId_MoreGame:
                    PhoenixPay.getInstance(mFishActivity).moreGame();
                    break;
                case EventMessage.EEventId_BBS:
                    PhoenixUtil.createDialog(mFishActivity, "關於", getConfigString(99), null);
                    break;
                case EventMessage.EEventId_Login:
                    PhoenixSDK.getInstance(mFishActivity).showActivityNoticeDlg(null);
                    break;
                case EventMessage.EEventId_AddCoin:
                    // arg1 carries the item type put there by addCoinMsg.
                    payIAP(msg.arg1);
                    break;
                case EventMessage.EEventId_BuDan:
                    showBuDanAlert();
                    break;
                case EventMessage.EEventId_RmbRank:
                    PhoenixSDK.getInstance(mFishActivity).showWinMoneyRankDlg();
                    break;
                case EventMessage.EEventId_budan:
                    // Recovered orders arrive as an item type whose hundreds digit selects a
                    // coupon tier, and the remainder is the base item.
                    OrderQueryHelper.getInstance().checkOrderList(new OrderQuery.QueryCallBack() {

                        @Override
                        public void onSuccess(int itemType) {
                            // Example: 122 becomes item 22 with multiplier 1.0, while 105 becomes
                            // item 5 with multiplier 1.1; 215 maps to addCoinByFavorable(15,
                            // 1.15).
                            if (itemType >= 100 && itemType < 200) {//优惠券.
                                itemType = itemType - 100;
                                if (itemType == 22 || itemType == 23 || itemType == 24) {
                                    addCoinByFavorable(itemType, 1.0);
                                } else {
                                    addCoinByFavorable(itemType, 1.1);
                                }

                            } else if (itemType >= 200 && itemType < 300) {//超级优惠券.
                                addCoinByFavorable(itemType - 200, 1.15);

                            } else if (itemType >= 300 && itemType < 400) {//至尊优惠券.
                                addCoinByFavorable(itemType - 300, 1.2);

                            } else if (itemType >= 400 && itemType < 500) {//暴击优惠券.
                                addCoinByFavorable(itemType - 400, 1.3);

                            } else if (itemType >= 500 && itemType < 600) {
                                // Types 500 to 599 are credited with no multiplier after
                                // subtracting 500, so 505 gives addCoin(5); types below 100 or
                                // from 600 up pass through unchanged.
                                addCoin(itemType - 500);

                            } else {
                                addCoin(itemType);
                            }
                        }

                        @Override
                        public void onFailed(int errCode) {
                            // Only an empty and a failed order list get their own message;
                            // anything else shows the generic failure.
                            switch (errCode) {
                                case OrderQuery.MSG_QUERY_GETLIST_NONE:
                                    showToast("没有订单列表");
                                    break;
                                case OrderQuery.MSG_QUERY_GETLIST_ERROR:
                                    showToast("获取订单列表失败");
                                    break;
                                default:
                                    showToast("查询失败");
                                    break;
                            }
                        }
                    });
                    break;

                case EventMessage.EEventId_AD:
                    // When no ad is ready the event is dropped without feedback.
                    if (UnityAds.isReady()) {
                        UnityAds.show(mFishActivity);
                    }
                    break;
				case EventMessage.EEventId_initPaySdk:// 客户端初始化完毕
                    // The flag keeps the third-party SDK init to once per activity even if the event
                    // arrives again; msg.obj is not read here.
                    if (!mIsInitSdk) {
                        mIsInitSdk = true;

                        // The component info reuses PhoenixPay's item map so DradeBex prices the
                        // same items that payIAP looks up.
                        ComponentSdkInfo sdkItem = new ComponentSdkInfo();
                        sdkItem.setGoogleKey("YOUR_GOOGLE_PLAY_PUBLIC_KEY");
                        sdkItem.setInfoMaps(PhoenixPay.getInstance(mFishActivity).mInfoMaps);
                        sdkItem.setDebug(false);

                        DradeBex.getInstance().initSdk(mFishActivity, sdkItem,
                                false, mQueryListener);
                    }
					break;
                }
            }
		};
    }

    /**
     * Posts EEventId_AddCoin with the item type in arg1; handler must already exist.
     */
    public static void addCoinMsg(int type) {
        Message msg = new Message();
        msg.what = EventMessage.EEventId_AddCoin;
        msg.arg1 = type;
        handler.sendMessage(msg);
    }
    
    /**
     * Accepts its arguments and does nothing.
     */
    public static void modeMsg(int a, String b, int c, double d) {
    }

    /**
     * Arms or disarms shake detection; the listener disarms it itself after one shake.
     */
    public static void isOpenShake(boolean open){
        isShake=open;
    }

    public static String getProvidersID() {
        return mProvidersID;
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMsg) {
        }

        private void toast(String error, String str) {

        }
    }

	/**
	 * Key "WM" is answered locally with "1"; every other key is delegated to PhoenixSDK.
	 */
	public static String getConfigParams(String key) {
        if (key.equals("WM")) return "1";
        return PhoenixSDK.getInstance(mFishActivity).getConfigParams(key);
	}
	
	/**
	 * Builds "providerID,appLabel,versionName"; a null provider ID is concatenated as the text
	 * "null", and a failed package lookup returns an empty string.
	 */
	public static String getBaseParams() {
		String ret = "";
        try {
        	PackageInfo pi = mFishActivity.getPackageManager().getPackageInfo(mFishActivity.getPackageName(), 0);  
        	String appName = pi.applicationInfo.loadLabel(mFishActivity.getPackageManager()).toString();
        	String version = pi.versionName;
        	ret = mProvidersID + "," + appName + "," + version;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        } 
		return ret;
	}
	
	/**
	 * Returns "0" for every key.
	 */
	public static String getOnlineConfig(String key) {
        return "0";
	}
	
	/** Called when the activity is paused. */
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        PhoenixPay.getInstance(this).onPause();

        // Unregistering here pairs with the registration in onResume, so shakes are not sensed
        // while paused.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
	}
	
	/** Called when the activity is resumed. */
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
        PhoenixPay.getInstance(this).onResume();

        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initConfig() {
        nativeInitConfig();
	}
	
	/**
	 * Native calls are queued with runOnGLThread onto the thread the engine renders on; the final
	 * parameters are captured by the Runnable.
	 */
	public void sendMsgToC(final int nMsg, final int nResult) {
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeSendMsgToC(nMsg, nResult);
            }
        });
	}
    private static native void nativeSendMsgToC(int nMsg, int nResult);

    /**
     * Failure paths pass -1 here so native code can clear its pending purchase.
     */
    public void addCoin(final int type) {
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeAddCoin(type);
            }
        });
    }
	private static native void nativeAddCoin(int type);

    /**
     * time is the credit multiplier, from 1.0 to 1.3 as chosen in the order-recovery branch.
     */
    public void addCoinByFavorable(final int type, final double time) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAddCoinByFavorable(type, time);
            }
        });
    }
    private static native void nativeAddCoinByFavorable(int type, double time);

    public void callShake() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallShake();
            }
        });
    }
    private static native void nativeCallShake();

    /**
     * Credits explicit amounts of gold coins and diamonds rather than an item type.
     */
    public void addCoinForNum(final int goldCoinNum, final int diamondNum) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAddCoinForNum(goldCoinNum, diamondNum);
            }
        });
    }
    private static native void nativeAddCoinForNum(int goldCoinNum, int diamondNum);
	
	private static native void nativeExit();
	
	private static native String nativeGetString(int nIndex);
	
	private static native String nativeGetConfigString(int nIndex);
	
	private static native void nativeInitConfig();
	
	private static native void nativeReceiveNetMsg(int code, String msg);

    public void gamePause() {
    }

	/**
	 * Formats today's date in the default time zone as an eight-digit yyyyMMdd string and parses
	 * it to an int.
	 */
	public static int getSysTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return Integer.parseInt(sdf.format(new Date()));
	}

	/**
	 * The long thread ID is narrowed to int by the cast.
	 */
	public static int getAndroidThreadId() {
		Thread currentThread = Thread.currentThread();
		return (int)currentThread.getId();
	}
	
	/**
	 * device_id falls back from the telephony ID to the Wi-Fi MAC and then to ANDROID_ID when the
	 * earlier value is empty; any exception returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String localMac = info.getMacAddress();

			String device_id = tm.getDeviceId();
			json.put("mac", localMac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = localMac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}

    /**
     * Permission code 1002 blocks the purchase and sends -1 to native code, the same signal a
     * failed payment uses.
     */
    private void payIAP(int type) {
        if (PhoenixSDK.getInstance(this).getGamePermission() == 1002) {
            addCoin(-1);
            showToast("數據異常");
            return;
        }

        m_pDialog.show();
        m_pDialog.setMessage("請稍候...");
        // A helper thread cancels the dialog after five seconds whether or not a payment result
        // has arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    m_pDialog.cancel();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Stored so the success branches of mPayCallback can read the type back when the result
        // arrives.
        PhoenixPayItem.setType(type);

        int id = PhoenixSDK.getInstance(this).getPlayerID();
        String key = String.valueOf(type);
        // The map is keyed by the decimal item type, so type 5 looks up "5".
        PhoenixPayDataInfo item = PhoenixPay.getInstance(this).mInfoMaps.get(key);
        PhoenixPayOrderInfo orderInfo = new PhoenixPayOrderInfo();
        // Order IDs join player ID, goods ID and a time-based suffix with "A"; player 123 and
        // goods g5 give "123Ag5A" plus that suffix.
        orderInfo.setOrderId(id + "A" + item.getGoodsId() + "A" + PhoenixUtil.createOrderIdWithTime());

        DradeBex.getInstance().pay(999, item, orderInfo, mPayCallback);
    }

    /**
     * Both callback methods cancel the dialog first and map result codes to the same credits and
     * toasts.
     */
    private PhoenixPayCallBack mPayCallback = new PhoenixPayCallBack() {

        @Override
        public void onPayResult(int result) {
            m_pDialog.cancel();

            // Success credits the stored type; failure, cancel, timeout and unknown error send -1
            // to native code so the game side can drop its pending state; any other code only
            // closes the dialog.
            switch (result) {
                case PhoenixCode.PAY_SUCCESS:
                    addCoin(PhoenixPayItem.getType());
                    showToast("支付成功");
                    break;
                case PhoenixCode.PAY_FAILED:
                    addCoin(-1);
                    showToast("支付失敗");
                    break;
                case PhoenixCode.PAY_CANCEL:
                    addCoin(-1);
                    showToast("取消支付");
                    break;
                case PhoenixCode.PAY_TIMEOUT:
                    addCoin(-1);
                    showToast("簡訊發送超時：請檢查是否具備發送能力或安全軟體攔截");
                    break;
                case PhoenixCode.PAY_UNKNOWN_ERROR:
                    addCoin(-1);
                    showToast("錯誤：未知sim卡");
                    break;
            }
        }

        // Handles third-party payment results with the same code mapping as onPayResult; codes not
        // listed only close the dialog.
        @Override
        public void onThirdPayResult(int result) {
            m_pDialog.cancel();

            switch (result) {
                case PhoenixCode.PAY_SUCCESS:
                    addCoin(PhoenixPayItem.getType());
                    showToast("支付成功");
                    break;
                case PhoenixCode.PAY_FAILED:
                    addCoin(-1);
                    showToast("支付失敗");
                    break;
                case PhoenixCode.PAY_CANCEL:
                    addCoin(-1);
                    showToast("取消支付");
                    break;
                case PhoenixCode.PAY_TIMEOUT:
                    addCoin(-1);
                    showToast("簡訊發送超時：請檢查是否具備發送能力或安全軟體攔截");
                    break;
                case PhoenixCode.PAY_UNKNOWN_ERROR:
                    addCoin(-1);
                    showToast("錯誤：未知sim卡");
                    break;
            }
        }
    };

    /**
     * Reports each order's status to the server as message 31, with the order ID in A1, the status
     * in A2 and "3" in A3.
     */
    private QueryListener mQueryListener = new QueryListener() {

        @Override
        public void onQueryEvent(String orderId, String status) {
            JSONObject json = new JSONObject();
            try {
                json.put("A1", orderIdValue(orderId));
                json.put("A2", status);
                json.put("A3", "3");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            sendNetMsg(31, json.toString(), 0);
        }

        // Numeric IDs become a Long so they serialise as JSON numbers and null becomes
        // JSONObject.NULL; "12345" gives 12345, while payIAP-style IDs such as "123Ag5A..." stay
        // strings.
        private Object orderIdValue(String orderId) {
            if (orderId == null) {
                return JSONObject.NULL;
            }
            try {
                return Long.valueOf(Long.parseLong(orderId));
            } catch (NumberFormatException e) {
                return orderId;
            }
        }
    };

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // A shake counts when any axis exceeds 19 m/s² in magnitude, just under twice standard
            // gravity.
            int value = 19;
            float X = event.values[0];  //x軸加速度
            float Y = event.values[1];  //y軸加速度
            float Z = event.values[2];  //z軸加速度
            if (Math.abs(X) > value || Math.abs(Y) > value || Math.abs(Z) > value) {
                if (isShake) {
                    // Vibrates for 200 ms and disarms before calling native code, so later events
                    // are ignored until native code re-arms with isOpenShake.
                    vibrator.vibrate(200);
                    isOpenShake(false);
                    callShake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Reports music as enabled on every call.
     */
    public static int isMusicEnabled() {
        return 1;
    }

    /**
     * True when the default locale ends in zh_TW or zh_HK, or when the resource configuration
     * language ends in "en"; the two checks read different locale sources.
     */
    public boolean isLanguage() {
        Resources r = this.getResources();
        Configuration config = r.getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        PhoenixUtil.Log("language=" + language);
        String str_local = Locale.getDefault().toString();
        boolean islan;
        islan = str_local.endsWith("zh_TW") || str_local.endsWith("zh_HK");
        islan = islan || language.endsWith("en");

        return islan;
    }

    /**
     * Opens the store page with an ACTION_VIEW intent.
     */
    public void openFishAdUrl() {
        String url = "https://play.google.com/store/apps/details?id=com.miterix.bydfh.tw";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    /**
     * Any event code can be posted; the handler ignores codes it has no case for.
     */
    public static void sendEventMsg(int code) {
        Message msg = new Message();
        msg.what = code;
        handler.sendMessage(msg);
    }

    public String getStringCode(int nMsg) {
        return nativeGetString(nMsg);
    }

    public String getConfigString(int nMsg) {
        return nativeGetConfigString(nMsg);
    }

    /**
     * Code 1 starts PhoenixSDK on the UI thread, immediately when waitFlag is 0 or after the Tools
     * progress dialog is shown otherwise; every other code goes to the server with 8000 as the
     * last argument.
     */
    public static void sendNetMsg(int code, final String msg, int waitFlag) {
        if (code == 1) {
            if (waitFlag == 0) {
                mFishActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFishActivity.initPhoenixSdk(msg);
                    }
                });
            } else {
                Tools.showProgressDialog(mFishActivity, "請稍候...",
                        new Tools.OnShowProgressDialogListener() {
                            @Override
                            public void onShowProgressDialogEnd() {
                                mFishActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFishActivity.initPhoenixSdk(msg);
                                    }
                                });
                            }
                        });
            }

        } else {
            PhoenixSDK.getInstance(mFishActivity).sendMsgToServer(code, msg, waitFlag, 8000);
        }
    }

    /**
     * Runs on the GL thread so native code receives server messages on its own thread.
     */
    public void receiveNetMsg(final int code, final String msg) {
        mFishActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeReceiveNetMsg(code, msg);
            }
        });
    }

    /**
     * itemName and itemCount are parallel comma lists; ID 0 credits gold, ID 4 credits diamonds,
     * and other IDs are skipped. Example: "0,4" with "500,20" gives addCoinForNum(500, 0) then
     * addCoinForNum(0, 20).
     */
    private void showBuDanAlert() {
        PhoenixSDK.getInstance(this).showBuDanAlert(getConfigString(2),
                new PhoenixSDK.OnCheckConvertListener() {
                    @Override
                    public void onCheckRes(int res, String itemName, String itemCount) {
                        if (res == 0) {
                            if (itemName.length() > 0) {
                                String idStr[] = itemName.split(",");
                                String countStr[] = itemCount.split(",");
                                for (int i = 0; i < idStr.length; i++) {
                                    if (Integer.parseInt(idStr[i]) == 0) {
                                        addCoinForNum(Integer.parseInt(countStr[i]), 0);
                                    } else {
                                        if (Integer.parseInt(idStr[i]) == 4) {
                                            addCoinForNum(0, Integer.parseInt(countStr[i]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Exit shuts down DradeBex, then the analytics session, then native code; cancelling leaves
     * the game running.
     */
    public void exitGame() {
        PhoenixPay.getInstance(mFishActivity).exitGame(new PhoenixPayExitCallBack() {

            @Override
            public void onExit() {
                DradeBex.getInstance().exit();
                MobclickAgent.onKillProcess(mFishActivity);
                nativeExit();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts to the UI thread so callbacks from any thread can show a long toast on the application
     * context.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DradeBex sees each result first; the activity's default handling runs only when DradeBex
        // returns false.
        boolean isOk = DradeBex.getInstance().onActivityResult(requestCode, resultCode, data);
        if (isOk) {
            return;
        }

         super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化 PhoenixSdk
     */
    private void initPhoenixSdk(String msg) {
        // isDebug stays 0 when msg is not JSON or has no integer A1.
        int isDebug = 0;
        try {
            JSONObject json = new JSONObject(msg);
            isDebug = json.getInt("A1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final int numArea = DeviceInfo.getInstance(this).getAreaCode(mProvidersID);

        // The key and the payment string come from native string-table entries 1, 2 and 3, with
        // entries 2 and 3 joined by a carriage return.
        String strKey = getStringCode(1);
        String strIAB = getStringCode(2) + "\r" + getStringCode(3);
        PhoenixSDK.getInstance(mFishActivity).initSDK(
                1031,
                "act_" + mChannelId,
                10000,
                false,
                false,
                "com.miterix.qpby.tw",
                isDebug,
                strKey,
                strIAB,
                numArea,
                6000,
                2,
                mPhoenixSDKListener);

        PhoenixSDK.getInstance(mFishActivity).setDebug(false);
    }

    /**
     * Forwards SDK events to native code, and order-query replies to OrderQueryHelper instead.
     */
    PhoenixSDK.OnInitSDKListener mPhoenixSDKListener = new PhoenixSDK.OnInitSDKListener() {

        @Override
        public void onCallBackForRuning(int code, int res) {
            // Code 1999 closes the Tools progress dialog that sendNetMsg may have opened.
            if (code == 1999) {
                Tools.dismissProgressDialog();
            }
            // Example: code 1005 with res 0 sends {"res":0,"type":1005,"value":0} to native code
            // as message 15.
            String msg = "{\"res\":0,\"type\":" + code + ",\"value\":" + res + "}";
            receiveNetMsg(15, msg);
            // Code 1005 posts EEventId_initPaySdk to the handler, which runs the one-time DradeBex init on
            // the UI thread.
            if (code == 1005) {
                // Pay control is only fetched on success; otherwise msg.obj stays null.
                String areaMsg = null;
                if (res == 0) {
                    areaMsg = PhoenixSDK.getInstance(mFishActivity).getPayControl();
                }
                PhoenixUtil.Log("code = " + code + ", res = " + res + ", AreaMsg = " + areaMsg);
                Message msgs = new Message();
                msgs.what = EventMessage.EEventId_initPaySdk;
                msgs.obj = areaMsg;
                handler.sendMessage(msgs);
            }
        }

        @Override
        public void onNetMsg(int msgCode, String msg) {
            // Message 2 closes the Tools progress dialog before normal routing.
            if (msgCode == 2) {
                Tools.dismissProgressDialog();
            }

            // order query responses go to the order helper instead of the native side
            if (msgCode == 37
                    || msgCode == 67
                    || msgCode == 65) {
                OrderQueryHelper.getInstance().updataQuery(msgCode, msg);

            } else {
                receiveNetMsg(msgCode, msg);
            }
        }
    };
}
