/*
 * At process start, reads the SIM subscriber id and prepares the billing backend matching its
 * prefix before any activity is created. For 46000 or 46002 it loads a native library. For 46001
 * it initializes the Utils SDK with a listener that toasts the outcome and reports it to Unity's
 * "UI Root", using the pay point from m_MainActivity.GetPoint(). The carrierType values match the
 * ones MainActivity computes.
 */
package com.dormefen.tkdz.qihu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

public class MyApplication extends Application{

	private static Activity m_activity = null;
	private int carrierType;
	private MainActivity m_MainActivity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
	    String imsi = telManager.getSubscriberId();  
	    if (imsi != null) {  
	        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {  
	            // Application.onCreate runs before MainActivity.onCreate, so the library is loaded
	            // before that activity's GameInterface.initializeApp.
	            System.loadLibrary("megjb");
	            carrierType=1;
	        }else if (imsi.startsWith("46001")) {
	        	carrierType=2;
	        	Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
					
					@Override
					public void PayResult(String paycode, int flag, int flag2, String error) {
						// Flag 1 means success, 2 failure and 3 cancel; any other flag shows no
						// toast and sends nothing to Unity.
						if(flag == 1){
							Toast.makeText(m_activity, "支付成功", 1000).show();
							UnityPlayer.UnitySendMessage("UI Root","Handler_PaySucceed", m_MainActivity.GetPoint());
						}else if(flag == 2){
							Toast.makeText(m_activity, "支付失败", 1000).show();
							UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", m_MainActivity.GetPoint());
						}else if(flag == 3){
							Toast.makeText(m_activity, "支付取消", 1000).show();
							UnityPlayer.UnitySendMessage("UI Root","Handler_PayFailed", m_MainActivity.GetPoint());
						}
			            Log.d(error, "error");
			            Log.d(error, "error");
			            Log.d(Integer.toString(flag), "flag");
			            Log.d(Integer.toString(flag), "flag");
			            Log.d(Integer.toString(flag2), "flag2");
			            Log.d(Integer.toString(flag2), "flag2");
					}
				});
	        } else if (imsi.startsWith("46003")) {
	        	carrierType=3;
	        }
	    }
	}
	/**
	 * Returns 0 when the subscriber id was null or matched no prefix.
	 */
	public int GetN() {
		return carrierType;
	}
	public static Object getActivity() {
        return m_activity;
    }

}
