/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the notifiers the game sets. The adapters report through getXxxNotifier(); a result reported
 * before the game set that notifier is kept and handed to it when it is set.
 */
public class QuickSDK {
	private static final QuickSDK instance = new QuickSDK();
	private final Map<Class<?>, Object> notifiers = new HashMap<Class<?>, Object>();
	private final Map<Class<?>, List<Object[]>> pending = new HashMap<Class<?>, List<Object[]>>();
	private boolean landScape;

	public static QuickSDK getInstance() {
		return instance;
	}

	public void setIsLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	public boolean isShowExitDialog() {
		return QuickSdkApplication.factory().adtSdk().isShowExitDialog();
	}

	private synchronized QuickSDK set(Class<?> type, Object notifier) {
		notifiers.put(type, notifier);
		List<Object[]> calls = pending.remove(type);
		if (calls != null) {
			for (Object[] call : calls) {
				invoke(notifier, (Method) call[0], (Object[]) call[1]);
			}
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	private <T> T get(final Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(this, args);
			}
			Object notifier;
			synchronized (this) {
				notifier = notifiers.get(type);
				if (notifier == null) {
					if (!pending.containsKey(type)) {
						pending.put(type, new ArrayList<Object[]>());
					}
					pending.get(type).add(new Object[]{method, args});
					return null;
				}
			}
			invoke(notifier, method, args);
			return null;
		});
	}

	private static void invoke(Object notifier, Method method, Object[] args) {
		try {
			method.invoke(notifier, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public QuickSDK setInitNotifier(InitNotifier n) { return set(InitNotifier.class, n); }
	public QuickSDK setLoginNotifier(LoginNotifier n) { return set(LoginNotifier.class, n); }
	public QuickSDK setLogoutNotifier(LogoutNotifier n) { return set(LogoutNotifier.class, n); }
	public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) { return set(SwitchAccountNotifier.class, n); }
	public QuickSDK setPayNotifier(PayNotifier n) { return set(PayNotifier.class, n); }
	public QuickSDK setExitNotifier(ExitNotifier n) { return set(ExitNotifier.class, n); }

	public InitNotifier getInitNotifier() { return get(InitNotifier.class); }
	public LoginNotifier getLoginNotifier() { return get(LoginNotifier.class); }
	public LogoutNotifier getLogoutNotifier() { return get(LogoutNotifier.class); }
	public SwitchAccountNotifier getSwitchAccountNotifier() { return get(SwitchAccountNotifier.class); }
	public PayNotifier getPayNotifier() { return get(PayNotifier.class); }
	public ExitNotifier getExitNotifier() { return get(ExitNotifier.class); }
}
