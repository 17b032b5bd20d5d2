/*
 * One crash's details, queued by report and written by writeCrashLog.
 */
package com.ixtatec.assistant;

final class CrashInfo {
		public int vuid;
		public int delayMillis;
		public String tag;
		public String message;
		public String activityStack;
		public boolean hasActivity;
		
		CrashInfo() {
			delayMillis = 0;
		}
	}
