/*
 * Hosts the Cocos2d-x game and bridges it to Android services: ads, in-app billing, push
 * registration, local alarms, web dialogs, sharing and device identifiers. Most public static
 * methods only pack their arguments into a Message and post it to the shared handler
 * mCommonHandler, whose switch does the UI work on the handler's thread. Results flow back to the
 * game through the native methods. Startup runs in a fixed order: onCreate gates on runtime
 * permissions and a stored agreement marker, initOnCreate starts the services, and
 * initAfterSplashScreen swaps the splash for the game view three seconds later. onResume fetches
 * remote settings on a background thread.
 */
package org.QuaveTor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lorriza.util.AMGCocos2DXWebView;
import com.lorriza.util.AMGFlurryAgent;
import com.lorriza.util.AMGSMSManager;
import com.lorriza.util.AdManager;
import com.lorriza.util.AndromedaUtil;
import com.lorriza.util.AppInfo;
import com.lorriza.util.FriendInvite;
import com.lorriza.util.GivePresent;
import com.lorriza.util.IAPModule;
import com.lorriza.util.PhoneInfo;
import com.lorriza.util.SKTModule;
import com.lorriza.util.WebViewDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single game activity. onCreate stores it in the static mActivity and mContext, and nearly every
 * static method below dereferences those fields, so they must not be called before onCreate has
 * run.
 */
public class QuaveTor extends Cocos2dxActivity{
    public static QuaveTor mActivity;
    public static Context mContext;
    private WebView mWebView;

    /**
     * Message codes for mCommonHandler, one per kind of request. They must stay distinct, because
     * handleMessage switches on them and setVisibleAdFullScreenCache removes pending messages by
     * code.
     */
    private static final int HANDLER_INIT = 1000001;
    private static final int HANDLER_EXITGAME = 1000002;
    private static final int HANDLER_AD_CONTROL = 1000003;
	private static final int HANDLER_OPEN_OTHERGAME = 1000004;
	private static final int HANDLER_REQUEST_REVIEW = 1000005;
    private static final int HANDLER_AD_CONTROL_FULLSCREEN = 1000006;
    private static final int HANDLER_AD_CONTROL_OFFERWALL = 1000007;
    private static final int HANDLER_AD_CONTROL_FULLSCREEN_INTERNAL = 1000008;
    private static final int HANDLER_AD_CONTROL_FULLSCREEN_CACHE = 1000009;
    private static final int HANDLER_AD_CONTROL_INTERNAL = 1000010;
    private static final int HANDLER_INIT_INAPP = 1000011;
    private static final int HANDLER_PURCHASE_ITEM = 1000012;
    private static final int HANDLER_RESTORE_ITEM = 1000013;
    private static final int HANDLER_AD_CONTROL_NATIVE_RECT = 1000014;
    private static final int HANDLER_AD_CONTROL_NATIVE_VISIBLE = 1000015;
    private static final int HANDLER_AD_CONTROL_NATIVE_INTERNAL = 1000016;
	private static final int HANDLER_OPEN_GOSTOP = 1000017;
    private static final int HANDLER_LOAD_WEB = 1000020;
    private static final int HANDLER_SHOW_TOAST = 1000030;
    private static final int HANDLER_SHOW_DIALOG = 1000031;
    private static final int HANDLER_SHOW_PROGRESS = 1000032;
    private static final int HANDLER_SHOW_CLAUSE = 1000033;
    private static final int HANDLER_SEND_SMS = 1000040;
    private static final int HANDLER_INVITE_FRIEND = 1000041;
    private static final int HANDLER_INVITE_FRIEND_CLOSE = 1000042;
    private static final int HANDLER_GIVE_PRESENT = 1000043;
    private static final int HANDLER_GIVE_PRESENT_CLOSE = 1000044;
	private static final int HANDLER_WINSTREAK_INFO = 1000052;
  	private static final int HANDLER_ADD_FREE_CHARGE = 1000053;
    private static final int HANDLER_AD_CONTROL_REWARD_VIDEO_LOAD = 1000054;
    private static final int HANDLER_AD_CONTROL_REWARD_VIDEO_SHOW = 1000055;
    private static final int HANDLER_RECHECK_FIREBASE_REGID = 1000056;

    /**
     * Request codes passed to startActivityForResult. onActivityResult swallows the market, review
     * and new-version results. ACTIVITY_GOTO_GOSTOP has no case there, so it falls through to the
     * superclass.
     */
    private static final int ACTIVITY_MARKET = 712;
    private static final int ACTIVITY_REVIEWREQUEST = 713;
    private static final int ACTIVITY_NEWVERSION = 714;
	private static final int ACTIVITY_GOTO_GOSTOP = 715;

    /**
     * Request code for runtime permission requests; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1101010;

    /**
     * Dialog theme shared by internalShowDialog and showClause.
     */
    static final int defaultStyle = android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth;
    public static AdManager mAdManager;
    public static IAPModule mIAPHandler;
    private ProgressDialog mProgress = null;
    /**
     * Number of exit requests posted but not yet handled. exitGame ignores new requests while this
     * is above zero, and the HANDLER_EXITGAME case decrements it, so at most one exit dialog is
     * queued at a time.
     */
    public static int mExitDialogQueueNum = 0;
    private ImageView mSplashView = null;
	public static String mPackageName = "";
    private static Handler mCommonHandler;
    private static Toast mCurToast;

    /**
     * SharedPreferences keys in the private prefs file opened in onCreate. The flag key stores an
     * int: 0 means no token is recorded, 1 means a token is stored but the server has not
     * confirmed it, and 2 means the server answered OK.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String PREF_UGDID_ID = "PREF_UGDID_ID";
    private static final String PREF_FIREBASE_ID = "PREF_FIREBASE_ID";
    private static final String PREF_FIREBASE_REG_FLAG = "PREF_FIREBASE_REG_ID";
    public static BackupManager mBackupManager;
    public static SharedPreferences sharedPrefs;
    /**
     * Class name of the alarm receiver that local alarms target. While it is null, SetLocalAlarm,
     * CancelLocalAlarm and the enable and disable methods return early.
     */
    private static String mAlarmReceiverClass;
    /**
     * Request code of the most recently scheduled local alarm, or -1 when none is recorded.
     * CancelLocalAlarm resets it when the same code is cancelled.
     */
    private static int mLocalAlarmRequestCode = -1;
	private static AlarmManager mAlarmManager;
    /**
     * Lazily filled identity values. Each getter fills its field on first use and returns the
     * cached value after that.
     */
    public static String mUniqueDeviceID = null;
    public static String mUGDID = null;
    public static String mEmail = null;
    public static String mPhoneNumber = null;
    /**
     * Placeholder advertising ID, returned by getADID until the background lookup started in
     * onCreate succeeds.
     */
    public static String mAdID = "no-adid";
    /**
     * Battery percentage computed by mBRBattery. The warning flag keeps the low-battery dialog to
     * one showing per activity instance.
     */
    public int mBatteryLevel = 100;
    public boolean mShowBatteryWarnning = false;
    public boolean mbNativeLaunched = false;
    public static String mOSVersion = null;
    public static String mPlatform = null;
    /**
     * Both flags must be true for HavePermission. mbHavePermission also decides whether
     * initOnCreate does anything.
     */
    public boolean mbHavePermission = true;
    public boolean mbUserAgreed = false;
    /**
     * Permissions the game needs. permissionnum counts how many were missing when showClause mode
     * 1 built its request. onRequestPermissionsResult uses that count as its loop bound.
     */
    final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int permissionnum = 0;


    /**
     * Last tournament upload request. doTournamentWebCall writes the three fields together while
     * holding mTournamentWebCallLock. The lock is created in onCreate.
     */
    private static Lock mTournamentWebCallLock;
    private static String mTournamentWebCall;
    private static String mTournamentImgPath;
    private static String mTournamentTargetName;
    private static final String WebPageEncryptKey = "YOUR_WEB_PAGE_ENCRYPT_KEY";

    public static void LOGD(String text)
    {
        Log.d("QuaveTor", text);
    }
    
    static{
        // Native libraries load during class initialization, before any native method declared
        // below can be invoked. "openal" is loaded before "game".
        System.loadLibrary("openal");
        System.loadLibrary("game");

        // The no-argument Handler binds to the looper of the thread that initializes this class.
        // Every case below touches views, dialogs or activities, so that thread must be the UI
        // thread. The static posting methods can then be called from any thread.
        mCommonHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case HANDLER_INIT:
                    {
                        // Runs after onCreate has returned, because onCreate posts this message
                        // instead of calling initOnCreate directly. By then mAdManager and the
                        // other fields set later in onCreate exist.
                        mActivity.initOnCreate();
                        break;
                    }
                	case HANDLER_AD_CONTROL:
                	{
                		// Only the visibility flag of the request reaches the ad manager here. The
                		// height and alignment set by setVisibleAd are not read in this case.
                		SetVisibleAdReq visibleReq = (SetVisibleAdReq)msg.obj;
                		mAdManager.setVisible(visibleReq.val);
                		break;
                	}
                    case HANDLER_AD_CONTROL_NATIVE_RECT:
                    {
                        // Array packed by setVisibleAdNativeRect in the order x, y, width, height.
                        // arg1 carries the native ad id.
                        final float[] data = (float[])(msg.obj);
                        mAdManager.setNativeAdRect(msg.arg1, data[0], data[1], data[2], data[3]);
                        break;
                    }
                    case HANDLER_AD_CONTROL_NATIVE_VISIBLE:
                    {
                        mAdManager.setNativeAdVisible(msg.arg1 == 1);
                        break;
                    }
                    case HANDLER_AD_CONTROL_NATIVE_INTERNAL:
                    {
                        mAdManager.showNativeAdInternal(msg.arg1);
                        break;
                    }
                    case HANDLER_AD_CONTROL_FULLSCREEN:
                    {
                        final SetVisibleAdReq req = (SetVisibleAdReq)msg.obj;
                        mAdManager.setVisibleFullScreen(req.val);
                        break;
                    }
                    case HANDLER_AD_CONTROL_OFFERWALL:
                    {
                        mAdManager.ShowOfferWall(msg.arg1);
                        break;
                    }
                    case HANDLER_AD_CONTROL_INTERNAL:
                    {
                        mAdManager.setVisibleInternal(msg.arg1);
                        break;
                    }
                    case HANDLER_AD_CONTROL_FULLSCREEN_INTERNAL:
                    {
                        // arg2 is the onlyshow flag from setVisibleAdFullScreenInternal, encoded
                        // as 1 or 0.
                        final boolean showerror = (msg.arg2 == 1);
                        mAdManager.showFullScreenAd(msg.arg1, showerror);
                        break;
                    }
                    case HANDLER_AD_CONTROL_FULLSCREEN_CACHE:
                    {
                        mAdManager.cacheFullScreenAd(msg.arg1);
                        break;
                    }
                    case HANDLER_INIT_INAPP:
                    {
                        String key = (String) msg.obj;
                        // The billing endpoint must be assigned before StartIAPService, so the
                        // service starts with it already set.
                        IAPModule.mAndromedaIAPURL = String.format("https://api-host.example/billing/quavetor/");
                        IAPModule.StartIAPService(mActivity.getApplication().getPackageName(), key);
                        break;
                    }
                    case HANDLER_PURCHASE_ITEM:
                    {
                        ItemBuyRequest itembuy = (ItemBuyRequest) msg.obj;
                        IAPModule.PurchaseItem(itembuy.code, itembuy.seed);
                        break;
                    }
                    case HANDLER_RESTORE_ITEM:
                    {
                        // arg1 was encoded by RestoreItem as 1 for in-game and 0 otherwise.
                        final boolean ingame = (msg.arg1 == 0) ? false : true; 
                        IAPModule.RestoreItem((String) msg.obj, ingame);
                        break;
                    }
					case HANDLER_OPEN_OTHERGAME:
                    {
    					boolean opened = false;
                        // Array from openOtherGame: index 0 is the store URL and index 1 the
                        // package name. Each must be longer than 10 characters to be used. For
                        // example, a 7-character package name skips both launch attempts, and the
                        // store search below opens instead. If the package is installed it is
                        // launched; otherwise the store URL opens.
                        String[] url = (String[])(msg.obj);
                        if(url[1].length() > 10)
                        {
                            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(url[1]);
			    if(intent == null)
                            {
				if(url[0].length() > 10)
                                {
                                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url[0]));
                                            mActivity.startActivityForResult(intent, ACTIVITY_MARKET);   
				    opened = true;
                                }
                            }
                            else
                            {
                                mActivity.startActivity(intent);
    					        opened = true;
                            }
                        }
						// Fallback when neither the installed app nor the supplied store URL could
						// be opened.
						if(opened == false)
						{
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=andromedagames"));
                            mActivity.startActivityForResult(intent, ACTIVITY_MARKET);             
						}
                        break;
                    }
                    case HANDLER_OPEN_GOSTOP:
                    {
                        boolean opened = false;
                        // Key/value pairs from openGostop, read two at a time into launch extras.
                        // The array must have even length, or param[i + 1] overruns. If the app is
                        // not installed, its store page opens instead and no extras are sent.
                        String[] param = (String[])(msg.obj);
                        String gostopapp = "net.andromedagames.quavetor";
                        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(gostopapp);
                        if(intent == null)
                        {
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=net.andromedagames.quavetor"));
                            mActivity.startActivityForResult(intent, ACTIVITY_GOTO_GOSTOP);
                            opened = true;
                        }
						else
						{
                            for(int i = 0; i < param.length; i+=2)
							    intent.putExtra(param[i], param[i + 1]);
                            mActivity.startActivity(intent);
    					    opened = true;
						}
						if(opened == false)
                        {
							intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=andromedagames"));
							mActivity.startActivityForResult(intent, ACTIVITY_MARKET);             
						}
						break;
                    }
                    case HANDLER_EXITGAME:
                    {
                        // Array from exitGame: title, message, OK label, cancel label.
                        final String[] param = (String[])(msg.obj);
                        // While the ad manager shows its own exit dialog, a background thread
                        // polls every 30 ms until that dialog closes, then re-submits the request.
                        // The counter is decremented first, so exitGame sees 0, increments it back
                        // to 1 and posts a fresh message that reaches the confirm branch below.
                        if(mAdManager != null && mAdManager.mbExitDialog == true)
                        {
                            new Thread(new Runnable() 
                            {
                                public void run() 
                                {
                                    while(mAdManager != null && mAdManager.mbExitDialog)
                                    {
                                        try
                                        {
                                            Thread.sleep(30);
                                        }
                                        catch(Exception ex)
                                        {

                                        }
                                    }
                                    mExitDialogQueueNum--;
                                    exitGame(param[0], param[1], param[2], param[3]);
                                }
                            }).start();
                            break;
                        }
                        // Decrementing before showing the dialog lets a later exitGame call post
                        // again once this dialog is up.
                        mExitDialogQueueNum--;
                        mActivity.confirmExitGame(param);
                        break;
                    }
                    case HANDLER_LOAD_WEB:
                    {
            			RelativeLayout.LayoutParams params = ((urlPassParam) msg.obj).params;
                        final String url = ((urlPassParam) msg.obj).url;
                        // A zero width or height means "fill the screen minus the same margin on
                        // both sides". For example, a 1080-pixel-wide display with leftMargin 40
                        // gives a width of 1080 - 80 = 1000.
                        if(params.width == 0 || params.height == 0)
                        {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            if(params.width == 0)
                            {
                                params.width = dm.widthPixels - params.leftMargin * 2;  // keep the same margin on both sides
                            }
                            if(params.height == 0)
                            {
                                params.height = dm.heightPixels - params.topMargin * 2;
                            }
                        }
                        WebViewDialog.start(mActivity, url, params.leftMargin, params.topMargin, params.width, params.height);
                        break;
                    }
                    case HANDLER_REQUEST_REVIEW:
                    {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=org.QuaveTor")); 
                        mActivity.startActivityForResult(intent, ACTIVITY_REVIEWREQUEST);
                        break;
                    }
                    case HANDLER_SHOW_TOAST:
                    {
                        // One Toast instance is reused. Cancelling it before setting the new text
                        // makes a rapid series of messages replace each other instead of queueing.
                        if(mCurToast == null)
                            mCurToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                        mCurToast.cancel();
                        mCurToast.setText((String)(msg.obj));
                        mCurToast.show();
                        break;
                    }
                    case HANDLER_SHOW_DIALOG:
                    {
                        final String[] msgs = (String[])(msg.obj);
                        mActivity.internalShowDialog(msgs[0], msgs[1], msgs[2]);
                        break;
                    }
                    case HANDLER_SHOW_PROGRESS:
                    {
                        // arg1 is 1 to show the spinner; any other value closes it.
                        if(msg.arg1 == 1)
                            mActivity.showProgressBar();
                        else
                            mActivity.closeProgressBar();
                        break;
                    }
                    case HANDLER_SHOW_CLAUSE:
                    {
                        // Mode 2 is the read-only clause view, with only an agree button and no
                        // side effects.
                        showClause(2);
                        break;
                    }
                	case HANDLER_SEND_SMS:
                	{
                		final String[] strs = (String[])(msg.obj);
						
                        // Index 0 is the phone number and index 1 the message text, as packed by
                        // SendSMSLink.
                        AMGSMSManager.SendSMS(mActivity, mContext, strs[0], strs[1]);
                        break;
                	}
                	case HANDLER_INVITE_FRIEND:
                	{
                        final String itemcount = (String)(msg.obj);
     					// arg1 carries the kakaoflag passed to InviteFriend.
     					FriendInvite.ShowFriendList(mActivity, mContext, itemcount, msg.arg1);
                	    break;
                	}
                	case HANDLER_INVITE_FRIEND_CLOSE:
                	{
                        FriendInvite.CancelInviteFriend();
                        break;
                	}
                	case HANDLER_GIVE_PRESENT:
                	{
                        final String presentee = (String)(msg.obj);
     					GivePresent.ShowPresenteeList(mActivity, mContext, presentee);
                	    break;
                	}
                	case HANDLER_GIVE_PRESENT_CLOSE:
                	{
                        GivePresent.CancelGivePresent();
                        break;
                	}
                    case HANDLER_WINSTREAK_INFO:
                    {
                        final float[] param = (float[])(msg.obj);
                        // arg1 and arg2 are forwarded to the native call as its wins and best-wins
                        // arguments, and the float array as the object info.
                        nativeSetWinStreakInfo(msg.arg1, msg.arg2, param);
					    break;
                    }
                	case HANDLER_ADD_FREE_CHARGE:
                	{
                        nativeAddFreeCharge(msg.arg1);
                        // After a free charge is credited, the push token is checked again without
                        // scheduling retries.
                        checkFirebaseNewToken(false);
					    break;
                	}
                	case HANDLER_AD_CONTROL_REWARD_VIDEO_LOAD:
                	{
                		mAdManager.loadRewardedVideoAd(msg.arg1);
                		break;
                	}
                	case HANDLER_AD_CONTROL_REWARD_VIDEO_SHOW:
                	{
                		mAdManager.showRewardedVideoAd(msg.arg1);
                		break;
                	}
                    case HANDLER_RECHECK_FIREBASE_REGID:
                    {
                        // Delayed retry scheduled by checkFirebaseNewToken. It passes false, so a
                        // failed retry does not schedule another one.
                        checkFirebaseNewToken(false);
                        break;
                    }
                }
            }
        };
    };

    /**
     * Native callbacks implemented in the loaded game library. They are how Java results reach the
     * game.
     */
    private static native void nativeSetPackageName(String name);
    private static native void nativeSetWinStreakInfo(int wins, int bestwins, float[] objinfo);
    public static native void nativeClickNativeAd(int adindex);
    public static native void nativeClickBannerAd(int adindex);
    public static native void nativeClickFullAd(int adindex);
    public static native void nativeRewardedVideoAdPlayed(int index);
    public static native void nativeRequestCouponRewardCheck();
    public static native void nativeCloseWebDialog(String url);
    private static native void nativeOnExit();
    private static native void nativeOnReviewDone();
    private static native void nativeNotifyPushAlarmState(int state, String regId);
    private static native void nativeNotifyNeedUpdate(boolean exit, String version);
    private static native void nativeNotifyTournamentSendResult(boolean sendok, int type);
    private static native void nativeOnLaunchIntentData(String url);
    private static native void nativeExitGame();
	private static native void nativeAddFreeCharge(int charge);

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LOGD("onCreate 0");
        
        // App metadata is loaded before anything that reads AppInfo, including the version checks
        // and URL builders.
        AppInfo.LoadMetaData(this);
        
        // The statics are set before the handler can process HANDLER_INIT, which dereferences
        // mActivity.
        mContext = this;
        mActivity = this;

        // Private prefs file holding device IDs and push state. Every ID and Firebase getter and
        // setter reads through this field.
        sharedPrefs = this.getSharedPreferences("filedatakey_prefrence", MODE_PRIVATE);

        mPackageName = getApplication().getPackageName();
        nativeSetPackageName(mPackageName);
        mBackupManager = new BackupManager(mActivity);

        // The window feature must be requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndromedaUtil.ChangeFullscreen(getWindow(), true);
        setContentView(R.layout.quavetor);
        mGLSurfaceView = (Cocos2dxGLSurfaceView)findViewById(R.id.quavetor_gl_surfaceview);
        Cocos2dxEditText editText = (Cocos2dxEditText)findViewById(R.id.quavetor_cocos_edittext);
        editText.setVisibility(View.GONE);
        // On an emulator, the EGL config is forced to 8-bit RGBA with a 16-bit depth buffer and no
        // stencil.
        if(isAndroidEmulator()) 
            mGLSurfaceView.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        mGLSurfaceView.setCocos2dxEditText(editText);
        mSplashView = (ImageView)findViewById(R.id.splash_image);
        Intent intent = getIntent();
        
        // A launch URL has its custom scheme prefix stripped once, and the rest is passed to the
        // game. onNewIntent does the same for later launches.
        if ((intent.getDataString() != "") && (intent.getDataString() != null))
        {
            String urlData = intent.getDataString();
            Log.d("onCreate Event URL", urlData);
            nativeOnLaunchIntentData(urlData.replaceFirst("hanpandualgo://", ""));
        }
        
        // Posted rather than called, so initOnCreate runs after onCreate finishes the setup below.
        // initOnCreate relies on mAdManager, which is created further down.
        Message msg = new Message();
        msg.what = HANDLER_INIT;
        mCommonHandler.sendMessage(msg);

        AMGFlurryAgent.create(this, "YOUR_FLURRY_API_KEY");
		AMGFlurryAgent.setVersionName(AppInfo.VERSION_INFO);
        AMGCocos2DXWebView.setContext(mContext);
        // doTournamentWebCall locks this field, so it cannot run before onCreate.
        mTournamentWebCallLock = new ReentrantLock();

        mAdManager = new AdManager(this);

        mAlarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        try
        {
            mAlarmReceiverClass = LocalPushAlarm.class.getName();
        }
        catch(Exception ex)
        {
        }
        
        //for marshmallow permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (int i =0; i < permissions.length; ++i) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mbHavePermission = false;
                    break;
                }
            }
        }

        // Agreement is recorded only by the presence of the marker file written in showClause. Its
        // content is read but not checked, and any failure to open it leaves mbUserAgreed false.
        try {
            FileInputStream privateinfo = openFileInput("privateinfouseconfirm.txt");
            byte[] buffs = new byte[256];
            privateinfo.read(buffs);
            privateinfo.close();
            mbUserAgreed = true;
        } catch (Exception e) {}

        // Missing permissions take priority: mode 1 asks for agreement and then requests
        // permissions. With permissions but no agreement, mode 0 asks for agreement. Only when
        // both are in place are the identifiers fetched here.
        if (!mbHavePermission)
            showClause(1);
        else if (!mbUserAgreed)
            showClause(0);
        else {
            getEmail();
            getPhoneNo();
            getUGDID();
        }
        // The advertising ID lookup blocks, so it runs off the UI thread. On any failure mAdID
        // keeps its placeholder.
        new Thread(new Runnable() {
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (Exception e) {
                    Log.e("Get ADID Error", e.toString());
                }

                if (idInfo != null) {
                    mAdID = idInfo.getId();
                }
            }
        }).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new launch data.
        setIntent(intent);
        if ((intent.getDataString() != "") && (intent.getDataString() != null))
        {
            String urlData = intent.getDataString();
            Log.d("onNewIntent Event URL", urlData);
            nativeOnLaunchIntentData(urlData.replaceFirst("hanpandualgo://", ""));
        }
    }

    public void initOnCreate(){
        // Without permissions this does nothing. It is called again from
        // onRequestPermissionsResult or from showClause once the user allows.
        if (mbHavePermission) {
            Handler mHandler = new Handler();
            // The splash stays for 3000 ms before initAfterSplashScreen hides it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAfterSplashScreen();
                }
            }, 3000);

            if (mAdManager != null)
                mAdManager.SetAdWallInfo();
            mIAPHandler = new IAPModule(this, mContext);
            new SKTModule(this, mContext);
            CheckCouponReward();
            // Passing true makes a failed token fetch retry once after 20 seconds through
            // HANDLER_RECHECK_FIREBASE_REGID.
            checkFirebaseNewToken(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                boolean havenopermission = false;
                // Checks the first permissionnum entries of the requested array. showClause built
                // that array from exactly the permissions that were missing.
                for (int i = 0; i < permissionnum; ++i) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        havenopermission = true;
                        break;
                    }
                }
                // When everything is granted, the same identifiers are fetched as in onCreate's
                // all-clear branch, and startup continues.
                if (havenopermission == false) {
                    getEmail();
                    getPhoneNo();
                    getUGDID();
                    mbHavePermission = true;
                    initOnCreate();
                } else {
                    // On denial, the OK button opens this app's system settings page and then ends
                    // the process.
                    AndromedaUtil.openNotifyDialogwithoutExit(mContext, "권한 요청", "한판 맞고를 실행하기 위한 권한을 거부하셨습니다. 앱 정보에서 권한을 선택하셔서 허가해 주시거나, " +
                                    "한판 맞고를 다시 실행하여 권한을 꼭 허용해 주세요.", "종료",
                            new AndromedaUtil.DialogCallback() {
                                @Override
                                public void onClickOK() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", QuaveTor.mActivity.getPackageName(), null));
                                    startActivity(intent);
                                    System.exit(0);
                                }
                            });
                }
                return;
            }
        }
    }

    public static boolean HavePermission() {
        return (mActivity.mbHavePermission && mActivity.mbUserAgreed);
    }


    @Override
    protected void onStart() {
        super.onStart();
        AMGFlurryAgent.onStartSession(this);
        if(mAdManager != null)
        {
            mAdManager.onStart(this);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        AMGFlurryAgent.onEndSession(this);
        if(mAdManager != null)
        {
            mAdManager.onStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewDialog.onPause();
        if(mAdManager != null)
        {
            mAdManager.onPause(this);
        }
        // The battery receiver is registered in onResume and unregistered here, so it only runs
        // while the activity is in the foreground.
        unregisterReceiver(mBRBattery);
    }


    @Override
    protected void onResume() {
        super.onResume();
        WebViewDialog.onResume();

        if(mAdManager != null)
        {
            mAdManager.onResume(this);
        }
        
        IntentFilter batterfilter = new IntentFilter();
        batterfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBRBattery, batterfilter);

        // Returning to the game clears every notification this app has posted.
        NotificationManager mNotificationManager = (NotificationManager)QuaveTor.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager!=null)
            mNotificationManager.cancelAll();

        new Thread(new Runnable() 
        {
            public void run() 
            {
                // Remote settings request keyed by package, version, language and store. Each
                // value is URL-encoded.
                String url = String.format("https://api-host.example/appinfo/get_init_info.php?app_code=%s&app_version=%s&language=%s&store=%s", 
                URLencode(AppInfo.PACKAGE_NAME), URLencode(AppInfo.VERSION_INFO), URLencode(PhoneInfo.getLanguageCode()), URLencode(AppInfo.MARKET_INFO));
                String jsonString = AndromedaUtil.webServiceRequest(url);
                // Leading characters are dropped until the text starts with '{' or '['. For
                // example, "xx{\"a\":1}" becomes "{\"a\":1}". A reply with neither character ends
                // up empty, which JSONObject rejects and the catch below logs.
                while(jsonString != null && jsonString.length() > 0 && jsonString.charAt(0) != '{' && jsonString.charAt(0) != '[')
                {
                    jsonString = jsonString.substring(1);
                }
                if(jsonString != null)
                {
                    try 
                    {
                        JSONObject jsonParser = new JSONObject(jsonString);

                        AppInfo appInfo = new AppInfo();

                        // getString and getDouble throw when a key is missing. That aborts the
                        // remaining assignments and the native call. Only the two native-ad ratios
                        // are optional.
                        AppInfo.mVersion = jsonParser.getString("version");
                        AppInfo.mExit = jsonParser.getString("lowversionexit");
                        AdManager.mAdRatio[0] = jsonParser.getDouble("ad1ratio");
                        AdManager.mAdRatio[1] = jsonParser.getDouble("ad2ratio");
                        AdManager.mAdRatio[2] = jsonParser.getDouble("ad3ratio");
                        AdManager.mAdRatio[3] = jsonParser.getDouble("ad4ratio");
                        AdManager.mFullAdRatio[0] = jsonParser.getDouble("adf1ratio");
                        AdManager.mFullAdRatio[1] = jsonParser.getDouble("adf2ratio");
                        AdManager.mFullAdRatio[2] = jsonParser.getDouble("adf3ratio");
                        AdManager.mFullAdRatio[3] = jsonParser.getDouble("adf4ratio");
                        if(jsonParser.isNull("adn1ratio") == false)
                        {
                            AdManager.mNativeAdRatio[0] = jsonParser.getDouble("adn1ratio");
                        }
                        if(jsonParser.isNull("adn2ratio") == false)
                        {
                            AdManager.mNativeAdRatio[1] = jsonParser.getDouble("adn2ratio");
                        }
                        // The SMS flag is set only when the server allows it and the device has
                        // telephony.
                        if (jsonParser.getBoolean("sendsms"))
                        {
                            PackageManager pm = QuaveTor.mContext.getPackageManager();
                            if ((pm != null) && (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)))
                                AppInfo.mSendSMS = true;
                        }

                        // The whole cleaned JSON text is handed to the game after the Java-side
                        // fields are set.
                        appInfo.nativeOnInitURLInfos(jsonString);
                    }
                    catch (JSONException e)
                    {
                        LOGD("JSON Parse Exception : " + e.getMessage());
                    }
                    catch(Exception ex)
                    {
                        LOGD("JSON Exception : " + ex.getMessage());
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() 
    {
        // Billing and ads are shut down, and then the whole process exits.
        super.onDestroy();
        if(mIAPHandler != null)
            mIAPHandler.StopIAPService();
        mIAPHandler = null;

        if(mAdManager != null)
        {
            mAdManager.onDestroy(this);
        }

        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Purchase results go to the IAP module first and reach the superclass only if it did not
        // handle them. Results for the market, review and new-version screens are ignored.
        switch(requestCode)
        {
            case ACTIVITY_MARKET:
            break;
            case IAPModule.ACTIVITY_PURCHASE:
            {
                if(mIAPHandler.doActivityResult(requestCode, resultCode, data) == false)
                    super.onActivityResult(requestCode, resultCode, data);
                break;
            }
            case ACTIVITY_REVIEWREQUEST:
            break;
            case ACTIVITY_NEWVERSION:
      	    break;
            default:
            {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back is forwarded to the GL view as a key press so the game handles it, and the ad
        // manager is notified as well.
        mGLSurfaceView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        if(mAdManager != null)
            mAdManager.onBackPressed(this);
    }

    public void initAfterSplashScreen()
    {
        mAdManager.setVisible(false);

        mSplashView.setVisibility(View.GONE);
        mGLSurfaceView.setVisibility(View.VISIBLE);

        // Versions are compared as floats. For example, server "1.3" against installed "1.25"
        // gives 1.3 > 1.25, so an update is reported. A version string of length 0 or 1 skips the
        // check.
        if(AppInfo.mVersion.length() > 1)
        {
            float newversion = Float.parseFloat(AppInfo.mVersion);
            float currversion = Float.parseFloat(AppInfo.VERSION_INFO);
            if(newversion > currversion)
            {
                nativeNotifyNeedUpdate(true, AppInfo.mVersion);
                // When the server marks low versions for exit, the dialog has only an OK button,
                // which opens the store page and tells the game to exit. Otherwise a cancelable
                // confirm dialog is shown and the game keeps running.
                if(AppInfo.mExit.equals("true"))
                    AndromedaUtil.openNotifyDialogwithoutExit(mContext, "새 한판 맞고 출시!!", "새로운 한판 맞고가 나왔습니다. 기존의 돈 및 아이템 등의 모든 정보는 그대로 유지되니 안심하고 더 재밌어진 한판 맞고를 즐겨보세요.", "새 한판 맞고", new AndromedaUtil.DialogCallback() {
                        @Override
                        public void onClickOK() 
                        {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=org.QuaveTor"));
                            mActivity.startActivityForResult(intent, ACTIVITY_NEWVERSION);

                            nativeOnExit();
                        }
                    });
                else
                {
                    AndromedaUtil.openConfirmDialog(mContext, "새 한판 맞고 출시!!", "새로운 한판 맞고가 나왔습니다. 기존의 돈 및 아이템 등의 모든 정보는 그대로 유지되니 안심하고 더 재밌어진 한판 맞고를 즐겨보세요.", "새 한판 맞고", "취소", new AndromedaUtil.DialogCallback() {
                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=org.QuaveTor"));
                            mActivity.startActivityForResult(intent, ACTIVITY_NEWVERSION);
                        }

                        @Override
                        public void onClickNO() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Performs the same teardown as onDestroy, but can be called statically, and then ends the
     * process.
     */
    public static void ShutdownGame()
    {
        if(mIAPHandler != null)
            mIAPHandler.StopIAPService();
        mIAPHandler = null;

        if(mAdManager != null)
        {
            mAdManager.onDestroy(mActivity);
        }

        System.exit(0);
    }
     
    /**
     * Returns the input unchanged if encoding fails. UTF-8 is required on every Java platform, so
     * the catch is not expected to run.
     */
    public static String URLencode(String target)
    {
        try 
        {
            target = URLEncoder.encode(target, "UTF-8");
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        return target;
    }

    public void showProgressBar()
    {
        // The spinner is created once, cannot be cancelled by the user, and is reused on later
        // calls. closeProgressBar cancels it but keeps the instance.
        if(mProgress == null)
        {
            mProgress = new ProgressDialog(mActivity);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setMessage("잠시만 기다리세요.");
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }
    
    public void closeProgressBar()
    {
        if(mProgress != null)
        {
            mProgress.cancel();
        }
    }

    /**
     * Posts rather than touching UI directly, so it can be called from any thread.
     */
    public static void ShowProgressBar(boolean show)
    {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_PROGRESS;
        msg.arg1 = (show ? 1 : 0);
        mCommonHandler.sendMessage(msg);
    }

    public static void ShowToast(String curstring)
    {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_TOAST;
        msg.obj = curstring;
        mCommonHandler.sendMessage(msg);
    }
    
    /**
     * The three strings travel as one array, in the order title, message, button label, to
     * internalShowDialog.
     */
    public static void ShowDialog(String title, String msg, String ok)
    {
        Message message = new Message();
        String[] param = new String[3];
        param[0] = title;
        param[1] = msg;
        param[2] = ok;
        message.what = HANDLER_SHOW_DIALOG;
        message.obj = param;
        mCommonHandler.sendMessage(message);
    }

    public void internalShowDialog(String title, String msg, String ok)
    {
        // The positive button only dismisses the dialog; no result is reported.
        AlertDialog dialog = new AlertDialog.Builder(this, defaultStyle).setTitle(title).setMessage(msg).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {}
        }).create();
        dialog.show();
    }
    
    //in-app purchase
    public static void AddRegisteredItem(String itemcode)
    {
        IAPModule.AddRegisteredItem(itemcode);
    }

    /**
     * The key travels as the message object to the HANDLER_INIT_INAPP case, which sets the billing
     * URL before starting the service.
     */
    public static void StartIAPService(String key)
    {
        Log.i("Billing", "StartIAPService");
        Message msg = new Message();
        msg.what = HANDLER_INIT_INAPP;
        msg.obj = key;
        mCommonHandler.sendMessage(msg);
    }

    public static void PurchaseItem(String code, int seed)
    {
        LOGD("PurchaseItem: " + code + ", " + seed);
        Message msg = new Message();
        msg.what = HANDLER_PURCHASE_ITEM;
        // ItemBuyRequest carries the product code and seed to the handler, which forwards both to
        // IAPModule.PurchaseItem.
        msg.obj = new ItemBuyRequest(code, seed);
        mCommonHandler.sendMessage(msg);
    }

	public static void setPurchaseMode(int mode)
    {
        IAPModule.setPurchaseMode(mode);
    }
    
    public static void RestoreItem(String productid, boolean ingame)
    {
        LOGD("RestoreItem: " + productid);
        Message msg = new Message();
        msg.what = HANDLER_RESTORE_ITEM;
        msg.obj = productid;
        msg.arg1 = ingame ? 1 : 0;
        mCommonHandler.sendMessage(msg);
    }

    public static void CheckInappItem()
    {
        IAPModule.GetItemFromServer();
    }
    
    public static void setVisibleAd(boolean visible, int height, int hAlign)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL;
        msg.obj = new SetVisibleAdReq(visible, height, hAlign);
        mCommonHandler.sendMessage(msg);
    }

    public static void setVisibleAdFullScreen(boolean visible)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_FULLSCREEN;
        msg.obj = new SetVisibleAdReq(visible, 0, 0);
        mCommonHandler.sendMessage(msg);
    }

    public static void setVisibleAdInternal(int height)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_INTERNAL;
        msg.arg1 = height;
        mCommonHandler.sendMessage(msg);
    }

    public static void setVisibleAdFullScreenInternal(int fulladid, boolean onlyshow)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_FULLSCREEN_INTERNAL;
        msg.arg1 = fulladid;
        msg.arg2 = onlyshow ? 1 : 0;
        mCommonHandler.sendMessage(msg);
    }

    public static void setVisibleAdFullScreenCache(int fulladid, int timeout)
    {
        // -1 cancels every pending cache request. Otherwise the request is delayed by timeout
        // seconds; for example, timeout 5 gives 5000 ms. Repeated calls queue separate delayed
        // messages.
        if(fulladid == -1)
        {
            mCommonHandler.removeMessages(HANDLER_AD_CONTROL_FULLSCREEN_CACHE);
            return;
        }

        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_FULLSCREEN_CACHE;
        msg.arg1 = fulladid;
        mCommonHandler.sendMessageDelayed(msg, timeout * 1000);
    }

    public static void showOfferWall(int adid)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_OFFERWALL;
        msg.arg1 = adid;
        mCommonHandler.sendMessage(msg);
    }

    public static boolean hasAd()
    {
        // Called directly, not through the handler, and it needs mAdManager to exist.
        return mAdManager.hasAd();
    }

    public static void setVisibleAdNativeRect(int nativeadid, float x, float y, float w, float h)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_NATIVE_RECT;
        msg.arg1 = nativeadid;
        msg.obj = new float[]{x, y, w, h};
        mCommonHandler.sendMessage(msg);
    }

    public static void setVisibleAdNative(boolean visible)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_NATIVE_VISIBLE;
        msg.arg1 = visible ? 1 : 0;
        mCommonHandler.sendMessage(msg);
    }

    public static void showNativeAdInternal(int adtype)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_NATIVE_INTERNAL;
        msg.arg1 = adtype;
        mCommonHandler.sendMessage(msg);
    }

    public static void showRewardedVideoAd(int index)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_REWARD_VIDEO_SHOW;
        msg.arg1 = index;
        mCommonHandler.sendMessage(msg);
    }

    public static void loadRewardedVideoAd(int index, int timeout)
    {
        Message msg = new Message();
        msg.what = HANDLER_AD_CONTROL_REWARD_VIDEO_LOAD;
        msg.arg1 = index;
        // Delayed by timeout seconds. A timeout of 0 makes it run on the next handler pass.
        mCommonHandler.sendMessageDelayed(msg, timeout * 1000);
    }

    public static boolean haveRewardedVideoAd()
    {
        return (mAdManager != null) ? mAdManager.hasRewardedVideoAd() : false;
    }

    public static void NotifyApplicationState(int state)
    {
        LOGD("NotifyApplicationState: state " + state);

        // Only state 1 is acted on: it marks the native side as launched. Other values are just
        // logged.
        if(state == 1)
        {
            mActivity.mbNativeLaunched = true;
        }
    }

	public static void openOtherGame(String marketurl, String packageName)
	{
		Message msg = new Message();
        msg.what = HANDLER_OPEN_OTHERGAME;
        msg.obj = new String[]{marketurl, packageName};
        mCommonHandler.sendMessage(msg);
	}
	
    public static void openGostop(String friendname, String friendphone) 
    {
		Message msg = new Message();
        msg.what = HANDLER_OPEN_GOSTOP;
		// The extra keys sit at even indexes and their values at odd indexes, which is the layout
		// the HANDLER_OPEN_GOSTOP loop expects.
		msg.obj = new String[]{"friendname", friendname, "friendphone", friendphone};
        mCommonHandler.sendMessage(msg);
	}

	public static boolean haveOtherGame(String packageName)
	{
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try 
        {
            // Returns true if the package manager knows the package. NameNotFoundException is the
            // only "not installed" signal handled.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            app_installed = false;
        }
        return app_installed;
	}

    public static void sendEmailMessage(String target, String subjectMsg, String textMsg)
    {

        // The target must be a full URI such as a "mailto:" address, because ACTION_SENDTO takes
        // the recipient from the data URI.
        Uri uri = Uri.parse(target);
                       
    	Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra( Intent.EXTRA_SUBJECT, subjectMsg );
        it.putExtra( Intent.EXTRA_TEXT, textMsg );
        mActivity.startActivity(it);
                                               
    }

    public void confirmExitGame(String[] param)
    {
        // Array order is title, message, OK label, cancel label. Only OK acts, telling the game to
        // exit; cancel just closes the dialog.
        AndromedaUtil.openConfirmDialog(mContext,param[0], param[1], param[2], param[3], new AndromedaUtil.DialogCallback() {
        @Override
        public void onClickOK() {
            nativeOnExit();
        }
    });
    }
    
    public static void exitGame(String title, String msg, String ok, String cancel)
    {
        // Drops the request while another exit message is still pending, so repeated back presses
        // cannot stack dialogs.
        if(mExitDialogQueueNum > 0)
            return;

        mExitDialogQueueNum++;
        Message message = new Message();
        message.what = HANDLER_EXITGAME;
        message.obj = new String[]{title, msg, ok, cancel};
        mCommonHandler.sendMessage(message);
    }

    public static void LoadWebDialogView(String url, int actualleft , int actualtop, int width, int height)
    {
        // Width and height of 0 are resolved to full-screen-minus-margins in the handler. The
        // margins hold the dialog's position.
        urlPassParam param = new urlPassParam(url, width, height);
        param.params.leftMargin = actualleft;
        param.params.topMargin = actualtop;
        Message msg = new Message();
        msg.what = HANDLER_LOAD_WEB;
        msg.obj = param;
        mCommonHandler.sendMessage(msg);
    }

    public static void DoRequestReview(String title, String desc, String laterbtn, String feedbackbtn)
    {
        Message msg = new Message();
        msg.what = HANDLER_REQUEST_REVIEW;
        // The handler for this code opens the store page for review with ACTIVITY_REVIEWREQUEST.
        msg.obj = new String[]{title, desc, laterbtn, feedbackbtn};
        mCommonHandler.sendMessage(msg);
    }

    public static String getVersionName()
    {
        return AndromedaUtil.getVersionName(mContext);
    }

    public static String getCurrentMacAddress()
    {
        return PhoneInfo.getCurrentMacAddress(mContext);
    }

    public static String MD5_Hash(String s)
    {
        return AndromedaUtil.MD5_Hash(s);
    }

    public static String getDeviceId_2() {
        // Resolution order is memory, then prefs, then a fresh value from PhoneInfo. A stored
        // value shorter than 2 characters counts as missing and is regenerated. A new value is
        // committed and flagged for backup.
        if (mUniqueDeviceID == null) {
            mUniqueDeviceID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (mUniqueDeviceID == null || mUniqueDeviceID.length() < 2) {
                mUniqueDeviceID = PhoneInfo.getDeviceId(mContext);

                // Save it
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, mUniqueDeviceID);
                editor.commit();

                if (mBackupManager != null)
                    mBackupManager.dataChanged();
            }
        }

        return mUniqueDeviceID;
    }

    public static String getEmail() {
        // A null result is not cached as a value, so a later call tries again.
        if (mEmail == null)
            mEmail = PhoneInfo.getEmail(mContext);

        return mEmail;
    }

    public static String getPhoneNo() {
        if (mPhoneNumber == null)
            mPhoneNumber = PhoneInfo.getPhoneNo(mActivity);

        return mPhoneNumber;
    }

    public static String getUGDID() {
        if (mUGDID == null)
        {
            // Same caching scheme as getDeviceId_2, under its own prefs key.
            mUGDID = sharedPrefs.getString(PREF_UGDID_ID, null);
            if (mUGDID == null || mUGDID.length() < 2)
            {
                mUGDID = PhoneInfo.getUGDID(mContext);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UGDID_ID, mUGDID);
                editor.commit();

                if (mBackupManager != null)
                    mBackupManager.dataChanged();
            }
        }

        return mUGDID;
    }

    public static String getADID() {
        return mAdID;
    }

    public static String getOSVersion() {
        if (mOSVersion == null)
            mOSVersion = PhoneInfo.getOSVersion();

        return mOSVersion;
    }

    public static String getPlatform() {
        if (mPlatform == null)
            mPlatform = PhoneInfo.getPlatform();

        return mPlatform;
    }

    public static void doTournamentWebCall(final String url, final String imgname, final String encodetarget)
    {
        String tmpurl = url;
        String tmpimgname = imgname;
        String tmptarget = encodetarget;
        // "resend" replays the last request saved in the file: its three lines are the URL, image
        // path and target name. A missing, unreadable or shorter-than-2-character line reports
        // failure with type -1 and stops. Any other url is saved to that file first, so a later
        // resend can replay it.
        if (url.equals("resend"))
        {
            try
            {
                FileInputStream fis = mContext.openFileInput("tournamentwebcall.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                tmpurl = reader.readLine();
                if ((tmpurl == null) || (tmpurl.length() < 2))
                {
                    reader.close();
                    nativeNotifyTournamentSendResult(false, -1);
                    return;
                }
                tmpimgname = reader.readLine();
                if ((tmpimgname == null) || (tmpimgname.length() < 2))
                {
                    reader.close();
                    nativeNotifyTournamentSendResult(false, -1);
                    return;
                }
                tmptarget = reader.readLine();
                if ((tmptarget == null) || (tmptarget.length() < 2))
                {
                    reader.close();
                    nativeNotifyTournamentSendResult(false, -1);
                    return;
                }

                reader.close();
            }
            catch (Exception ex)
            {
                nativeNotifyTournamentSendResult(false, -1);
                return;
            }
        }
        else
        {
            try
            {
                FileOutputStream fos = mContext.openFileOutput("tournamentwebcall.txt", Context.MODE_PRIVATE);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));

                writer.write(tmpurl);
                writer.newLine();
                writer.write(tmpimgname);
                writer.newLine();
                writer.write(tmptarget);
                writer.newLine();

                writer.close();
            }
            catch (Exception ex)
            {
                Log.e("FileError", ex.getMessage());
            }

        }
        // The three fields are replaced together under the lock, so a reader holding the same lock
        // never sees a mix of two requests.
        mTournamentWebCallLock.lock();
        mTournamentWebCall = tmpurl;
        mTournamentImgPath = tmpimgname;
        mTournamentTargetName = tmptarget;
        mTournamentWebCallLock.unlock();
        final String imgpath = tmpimgname;
        final String targetname = tmptarget;
        final String weburl = tmpurl;

        new Thread(new Runnable()
        {
            public void run()
            {
                // Upload result -1 reports failure with type -1. 0 continues to the web call. Any
                // other value reports failure with type 0.
                int retval = AndromedaUtil.SaveImageHTTP(imgpath, targetname, "https://api-host.example/andromedagames/bandWebLink/imgUpload.php");
                if (retval == -1)
                    nativeNotifyTournamentSendResult(false, -1);
                else if (retval == 0)
                {
                    String resultstring = AndromedaUtil.webServiceRequest(weburl);
                    // Either server marker counts as success. A null reply or any other text
                    // reports failure with type 0.
                    if (resultstring != null && ((resultstring.contains("HANPANGOLOGINSERTOK")) || (resultstring.contains("HANPANGOLOGPARAMFAIL"))))
                        nativeNotifyTournamentSendResult(true, 0);
                    else
                        nativeNotifyTournamentSendResult(false, 0);
                }
                else
                    nativeNotifyTournamentSendResult(false, 0);
            }
        }).start();
    }

    public static void setDataFileChanged()
    {
        if (mBackupManager != null)
            mBackupManager.dataChanged();
    }

    public static void restoreDataFile()
    {
        try
        {
            if (mBackupManager != null)
            {
                // The observer overrides no callbacks, so the restore result is not observed here.
                mBackupManager.requestRestore(new RestoreObserver() {
                });
            }
        }
        catch (Exception e)
        {
            Log.d("Backup", "Exception occurred during restoreDataFile");
        }
    }

    BroadcastReceiver mBRBattery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The level is scaled to a percentage with integer division. For example, level 3
                // with scale 50 gives 300 / 50 = 6. If the scale extra is missing, it defaults to
                // 100.
                mBatteryLevel = level * 100 / scale;
                // Below 5 percent the warning is shown once. Its OK button tells the game to exit.
                if (mBatteryLevel < 5 && !mShowBatteryWarnning) {
                    AndromedaUtil.openNotifyDialog(context, "배터리 충전", "배터리가 5% 미만입니다. 게임의 안정성을 위하여 충전 후에 사용해 주세요.", "확인",
                            new AndromedaUtil.DialogCallback() {
                                @Override
                                public void onClickOK() {
                                    nativeOnExit();
                                }
                            });
                    mShowBatteryWarnning = true;
                }
            }
        }
    };

    public static void showClause()
    {
        // The no-argument form posts with no mode. The handler then calls showClause(2), the
        // read-only view.
        Message msg = new Message();
        msg.what = HANDLER_SHOW_CLAUSE;
        mCommonHandler.sendMessage(msg);
    }

    /**
     * Mode 0 asks for agreement and then continues startup. Mode 1 asks for agreement and then
     * requests the missing permissions. Any other mode only displays the text. Modes 0 and 1
     * cannot be dismissed without choosing, and declining ends the process. Builds dialogs
     * directly, so it must run on the UI thread.
     */
    public static void showClause(final int mode)
    {
        ScrollView msgview = (ScrollView)View.inflate(mContext, R.layout.customdialogmsg, null);
        TextView msgtext = (TextView)msgview.findViewById(R.id.customdialogmsgtext);
        msgtext.setText(Html.fromHtml(mContext.getString(R.string.hanpangoclause)));

        if (mode == 0 || mode == 1) {
            AlertDialog dialog = new AlertDialog.Builder(mContext, defaultStyle).setTitle("개인정보 사용 및 취급 방침").setView(msgview).setCancelable(false).setPositiveButton("동의", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        // Writes the marker file whose presence onCreate treats as agreement.
                        // Write errors are ignored, so agreement then lasts only for this run.
                        FileOutputStream file = mContext.openFileOutput("privateinfouseconfirm.txt", MODE_PRIVATE);
                        file.write("OK".getBytes());
                        file.close();
                    } catch (Exception e) {
                    }

                    mActivity.mbUserAgreed = true;

                    if (mode == 0) {
                        getEmail();
                        getPhoneNo();
                        getUGDID();
                        mActivity.initOnCreate();
                    } else if (mode == 1) {
                        //check permission
                        for (int i =0; i < mActivity.permissions.length; ++i) {
                            if (ActivityCompat.checkSelfPermission(mActivity, mActivity.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                mActivity.permissionnum++;
                            }
                        }

                        String[] haventpermissions = new String[mActivity.permissionnum];
                        int index = 0;
                        for (int i =0; i < mActivity.permissions.length; ++i) {
                            if (ActivityCompat.checkSelfPermission(mActivity, mActivity.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                haventpermissions[index] = mActivity.permissions[i];
                                index++;
                            }
                        }
                        // From API 23 the activity's own requestPermissions is used. The result
                        // arrives in onRequestPermissionsResult with MY_PERMISSIONS_REQUEST.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            mActivity.requestPermissions(haventpermissions, MY_PERMISSIONS_REQUEST);
                        else
                            ActivityCompat.requestPermissions(mActivity, haventpermissions, MY_PERMISSIONS_REQUEST);
                    }
                }
            }).setNegativeButton("거부", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    System.exit(0);
                }
            }).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext, defaultStyle).setTitle("개인정보 취급 방침").setView(msgview).setPositiveButton("동의", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    return;
                }
            }).show();
        }
    }

    public static void checkFirebaseNewToken(boolean sendagain)
    {
        int nowflag = getFirebaseRegFlag();
        // Flag 1 means a token is stored but the server has not confirmed it, so only the server
        // registration is retried. With flag 0 or 2 a token is fetched. It is stored and
        // registered only if it differs from the saved one, so an unchanged token with flag 2
        // causes no request.
        if (nowflag == 1)
        {
            checkPushAlarmDBState(true);
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful())
                        {
                            // On failure, a retry is scheduled after 20000 ms only when sendagain
                            // is true. That retry passes false, so each chain retries at most
                            // once.
                            if (sendagain)
                            {
                                Message resendmsg = new Message();
                                resendmsg.what = HANDLER_RECHECK_FIREBASE_REGID;
                                mCommonHandler.sendMessageDelayed(resendmsg, 20000);
                            }
                            return;
                        }

                        String token = task.getResult().getToken();
                        if (token != null && !token.isEmpty())
                        {
                            String nowregid = getFirebaseRegId();
                            if (nowregid == null || !token.equals(nowregid))
                            {
                                // The flag is set to 1 before registering, so if the server call
                                // fails, the next check goes straight to re-registration.
                                setFirebaseRegId(token);
                                setFireBaseRegFlag(1);

                                checkPushAlarmDBState(true);

                                Log.d("FCMReg", "FCM Regid updated");
                            }
                        }
                        else
                        {
                            if (sendagain)
                            {
                                Message resendmsg = new Message();
                                resendmsg.what = HANDLER_RECHECK_FIREBASE_REGID;
                                mCommonHandler.sendMessageDelayed(resendmsg, 20000);
                            }
                        }
                    }
                });
    }

    public static String getFirebaseRegId()
    {
        // Needs sharedPrefs, which onCreate assigns.
        return sharedPrefs.getString(PREF_FIREBASE_ID, null);
    }

    public static void setFirebaseRegId(String regId)
    {
        // Silently skips when onCreate has not yet opened the prefs.
        if(sharedPrefs == null)
            return;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(PREF_FIREBASE_ID, regId);
        editor.commit();

        if(mBackupManager != null)
            mBackupManager.dataChanged();
    }

    public static int getFirebaseRegFlag()
    {
        // Returns 0 when the flag has never been written.
        return sharedPrefs.getInt(PREF_FIREBASE_REG_FLAG, 0);
    }

    public static void setFireBaseRegFlag(int flag)
    {
        if(sharedPrefs == null)
            return;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(PREF_FIREBASE_REG_FLAG, flag);
        editor.commit();

        if(mBackupManager != null)
            mBackupManager.dataChanged();
    }

    public static void registerPushAlarm()
    {
        String regId = getFirebaseRegId();
        // With no stored token, one is fetched asynchronously, saved and registered; failures are
        // only logged. With a stored token, the flag drops to 1 so the registration is redone.
        if (regId == null || regId.isEmpty())
        {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful())
                            {
                                Log.w("FCMReg", "getInstanceId failed", task.getException());
                                return;
                            }

                            String token = task.getResult().getToken();
                            if (token != null && !token.isEmpty())
                            {
                                setFirebaseRegId(token);
                                setFireBaseRegFlag(1);

                                checkPushAlarmDBState(true);

                                Log.d("FCMReg", "FCM Regid updated");
                            }
                        }
                    });
        }
        else
        {
            setFireBaseRegFlag(1);
            checkPushAlarmDBState(true);
        }
    }

    public static void unRegisterPushAlarm()
    {
        checkPushAlarmDBState(false);
    }

    public static void checkPushAlarmDBState(boolean bRegister)
    {
        final String regId = getFirebaseRegId();
        // Register mode runs for any stored value other than the empty string. Email, phone and
        // UGDID are encrypted and then URL-encoded.
        if (bRegister && (!"".equals(regId)))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    String url = String.format("https://api-host.example/log/quavetor/push/registerpush_enc.php?app_code=%s&store=%s&deviceid=%s&email=%s&phoneno=%s&ugdid=%s",
                            URLencode(AppInfo.PACKAGE_NAME), URLencode(AppInfo.MARKET_INFO), URLencode(regId),
                            URLencode(AndromedaUtil.getEncryptedStr(getEmail(), null)), URLencode(AndromedaUtil.getEncryptedStr(getPhoneNo(), null)),
                            URLencode(AndromedaUtil.getEncryptedStr(getUGDID(), null)));
                    String resultstring = AndromedaUtil.webServiceRequest(url);
                    // An "OK" anywhere in the reply marks the token as confirmed (flag 2) and
                    // reports state 1 to the game. Other replies leave the flag at its previous
                    // value.
                    if (resultstring != null && resultstring.contains("OK"))
                    {
                        setFireBaseRegFlag(2);
                        nativeNotifyPushAlarmState(1, regId);
                    }
                }
            }).start();
        }
        else if (!bRegister)
        {
            new Thread(new Runnable()
            {
                public void run()
                {

                    // The unregister request carries no token, only the encrypted identity fields.
                    // A reply containing "OK" reports state 0 to the game. The stored flag is not
                    // changed.
                    String url = String.format("https://api-host.example/log/quavetor/push/unregisterpush_enc.php?app_code=%s&store=%s&email=%s&phoneno=%s&ugdid=%s",
                            URLencode(AppInfo.PACKAGE_NAME), URLencode(AppInfo.MARKET_INFO),
                            URLencode(AndromedaUtil.getEncryptedStr(getEmail(), null)),
                            URLencode(AndromedaUtil.getEncryptedStr(getPhoneNo(), null)),
                            URLencode(AndromedaUtil.getEncryptedStr(getUGDID(), null)));
                    String resultstring = AndromedaUtil.webServiceRequest(url);
                    if (resultstring != null && resultstring.contains("OK"))
                        nativeNotifyPushAlarmState(0, regId);
                }
            }).start();
        }
    }

    public static void NotifyPushAlarmState(int state, String regId)
    {
        nativeNotifyPushAlarmState(state, regId);
    }

    public static void confirmRegisterPushAlarm(String title, String desc, String okbtn, String cancelbtn)
    {
        // OK registers for push and cancel unregisters, so either choice sends a server request.
        AndromedaUtil.openConfirmDialog(mContext, title, desc, okbtn, cancelbtn, new AndromedaUtil.DialogCallback()
        {
            @Override
            public void onClickOK()
            {
                registerPushAlarm();
            }

            @Override
            public void onClickNO()
            {
                unRegisterPushAlarm();
            }
        });
    }

    public static boolean isNetworkConnected()
    {
        boolean enable = false;
        ConnectivityManager conn = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn == null)
            return false;
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Only Wi-Fi and mobile networks count as connected. Any other active network type, or no
        // active network, returns false.
        if(info != null)
        {
            int networkType = info.getType();
            if(networkType == ConnectivityManager.TYPE_WIFI)
            {
                enable = true;
            }
            else if(networkType == ConnectivityManager.TYPE_MOBILE)
            {
                enable = true;
            }
        }
        return enable;
    }

    public static void InviteFriend(String itemcount, int kakaoflag)
    {
        Message msg = new Message();
        msg.what = HANDLER_INVITE_FRIEND;
        // arg1 carries the kakaoflag to FriendInvite.ShowFriendList.
        msg.obj = itemcount;
        msg.arg1 = kakaoflag;
        mCommonHandler.sendMessage(msg);
    }
    public static boolean IsSendingInvite()
    {
        return FriendInvite.IsSendingInvite();
    }
    public static void CancelInviteFriend()
    {
        Message msg = new Message();
        msg.what = HANDLER_INVITE_FRIEND_CLOSE;
        mCommonHandler.sendMessage(msg);
    }
    public static void GivePresent(String presentee)
    {
        Message msg = new Message();
        msg.obj = presentee;
        msg.what = HANDLER_GIVE_PRESENT;
        mCommonHandler.sendMessage(msg);
    }
    public static boolean IsSendingPresent()
    {
        return GivePresent.IsSendingPresent();
    }
    public static void CancelGivePresent()
    {
        Message msg = new Message();
        msg.what = HANDLER_GIVE_PRESENT_CLOSE;
        mCommonHandler.sendMessage(msg);
    }

    //for local alarm
    public static void SetLocalAlarm(int requestcode, int remainsecs, String message, String bigpicturepath, String soundpath, boolean vibrate)
    {
        Log.d("Alarm", "SetLocalAlarm: delay " + remainsecs);
        if(mAlarmReceiverClass == null)
        {
            Log.d("Alarm", "SetLocalAlarm: alarm disabled");
            return;
        }

        // A null picture path becomes empty, which means no bigPicture extra is sent. A null or
        // empty sound path becomes "default".
        String newbigpicturepath = bigpicturepath;
        if(newbigpicturepath == null)
            newbigpicturepath = "";
        String newsoundpath = soundpath;
        if(newsoundpath == null)
            newsoundpath = "";
        if(newsoundpath.equals(""))
            newsoundpath = "default"; //android default sound

        // Any alarm already scheduled with this request code is cancelled first, so each code has
        // at most one pending alarm.
        CancelLocalAlarm(requestcode);
        if(mAlarmManager != null)
        {
            try
            {
                Intent intent = new Intent();
                intent.setClassName(mActivity, mAlarmReceiverClass);
                intent.putExtra("message", message);
                intent.putExtra("sound", newsoundpath);
                intent.putExtra("vibrate", vibrate);
                if(newbigpicturepath.equals("") == false)
                    intent.putExtra("bigPicture", newbigpicturepath);

                // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this code, so the
                // new extras take effect.
                PendingIntent sender = PendingIntent.getBroadcast(mActivity, requestcode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The fire time is now plus remainsecs. For example, 3600 fires about one hour
                // later. RTC_WAKEUP wakes the device at that time.
                calendar.add(Calendar.SECOND, remainsecs);
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                mLocalAlarmRequestCode = requestcode;
                Log.d("Alarm", "SetLocalAlarm - remainsec " + remainsecs + ", message = " + message);
            }
            catch(Exception ex)
            {

            }
        }
        // The receiver component is enabled even when scheduling failed, so alarms set earlier can
        // still be delivered.
        enableBroadcastReceiver();
    }

    public static void CancelLocalAlarm(int requestcode)
    {
        if(mAlarmReceiverClass == null)
            return;

        if(mAlarmManager != null)
        {
            // PendingIntent matching ignores extras, so this bare intent with the same class and
            // request code matches the one SetLocalAlarm created.
            Intent intent = new Intent();
            intent.setClassName(mActivity, mAlarmReceiverClass);
            PendingIntent sender = PendingIntent.getBroadcast(mActivity, requestcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if(sender != null)
            {
                mAlarmManager.cancel(sender);
                sender.cancel();
            }
        }

        if(mLocalAlarmRequestCode == requestcode)
            mLocalAlarmRequestCode = -1;
    }

    public static void enableBroadcastReceiver(){
        if(mAlarmReceiverClass == null)
            return;

        try
        {
            ComponentName componentName = new ComponentName(mActivity, mAlarmReceiverClass);
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            mActivity.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.d("Alarm", "enableBroadcastReceiver");
        }
        catch ( Exception e )
        {

        }
    }

    public static void disableBroadcastReceiver(){
        if(mAlarmReceiverClass == null)
            return;

        try
        {
            ComponentName componentName = new ComponentName(mActivity, mAlarmReceiverClass);
            // Disabling the component stops the receiver from being started, including for alarms
            // that are already scheduled.
            mActivity.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Log.d("Alarm", "disableBroadcastReceiver");
        }
        catch ( Exception e )
        {

        }
    }

    public static boolean IsSMSAvaliable()
    {
        return AMGSMSManager.IsSMSAvailable(mContext);
    }


    public static boolean SendSMSLink(String phonenumber, String message)
    {
        Message msg = new Message();
        msg.what = HANDLER_SEND_SMS;
        msg.obj = new String[]{phonenumber, message};
        mCommonHandler.sendMessage(msg);
        // Returns true as soon as the request is posted, before any send is attempted.
        return true;
    }

    public static boolean IsKakoLinkAvailable()
    {
        try
        {
            // Reports availability when the link object can be created without a parameter
            // exception.
            KakaoLink kakaoLink = KakaoLink.getKakaoLink(mContext);
            if(kakaoLink != null)
                return true;
        }
        catch (KakaoParameterException e)
        {

        }
        return false;
    }

    public static boolean SendKakaoLink(String imageUrl, String url)
    {
        try 
        {
            final KakaoLink kakaoLink = KakaoLink.getKakaoLink(mContext);
            KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder= kakaoLink.createKakaoTalkLinkMessageBuilder();
            
            // The message uses fixed text, a fixed 512 by 512 image and an app link. build runs
            // before sendMessage so the builder is complete when the message is sent.
            kakaoTalkLinkMessageBuilder.addText("한판 맞고 - 무료 맞고 게임\n\n450만이 선택한 맞고 게임의 끝판 왕. 아직 안해보셨어요?");
            int width = 512;
            int height = 512;
            kakaoTalkLinkMessageBuilder.addImage("http://cdn-host.example/log/quavetor/kakao/kakaolinkimg.jpg", width, height);
            kakaoTalkLinkMessageBuilder.addAppLink("지금 바로 즐겨보세요");
            kakaoTalkLinkMessageBuilder.build();
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, mContext);
            
            return true;
        } 
        catch (KakaoParameterException e) 
        {
            // Only a parameter exception from the KakaoLink library yields false; other exceptions
            // propagate to the caller.
            return false;
        }
    }

    public static void AddFreeCharge(int giftperson)
    {
        Message msg = new Message();
        msg.what = HANDLER_ADD_FREE_CHARGE;
        // arg1 carries the charge amount to nativeAddFreeCharge in the handler.
        msg.arg1 = giftperson;
        mCommonHandler.sendMessage(msg);
    }

    public static void checkFreeCharge()
    {
        // Does nothing if the ad manager has not been created.
        if (mAdManager != null)
            mAdManager.checkFreeCharge(true);
    }

    public static void CheckCouponReward()
    {
        AMGCocos2DXWebView.CheckCouponReward(1);
    }

    public static String getPuzzleData_Java(int stage)
    {
        String path = null;
        String state = Environment.getExternalStorageState();
        // Reads from external storage when it is mounted and from the system root directory
        // otherwise. The file is "stage_<n>.json", so stage 3 reads "stage_3.json". The directory
        // is created if absent.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/puzzle_data/";
        } else {
            path = Environment.getRootDirectory().getAbsolutePath() + "/puzzle_data/";
        }

        String filename = String.format("stage_%d.json", stage);

        File targetdir = new File(path);
        if(targetdir.exists() == false)
            targetdir.mkdirs();

        StringBuilder json = new StringBuilder();
        try {
            String filepath = path + filename;

			BufferedReader htmlbufreader = new BufferedReader(new FileReader(filepath));	
			String htmlstring;
            // Lines are rejoined with '\n', so the result always ends with a newline. Any error,
            // including a missing file, returns an empty string.
            while((htmlstring = htmlbufreader.readLine()) != null)
			{
                json.append(htmlstring);
                json.append('\n');
            }
            htmlbufreader.close();

			return json.toString();
        }
        catch (Exception ex) 
        {
            return "";
        }
    }
}
