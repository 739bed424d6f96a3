/*
 * Installs a process-wide uncaught-exception handler. For each crash it records an "exception"
 * event holding the throwable's text and its flattened stack trace, sent through the game or the
 * track recorder according to the business type. It then hands the crash on to the handler that
 * was installed before it.
 */
package com.reyun.report;

import com.reyun.common.ReYunConst.BusinessType;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.ReYunTrack;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private BusinessType businessType;
	
	private Map extras = new HashMap();
	
	/**
	 * Only the first call creates and registers the handler. A later call can only switch the type
	 * from Track to Game, never back.
	 */
	public static void install(BusinessType type) {
		
		
		if(instance == null) {
			instance = new CrashReporter(type);
		}
		
		if(instance.businessType == BusinessType.Track && type == BusinessType.Game) {
			instance.businessType = type;
		}
	}
	
	private CrashReporter(BusinessType type) {
		businessType = type;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		extras.put("reason", ex.toString());
		
		StackTraceElement[] stackInfo = ex.getStackTrace();
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < stackInfo.length; i++) {
			// Frames are joined with single spaces into one string, which ends with a trailing
			// space.
			sBuilder.append(stackInfo[i].toString() + " ");
		}
		
		extras.put("callstack", sBuilder.toString());
		
		if(businessType == BusinessType.Game) {
			ReYunGame.recordEvent("exception", extras);
		} else if(businessType == BusinessType.Track) {
			ReYunTrack.recordEvent("exception", extras);
		}
		
		// Passing the crash on keeps the platform's normal crash handling after the event is
		// recorded.
		defaultHandler.uncaughtException(thread, ex);
	}

}
