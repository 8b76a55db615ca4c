package com.teltavik.account.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltavik.account.utils.OuterLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Loads the inner account implementation, com.teltavik.account.inner.AccountContext, through the
 * app's class loader, creates it and calls its public methods by name and exact parameter types.
 */
public class Loader
{
	public interface OnLoadResultListener
	{
		void onLoadResult(int code);
	}

	private static final String ACCOUNT_CONTEXT = "com.teltavik.account.inner.AccountContext";

	/**
	 * Set by recover and cleared by a successful create, so a failed create is retried once only.
	 */
	private static boolean recovered = false;

	private Context context;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public Loader(Context context)
	{
		this.context = context;
	}

	/**
	 * Reports 0 when the inner class loads and -1 when it does not, on the main thread.
	 */
	public void load(final OnLoadResultListener listener)
	{
		int code = 0;
		try
		{
			loadClass(context);
		}
		catch (ClassNotFoundException e)
		{
			OuterLog.exception(e);
			code = -1;
		}
		final int result = code;
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onLoadResult(result);
			}
		});
	}

	public static Object createAccountContext(Context context, String appId, String appSecret) throws Exception
	{
		Method m = loadClass(context).getMethod("createInstance", Context.class, String.class, String.class);
		Object accountContext = m.invoke(null, context, appId, appSecret);
		if (accountContext != null)
			recovered = false;
		return accountContext;
	}

	public static boolean canRecover(Context context)
	{
		return !recovered;
	}

	public static void recover(Context context)
	{
		OuterLog.d("[Loader.recover] retrying once");
		recovered = true;
	}

	public static Object callAccountContext(Object accountContext, String methodName, Class<?>[] argTypes, Object[] args)
	{
		return call(accountContext, methodName, argTypes, args);
	}

	public static Object callLocalActivity(Object activity, String methodName, Class<?>[] argTypes, Object[] args)
	{
		return call(activity, methodName, argTypes, args);
	}

	public static Object callLocalService(Object service, String methodName, Class<?>[] argTypes, Object[] args)
	{
		return call(service, methodName, argTypes, args);
	}

	private static Class<?> loadClass(Context context) throws ClassNotFoundException
	{
		return context.getClassLoader().loadClass(ACCOUNT_CONTEXT);
	}

	/**
	 * Throws only unchecked exceptions: a missing method or a failure inside it becomes a
	 * RuntimeException.
	 */
	private static Object call(Object target, String methodName, Class<?>[] argTypes, Object[] args)
	{
		try
		{
			return target.getClass().getMethod(methodName, argTypes).invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
