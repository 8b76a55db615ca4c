/*
 * Runs as an Android service whose lifecycle callbacks are passed to a delegate object that
 * UnipayAccountPlatform loads, with each callback invoked by method name through the platform.
 * onCreate loads the delegate and stops the service if loading fails; onStart tries the load
 * again. Callbacks that return a value use the delegate's answer only when it is non-null and
 * meaningful, and otherwise fall back to the Service default. Every forwarded call goes through
 * callLocalMethod.
 */
package com.teltavik.account.ui.generic;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.teltavik.account.UnipayAccountPlatform;
import com.teltavik.account.utils.OuterLog;

public class GenericFloatIconService extends Service {
	/**
	 * Delegate object, null until a load succeeds; every forwarding callback checks it first.
	 */
	private Object mLocalService;

	/**
	 * Can be called repeatedly: it returns true at once once loaded. On failure the field stays
	 * null, so a later call tries the load again.
	 */
	private boolean loadLocalService() {
		OuterLog.d(String.format("-S ls(%s)", mLocalService));

		// already loaded, just use it
		if (mLocalService != null) {
			return true;
		}

		// load original service
		final UnipayAccountPlatform platform = UnipayAccountPlatform.getPlatform();
		if (platform == null) {
			OuterLog.e("invalid platform!");
			return false;
		}

		mLocalService = platform.loadLocalService(this, 0);
		OuterLog.d(String.format("loadLocalService returns (%s)", mLocalService));
		if (mLocalService != null) {
			return true;
		}

		// error return
		OuterLog.e("failed!");
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so binding is never passed to the delegate.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		OuterLog.d("-S");

		// load original service
		this.loadLocalService();
		// Without a delegate, every callback would only run the Service defaults, so the service
		// stops itself.
		if (mLocalService == null) {
			Log.e("floaticonservice", "NOT here, bye");
			this.stopSelf();
			return;
		}

		// forward to the local service
        if (mLocalService != null) {
        	callLocalMethod("onCreate", new Class[] {
        	 	}, new Object[] {
        	 	});
			return;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		OuterLog.d("-S");

		// load original service
		this.loadLocalService();

		// if we loaded ok
        if (mLocalService != null) {
			callLocalMethod("onStart", new Class[] {
					Intent.class, int.class
	 		}, new Object[] {
					intent, startId
	 		});
        	
			return;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// if all ok
		if (mLocalService != null) {
			// use the local service's result unless it is null or zero
			final Object ret = callLocalMethod("onStartCommand", new Class[] {
					Intent.class, int.class, int.class
				}, new Object[] {
					intent, flags, startId
				});
			// Zero counts as no answer and falls through to the default; a non-zero result such as
			// 1 is returned as is. ret must be an Integer, or the cast throws ClassCastException.
			if (ret != null && (Integer)ret != 0) {
				return (Integer)ret;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}	

	@Override
	public void onDestroy() {
		Log.e("WML_TEST", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

		// if all ok
		if (mLocalService != null) {
			// ignore result
			callLocalMethod("onDestroy", new Class[] {
				}, new Object[] {
				});
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// if local service has handled it
		if (mLocalService != null) {
			// The delegate is asked for "onConfigurationChanged_" exactly as spelled; a true
			// result means it handled the change, and super is skipped.
			final Object ret = callLocalMethod("onConfigurationChanged_", new Class[] {
					Configuration.class,
				}, new Object[] {
					newConfig
				});
			if (ret != null && (Boolean)ret == true) {
				return;
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
        
		// ignore result
        if (mLocalService != null) {
			callLocalMethod("onLowMemory", new Class[] {
				}, new Object[] {
				});
		}
		super.onLowMemory();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// if local service has handled it
		if (mLocalService != null) {
			final Object ret = callLocalMethod("onUnbind", new Class[] {
					Intent.class
				}, new Object[] {
					intent
				});
			// Only a true result returns early; false or null defers to super.onUnbind.
			if (ret != null && (Boolean)ret == true) {
				return true;
			}
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		// ignore result
        if (mLocalService != null) {
			callLocalMethod("onRebind", new Class[] {
					Intent.class
				}, new Object[] {
					intent
				});
		}
		super.onRebind(intent);
	}

	/**
	 * Returns null when there is no delegate or no platform, so callers treat null as no result.
	 */
	private Object callLocalMethod(String name, Class<?>[] types, Object[] values) {
		if (mLocalService == null)
			return null;

		final UnipayAccountPlatform platform = UnipayAccountPlatform.getPlatform();
		if (platform == null)
			return null;

		return platform.callLocalServiceMethod(
			mLocalService, name, types, values);
	}

}
