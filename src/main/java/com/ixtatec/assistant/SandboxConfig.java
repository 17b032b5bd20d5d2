/*
 * Static settings: class names of proxy components, sandbox names and labels, a package-to-type
 * table, media MIME prefixes, and a set of flags and limits. The activity, dialog and service
 * names append "$P" to the proxy class name, which in Java's naming refers to a nested class P of
 * each, while the job, pending-intent and shortcut names use the proxy class itself. Most fields
 * are not final and can be changed at runtime.
 */
package com.ixtatec.assistant;

import com.melvabex.sandbox.b.AppTypes;
import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.c.proxy.DialogProxy;
import com.melvabex.sandbox.c.proxy.ServiceProxy;
import com.melvabex.sandbox.s.proxy.JobProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentActivityProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentReceiverProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentServiceProxy;
import com.melvabex.sandbox.s.proxy.ShortcutProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SandboxConfig {
	public static final String activityProxyName = ActivityProxy.class.getName() + "$P";
	public static final String dialogProxyName = DialogProxy.class.getName() + "$P";
	public static final String serviceProxyName = ServiceProxy.class.getName() + "$P";
	/**
	 * Same value as serviceProxyName.
	 */
	public static final String defaultProxyName = serviceProxyName;
	public static String sandboxName = "sandbox";
	
	public static final String jobProxyName = JobProxy.class.getName();
	public static final String pendingActivityProxyName = PendingIntentActivityProxy.class.getName();
	public static final String pendingServiceProxyName = PendingIntentServiceProxy.class.getName();
	public static final String pendingReceiverProxyName = PendingIntentReceiverProxy.class.getName();
	public static final String shortcutProxyName = ShortcutProxy.class.getName();
	
	public static String sandboxDirName = "sandbox";
	public static String sandboxLabel = "sandbox";
	/**
	 * Eight hours, 28,800,000 ms.
	 */
	public static final long eightHoursMillis = TimeUnit.HOURS.toMillis(8);
	/**
	 * Keyed by package name with an AppTypes constant as value; the static block fills two
	 * entries.
	 */
	public static Map<String, Integer> packageTypes;
	/**
	 * Each prefix ends with a slash, so a type such as "image/png" matches "image/" by its start.
	 */
	public static Set<String> mimePrefixes;
	
	static {
		packageTypes = new HashMap<String, Integer>();
		packageTypes.put("com.tencent.mm", AppTypes.WECHAT);
		packageTypes.put("com.tencent.mobileqq", AppTypes.QQ);
		mimePrefixes = new HashSet<String>();
		mimePrefixes.add("image/");
		mimePrefixes.add("video/");
		mimePrefixes.add("audio/");
	}
	
	public static boolean flagP = false;
	public static boolean flagQ = false;
	public static boolean flagR = true;
	public static boolean flagS = false;
	public static int maxProcesses = 16;
	public static boolean flagU = false;
	public static String tagPrefix = "(sandbox)";
	
	public static String sandbox64Package = "com.melvabex.sandbox64";
	public static String sandbox64HelperName = "sandbox64Helper";
	public static boolean flagY = false;
	
	public static int defaultId = -1;
	public static int defaultMode = 1;
}
