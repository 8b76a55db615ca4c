/*
 * A Unity activity that signs the player in through the Matrix SDK at startup and routes in-game
 * purchases to one of three billing SDKs, chosen by the prefix of the SIM subscriber id. onCreate
 * sets the static carrierType, and Context(payid), onPause and onResume all branch on it. Context
 * maps a purchase id to per-SDK pay codes kept in static fields, then starts the matching SDK on
 * the UI thread. Each result callback reports back to the Unity object "UI Root" through
 * Handler_PaySucceed or Handler_PayFailed, passing the current payPoint. Login results go through
 * the IDispatcherCallback fields, which parse the JSON for user info and an access token and then
 * fetch the user id. The back key opens the SDK quit screen, whose callback decides whether to
 * finish the activity.
 */
package com.dormefen.tkdz.qihu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.dormefen.tkdz.utils.QihooUserInfo;
import com.dormefen.tkdz.utils.QihooUserInfoListener;
import com.dormefen.tkdz.utils.QihooUserInfoTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
	String 									TAG 								="MainActivity";
	public final static String              egameAppPackageName                 = "com.egame";
    /**
     * Passed as the repeat argument of GameInterface.doBilling; Context sets it true for every id
     * except "7", "10" and "11".
     */
    static  boolean                         isRepeat                            = false;
	/**
	 * Reassigned to a new callback on each carrierType 1 purchase, so it always holds the one
	 * created by the latest Context call.
	 */
	static 		 GameInterface.IPayCallback payCallback = null;
	/**
	 * Set in onCreate and null before it; used by getActivity, by the pay SDK calls and as the
	 * Context for toasts.
	 */
	public static Activity                  mContext = null;
	/**
	 * Shared by all pending result callbacks: each one sends whatever value is current when it
	 * fires, which is the id from the latest Context call.
	 */
	static 		 String 					payPoint="";
	/**
	 * Pay code given to Utils.pay when carrierType is 2.
	 */
	static 		 String 					payPointLT="";
	static 		 String 					payPointMM="";
	/**
	 * Billing index given to GameInterface.doBilling when carrierType is 1.
	 */
	static 		 String 					payPointJidi="";
	/**
	 * Stays 0 when the subscriber id is null or matches no prefix; then no billing SDK is set up
	 * here and Context starts no payment.
	 */
	static int carrierType;
    /**
     * Taken from each login or account-switch result; when it is null or empty, the user-info
     * request is skipped.
     */
    protected String                        mAccessToken    = null;
    protected QihooUserInfo                 mQihooUserInfo = null;
    protected static boolean                isAccessTokenValid  = true;
    /**
     * Set true only by an offline-mode login; while true, checkLoginInfo lets actions through
     * without valid user info.
     */
    private boolean                         mIsInOffline        = false;
    protected boolean                       mIsLandscape = false;
    private boolean                         m_isLoginQihu       = false;
    private ProgressDialog                  m_Progress          = null;
    public  Handler                         mHandler            = null;
    private QihooUserInfoTask               m_UserInfoTask      = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before QHStatDo.init, which receives this static field.
		mContext = this;
		// Matrix is initialized before doSdkLogin, because that method calls Matrix.execute.
		Matrix.init(this);
		doSdkLogin(true);
		QHStatDo.init(MainActivity.mContext);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
	    // getSubscriberId may return null, for example without a SIM; in that case carrierType
	    // stays 0.
	    String imsi = telManager.getSubscriberId();  
	    if (imsi != null) {  
	        // For example, a subscriber id starting with 46001 sets carrierType to 2 with no SDK
	        // setup here, because MyApplication.onCreate already initialized that SDK.
	        if (imsi.startsWith("46000") || imsi.startsWith("46002")) { 
	            carrierType=1;
	            GameInterface.initializeApp(this);
	        }else if (imsi.startsWith("46001")) {
	        	carrierType=2;
	        } else if (imsi.startsWith("46003")) {
	        	EgamePay.init(this);
	        	carrierType=3;
	        }
	    }
	}
	public static Object getActivity() {
		return mContext;
	}
	/**
	 * Forwards the arguments unchanged to the QHStatDo statistics call.
	 */
	protected void buyPro360(int cash, int number, String props, int source){
		QHStatDo.pay(cash, number, props, source);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Only the SDK for the detected carrier gets the lifecycle call; carrierType 1 and 0 have
        // no pause or resume hook.
        if(carrierType==3){
            EgameAgent.onPause(this);
        }
        if(carrierType==2){
        	Utils.getInstances().onPause(this);
        }
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        if(carrierType==3){
            EgameAgent.onResume(this);
        }
        if(carrierType==2){
        	Utils.getInstances().onResume(this);
        }
    }
	
 
	
	/**
	 * Maps payid "1" to "12" to a description, a price, an alias and pay codes. For example, "2"
	 * gives price "400", alias "5154650", payPointLT "003" and payPointJidi "002". An id outside
	 * that range matches no branch: the static codes keep their previous values and the local
	 * strings stay empty.
	 */
	public void Context(String payid) {
		String PropName="";
		String ProPrice="";
		String ProDesc="";
		if("1".equals(payid)){
			ProDesc="注超值新手大礼包";
			ProPrice="2900";
			payPoint="1";
			payPointLT="010";
			PropName="TOOL10";
			payPointMM="30000891885010";
			payPointJidi="008";
		}else if("2".equals(payid)){
			ProDesc="购买闪电50";
			ProPrice="400";
			PropName="5154650";
			payPoint="2";
			payPointLT="003";
			payPointMM="30000891885003";
			payPointJidi="002";
		}else if("3".equals(payid)){
			ProDesc="购买钻石500";
			ProPrice="1000";
			PropName="TOOL11";
			payPoint="3";
			payPointLT="011";
			payPointMM="30000891885011";
			payPointJidi="009";
		}else if("4".equals(payid)){
			ProDesc="购买钻石850";
			ProPrice="1500";
			PropName="5154652";
			payPoint="4";
			payPointLT="005";
			payPointMM="30000891885005";
			payPointJidi="003";
		}else if("5".equals(payid)){
			ProDesc="购买钻石1200";
			ProPrice="2000";
			PropName="5154653";
			payPoint="5";
			payPointLT="006";
			payPointMM="30000891885006";
			payPointJidi="004";
		}else if("6".equals(payid)){
			ProDesc="购买超级道具礼包";
			ProPrice="1000";
			PropName="5154654";
			payPoint="6";
			payPointLT="007";
			payPointMM="30000891885007";
			payPointJidi="005";
		}else if("7".equals(payid)){
			ProDesc="双倍金币";
			ProPrice="400";
			PropName="5154655";
			payPoint="7";
			payPointLT="008";
			payPointMM="30000891885008";
			payPointJidi="006";
		}else if("8".equals(payid)){
			ProDesc="死亡复活";
			ProPrice="100";
			PropName="5154656";
			payPoint="8";
			payPointLT="009";
			payPointMM="30000891885009";
			payPointJidi="007";
		}else if("9".equals(payid)){
			ProDesc="购买闪电10";
			ProPrice="100";
			PropName="5154649";
			payPoint="9";
			payPointLT="002";
			payPointMM="30000891885002";
			payPointJidi="001";
		}else if("11".equals(payid)){
			ProDesc="'究极冒险飞翼礼包";
			ProPrice="2900";
			PropName="TOOL12";
			payPoint="11";
			payPointLT="012";
			payPointMM="30000891885012";
			payPointJidi="010";
		}else if("10".equals(payid)){
			ProDesc="'合金战车礼包";
			ProPrice="1000";
			PropName="TOOL13";
			payPoint="10";
			payPointLT="013";
			payPointMM="30000891885013";
			payPointJidi="011";
		}else if("12".equals(payid)){
			ProDesc="'关卡翻牌";
			ProPrice="200";
			PropName="TOOL14";
			payPoint="12";
			payPointLT="014";
			payPointMM="30000891885014";
			payPointJidi="012";
		}
		    // Reset on every call, so an earlier false value does not carry over; for example, "7"
		    // ends as false and "8" ends as true.
		    isRepeat = true;
	        if("7".equals(payid)){
	        	isRepeat = false;
			}
	        if("10".equals(payid)){
	        	isRepeat = false;
			}
	        if("11".equals(payid)){
	        	isRepeat = false;
			}
		// The SDK calls are posted with runOnUiThread, so Context can return before any payment
		// screen opens.
		if(carrierType == 1){
			runOnUiThread(new Runnable() {
				public void run() {
	        		GameInterface.doBilling(MainActivity.this, true, isRepeat, payPointJidi, null, payCallback = new GameInterface.IPayCallback() {
	    				public void onResult(int resultCode, String billingIndex, Object obj) {
	    					String result="";
	    					// Result code 1 means success and 2 means failure; every other code is
	    					// treated as a cancel and is also reported to Unity as a failure.
	    					switch (resultCode) {
	    					case 1://success
	    						result = "购买道具：[" + billingIndex + "] 成功！";
	    						
	    						UnityPlayer.UnitySendMessage("UI Root","Handler_PaySucceed", payPoint);
	    						break;
	    					case 2://fail
	    						result = "购买道具：[" + billingIndex + "] 失败！";
	    						UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
	    						break;
	    					default://cancel
	    						result = "购买道具：[" + billingIndex + "] 取消！";
	    						UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
	    						break;
	    					}
	    					Toast.makeText(MainActivity.mContext, result, Toast.LENGTH_SHORT).show();
	    				}
	    				
	    			});
				}
			});
		}
		// Results for this path arrive in paylistener.
		if(carrierType == 2){
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.getInstances().pay(mContext, payPointLT, new paylistener());
				}
			});
		}
		// The map is built here and declared final so that the Runnable can capture it; the pay
		// callbacks read back its "toolsDesc" key.
		if(carrierType == 3){
			final HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", PropName);
			payParams.put("toolsPrice", ProPrice);
			payParams.put("toolsDesc", ProDesc);
			runOnUiThread(new Runnable() {
				public void run() {
					pay(payParams);
				}
			});
		}
	}
	/**
	 * Every outcome sets the message on one shared dialog builder, shows it and notifies Unity; a
	 * cancel is reported to Unity as a failure.
	 */
	private void pay(HashMap<String, String> payParams) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		EgamePay.pay(mContext, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付成功");
				dialog.show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PaySucceed", payPoint);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付失败"
						+ "：错误代码：" + errorInt);
				dialog.show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付已取消");
				dialog.show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
			}
		});
	}
	/**
	 * Tries to launch the installed app with package egameAppPackageName; if that launch throws,
	 * the catch opens the web page in a viewer instead.
	 */
	public void more_game() {
		try {
		Intent intent = getPackageManager().getLaunchIntentForPackage(egameAppPackageName);
		startActivity(intent);
		} catch (Exception e) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://play.cn/"));
		startActivity(intent);
		}
	}
	/**
	 * Only reports the exit to the statistics SDK; the activity is not finished here.
	 */
	public void exit_game() {
		QHStatDo.OnExit();
	}
	/**
	 * Returns the pay point of the latest Context call; MyApplication's Unicom listener uses it to
	 * label its results for Unity.
	 */
	public String GetPoint() {
		return payPoint;
	}

    /**
     * Flag 1 means success, 2 failure and 3 cancel; any other flag shows no toast and sends
     * nothing to Unity.
     */
    private class paylistener implements Utils.UnipayPayResultListener{

		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			if(flag == 1){
				Toast.makeText(MainActivity.mContext, "支付成功", 1000).show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PaySucceed", payPoint);
			}else if(flag == 2){
				Toast.makeText(MainActivity.mContext, "支付失败", 1000).show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
			}else if(flag == 3){
				Toast.makeText(MainActivity.mContext, "支付取消", 1000).show();
				UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", payPoint);
			}
		} 
	}
    public void onGotUserInfo(QihooUserInfo info){
    	mQihooUserInfo = info;
    }
    /**
     * Requests user info with the current mAccessToken and the app key. On a valid reply, only the
     * id is copied into the info parsed from the login result, which is then stored through
     * onGotUserInfo. A null or invalid reply leaves mQihooUserInfo as it was.
     */
    private void getUserInfo(final QihooUserInfo info) {
        QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
        /*
         * 向服务器请求用户信息
         */
        userInfoTask.doRequest(this,mAccessToken,Matrix.getAppKey(this),new QihooUserInfoListener() {
            @Override
            public void onGotUserInfo(QihooUserInfo userinfo) {
                if (null != userinfo) {
                    if (userinfo.isValid()){
                        info.setId(userinfo.getId());
                        MainActivity.this.onGotUserInfo(info);
                    }
                }
            }
        });
    }

	@Override
	protected void onDestroy() {
		// The Matrix SDK is released before the activity's own teardown.
		Matrix.destroy(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doSdkQuit(mIsLandscape);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Uses mLoginCallbackSupportOffline, which hands every non-offline result on to
     * mLoginCallback.
     */
    protected void doSdkLogin(boolean isLandScape) {
        this.mIsInOffline = false;
        Intent i = getLoginIntent(isLandScape);
        IDispatcherCallback callback = this.mLoginCallbackSupportOffline;
        Matrix.execute(this, i, callback);
    }

    protected void doSdkSwitchAccount(boolean isLandScape) {
        Intent i = getSwitchAccountIntent(isLandScape);
        IDispatcherCallback callback = this.mAccountSwitchSupportOfflineCB;
        Matrix.invokeActivity(this, i, callback);
    }
    /**
     * On a non-cancelled result, clears the offline flag and the stored user info before parsing,
     * so a failed fetch leaves no stale user.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (isCancelLogin(data)){
                return;
            }
            mIsInOffline = false;
            mQihooUserInfo = null;
            QihooUserInfo info = parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if (!TextUtils.isEmpty(mAccessToken)){
                getUserInfo(info);
            }
        }
    };

    /**
     * Reads data.mode. For "offline", the parsed user info is stored directly, with no token and
     * no server request. If there is no "data" object, the code throws, logs the error and does
     * nothing else.
     */
    private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (isCancelLogin(data)){
                return;
            }
            try {
                JSONObject joRes = new JSONObject(data);
                JSONObject joData = joRes.getJSONObject("data");
                String mode = joData.optString("mode", "");
                if (!TextUtils.isEmpty(mode)
                        && mode.equals("offline")){
                    mIsInOffline = true;
                    mQihooUserInfo = parseUserInfoFromLoginResult(data);
                }else{
                    mLoginCallback.onFinished(data);
                }
            }catch (Exception e){
                Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
            }
        }
    };

    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (isCancelLogin(data)){
                return;
            }
            QihooUserInfo info = parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if (!TextUtils.isEmpty(mAccessToken)){
                getUserInfo(info);
            }
        }
    };
    /**
     * Handled like mLoginCallback, except that mQihooUserInfo and mIsInOffline keep their earlier
     * values until getUserInfo replaces the info.
     */
    private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (isCancelLogin(data)){
                return;
            }
            QihooUserInfo info = parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if (!TextUtils.isEmpty(mAccessToken)){
                getUserInfo(info);
            }
        }
    };

    /**
     * Returns false when no view with that id exists in the layout.
     */
    private boolean getCheckBoxBoolean(int id){
        CheckBox cb = (CheckBox)findViewById(id);
        if(cb != null){
            return cb.isChecked();
        }

        return false;
    }

    private Intent getLoginIntent(boolean isLandScape){
        //login_show_close_icon 用来设置登录图标是否显示
        //support_offline是否支持离线登录
        //show_autologin_switch设置自动登录图标是否显示
        //hide_wellcom是否去掉用户登录成功以后系统自动弹出的欢迎
        //ui_background_pictrue设置界面背景
        //autologin_noui 设置自动登录时是否需要图形界面
        //show_dlg_on_failed_autologin, 如果自动登录失败，是否显示登录界面
        Intent intent = new Intent(this,ContainerActivity.class);
        intent.putExtra("screen_orientation",isLandScape);
        intent.putExtra("function_code",257);
        intent.putExtra("login_show_close_icon",true);
        intent.putExtra("support_offline",false);
        intent.putExtra("show_autologin_switch",false);
        intent.putExtra("hide_wellcom",false);
        intent.putExtra("ui_background_pictrue", "" );
        intent.putExtra("autologin_noui", false);
        intent.putExtra("show_dlg_on_failed_autologin", false);
        intent.putExtra("social_share_debug",false);
        return intent;
    }

    private Intent getSwitchAccountIntent(boolean isLandScape){
        Intent intent = new Intent(this,ContainerActivity.class);
        intent.putExtra("screen_orientation",isLandScape);
        intent.putExtra("function_code",258);
        intent.putExtra("login_show_close_icon",false);
        intent.putExtra("support_offline",false);
        intent.putExtra("hide_wellcom",false);
        intent.putExtra("ui_background_pictrue", "" );
        intent.putExtra("social_share_debug",false);
        return intent;
    }
    /**
     * A missing errno is read as -1 and so counts as a cancel: {"errno":0} returns false, but {}
     * returns true. Unparsable data returns false, so callers continue and rely on their own
     * parsing to fail.
     */
    private boolean isCancelLogin(String data){
        try{
            JSONObject joRes = new JSONObject(data);
            int errno = joRes.optInt("errno", -1);
            if (-1 == errno)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
    /**
     * A "which" value of 0 keeps the game running; any other value, including a missing one (-1),
     * finishes the activity. A JSON parse failure is printed and leaves the activity open.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback()
    {
        @Override
        public void onFinished(String data)
        {
            try
            {
                JSONObject json = new JSONObject(data);
                int which = json.optInt("which", -1);
                json.optString("label");
                switch (which){
                    case 0:
                        break;
                    default:
                        MainActivity.this.finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * The quit screen's choice comes back through mQuitCallback.
     */
    protected void doSdkQuit(boolean isLandScape){
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050);
        bundle.putString("ui_background_pictrue", "");

        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(this, intent, this.mQuitCallback);
    }
    /**
     * Follows the path data.user_login_res.data.accessinfo.user_me. If any level is missing, an
     * exception is thrown, and the method returns null.
     */
    private QihooUserInfo parseUserInfoFromLoginResult(String LoginRes)
    {
        try {
            JSONObject joRes = new JSONObject(LoginRes);
            JSONObject joData = joRes.getJSONObject("data");
            JSONObject joUserReg = joData.getJSONObject("user_login_res");
            JSONObject joRegData = joUserReg.getJSONObject("data");
            JSONObject joAccess = joRegData.getJSONObject("accessinfo");
            JSONObject joUserMe = joAccess.getJSONObject("user_me");
            return QihooUserInfo.parseUserInfo(joUserMe);
        } catch (Exception e) {
            e.printStackTrace();
        }
  
        return null;
    }
    /**
     * Returns null when data.access_token is absent, which makes the callers' TextUtils.isEmpty
     * check skip the user-info request.
     */
    private String parseAccessTokenFromLoginResult(String LoginRes){
        try {
            JSONObject joRes = new JSONObject(LoginRes);
            JSONObject joData = joRes.getJSONObject("data");
            return joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Stops with a toast unless checkLoginInfo passes. The request's callback is empty, so its
     * result is dropped.
     */
    protected void doSdkGetUserInfo(QihooUserInfo usrinfo)
    {
        if (!checkLoginInfo(usrinfo)) {
            return;
        }
        Intent i = getUserInfoIntent();
        Matrix.execute(this, i, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
            }
        });
    }
    private Intent getUserInfoIntent() {
        Intent intent = new Intent();
        intent.putExtra("function_code", 515);
        return intent;
    }
    /**
     * Needs the same login check as doSdkGetUserInfo; no callback is given, so nothing is returned
     * to the game.
     */
    protected void doSdkBBS(QihooUserInfo usrinfo, boolean isLandScape) {
        if (!checkLoginInfo(usrinfo)) {
            return;
        }
        Intent intent = getBBSIntent(isLandScape);
        Matrix.invokeActivity(this, intent, null);
    }
    private Intent getBBSIntent(boolean isLandScape) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2049);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    /**
     * In offline mode this passes whatever info is given; otherwise it needs non-null, valid info
     * and shows a toast when refusing.
     */
    private boolean checkLoginInfo(QihooUserInfo info){
        boolean ret = true;
        if (!mIsInOffline && (info == null || !info.isValid())){
            Toast.makeText(this, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }
}
