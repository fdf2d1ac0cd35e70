/*
 * Singleton that installs itself as the process-wide uncaught exception handler once init runs,
 * and remembers the handler that was set before it. Each uncaught exception is passed on to that
 * earlier handler; when there was none, the process is killed directly.
 */
package com.jt.liaop.core.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context appContext;
	
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}
	
	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		appContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if ( defaultHandler != null ) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
	        android.os.Process.killProcess(android.os.Process.myPid());
	    }
	}
}
