/*
 * Receives crash notices from sandboxed processes over a local socket and turns each into a
 * per-package log file written on a separate handler thread. DebuggerdThread accepts a connection,
 * reads the crashing thread id, signal and code, checks the peer against the service, runs the
 * native crash steps and calls report. report throttles each package and queues a CrashInfo to
 * CrashHandler, which writes the log, passes the status to listeners and quits its thread after
 * five idle seconds. The handler thread and handler are created and torn down under the
 * CrashReporter.class lock.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.ClientEnvironment;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.s.service.CrashCallback;
import com.melvabex.sandbox.s.service.SandboxServiceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CrashReporter {
	/**
	 * Time of the last successful log per package, read by report for its 10-second throttle and
	 * written on the crash thread, hence the synchronized map.
	 */
	private Map<String, Long> lastLogTimes;
	private HandlerThread handlerThread;
	private Handler handler;
	private Context context;
	private static CrashReporter instance;
	private DebuggerdThread debugThread;
	private SandboxServiceManager service;
	/**
	 * Listeners are held weakly, and cleared references are pruned the next time notifyListeners
	 * walks the set.
	 */
	private Set<WeakReference<CrashListener>> listeners;

	/**
	 * Status values from writeCrashLog: 0 written, -2 storage not mounted, -3 writing failed, -4
	 * temp file not created; report sends -1 for an empty package name.
	 */
	public interface CrashListener {
		void onCrash(String packageName, int status);//0: log written, negative: log failed
	}
	
	
	private void notifyListeners(String packageName, int status) {
		if (listeners.size() > 0) {
			synchronized(listeners) {
				Iterator<WeakReference<CrashListener>> iterator = listeners.iterator();
				while (iterator.hasNext()) {
					CrashListener listener = iterator.next().get();
					if (listener != null) {
						listener.onCrash(packageName, status);
					} else iterator.remove();
				}
			}
		}
	}
	
	
	/**
	 * Starts the socket listener at once; reached only through getInstance, which passes the
	 * application context so the singleton holds no shorter-lived context.
	 */
	private CrashReporter(Context context) {
		this.context = context;
		lastLogTimes = Collections.synchronizedMap(new HashMap<String, Long>());
		debugThread = new DebuggerdThread();
		listeners = new HashSet<>();
		debugThread.start();
	}
	
	public static synchronized CrashReporter getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReporter(context.getApplicationContext());
		}
		return instance;
	}
	
	public static File getLogFile(Context context, String packageName) {
		// The result is used as a directory per package under the external "log" folder;
		// writeCrashLog creates it and puts timestamped logs inside.
		return new File(context.getExternalFilesDir("log"), packageName);
	}
		
	public static File createTempLogFile(Context context) {
		File ret = null;
		try {
			// The temp file sits in the same "log" folder as the package directories, so it can
			// later be renamed into one; null on failure becomes status -4.
			ret = File.createTempFile(".crashlog", "", context.getExternalFilesDir("log"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	final class CrashHandler extends Handler {
		private CrashReporter owner;
		
		public CrashHandler(Looper looper) {
			super(looper);
			this.owner = CrashReporter.this;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://write the crash log.
					owner.notifyListeners(((CrashInfo)msg.obj).tag, writeCrashLog((CrashInfo)msg.obj));
					// Only after the last queued write is an idle stop scheduled, and it replaces
					// any earlier one, so the thread quits 5 s after the final write.
					if (!hasMessages(1)) {
						removeMessages(2);
						sendEmptyMessageDelayed(2, 5000);
					}
					break;
				case 2://stop the idle crash thread.
					// Taken with the same lock as report, so report cannot post to the handler
					// between this check and the nulling; a later report simply builds a new
					// thread.
					synchronized(CrashReporter.class) {
						if (!hasMessages(1)) {
							removeMessages(2);
							owner.handlerThread.quit();
							owner.handlerThread = null;
							owner.handler = null;
						}
					}
					break;
			}
		}
	}
	
	public final class DebuggerdThread extends Thread {
		private LocalServerSocket serverSocket;
		private boolean running;
		private CrashReporter owner;
		
		public DebuggerdThread() {
			super();
			running = true;
			this.owner = CrashReporter.this;
			setName("sandbox_debuggerd");
		}
		
		@Override
		public final void run() {
			super.run();
			try {
				serverSocket = new LocalServerSocket("sandbox_debuggerd");
			} catch (IOException e) {
				e.printStackTrace();
				// With no server socket the accept loop is skipped entirely.
				running = false;
			}
			while (running) {
				LocalSocket clientSocket = null;
				try {
					clientSocket = serverSocket.accept();
					// request: thread id, signal number, signal code
					Credentials cre = clientSocket.getPeerCredentials();
					byte[] buffer = new byte[12];
					ByteBuffer buf = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder());
					clientSocket.getInputStream().read(buffer);
					int tid = buf.getInt();
					int signo = buf.getInt();
					int code = buf.getInt();
					
					// An existing /proc task directory shows that the thread id belongs to the
					// connecting pid.
					File taskDir = new File(String.format(Locale.ENGLISH, "/proc/%d/task/%d", cre.getPid(), tid));
					boolean success = false;
					SandboxServiceManager.ProcessRecord info = null;
					if (taskDir.exists()) {
						info = owner.service.getProcessRecord(cre.getPid());
						if (info != null && info.packageName != null) {
							success = NativeUtils.nativePrepareCrashReport(cre.getPid(), tid);
						}
					}
					try {
						// A single byte answers the client whether or not the crash was accepted,
						// before the native report runs.
						clientSocket.getOutputStream().write(0);
					} catch(Exception e) { }
					clientSocket.close();
					if (success) {
						NativeUtils.nativeCrashReport(cre.getPid(), tid, signo, code);
						// Whether the process has an activity is passed to report as hasActivity
						// and to the crash callback as the fatal flag.
						boolean fatal = owner.service.hasActivity(cre.getPid());
						owner.report(info.vuid, info.packageName, null, 0, fatal);
						CrashCallback event = SandboxServiceManager.getCrashCallback();
						if (event != null) {
							event.onAppCrashed(info.packageName, fatal);
						}
						PluginHelper.increaseCrashRecord(ClientEnvironment.getContext(), info.packageName);
						Object[] logging = {info.packageName, fatal};
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (clientSocket != null) {
						try {
							clientSocket.close();
						} catch (IOException ignored) { }
					}
				}
			}
			
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs on the crash thread and returns one of the listener status codes.
	 */
	private int writeCrashLog(CrashInfo crashInfo) {
		int ret = 0;
		if (TextUtils.isEmpty(crashInfo.tag)) {
			return -1;
		}
		if (! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return -2;//no available sdcard.
		File logFile = getLogFile(context, crashInfo.tag);
		Object[] logging1 = {logFile.getAbsolutePath()};
		if (!logFile.exists()) {
			logFile.mkdirs();
		}
		File tempFile = createTempLogFile(context);
		if (tempFile == null || !tempFile.exists()) {
			ret = -4;//create temp log file failed.
		} else {
			boolean success = false;
			PrintWriter pw = null;
			try {
				long now = System.currentTimeMillis();
				// The recorded crash time is taken before the optional delay, so it marks when the
				// write began, not when logcat ran.
				if (crashInfo.delayMillis > 0)
					Thread.sleep(crashInfo.delayMillis);
				// logcat dumps the last 1000 lines of the main buffer into the temp file; the
				// writer then opens it in append mode so the crash info follows the dump.
				Process p = Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + tempFile.getAbsolutePath());
				p.waitFor();
				FileWriter fw = new FileWriter(tempFile.getAbsolutePath(), true);
				pw = new PrintWriter(fw);
				pw.write("\n\n--------crash info start-------\n");
				pw.write("crash vuid=" + crashInfo.vuid + "\n");
				pw.write("crash did=" + ((service != null) ? service.getDeviceId() : null) + "\n");
				pw.write("crash hasactivity=" + crashInfo.hasActivity + "\n");
				pw.write("crash time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(now)) + "\n");
				if (crashInfo.message != null)
					pw.append(crashInfo.message);
				pw.write("--------crash info end-------\n");
				if (crashInfo.activityStack != null) {
					pw.write("\n--------activity stack start-------\n");
					pw.write(crashInfo.activityStack);
					pw.write("--------activity stack end-------\n");
				}
				pw.flush();
				pw.close();
				//clear older logs.
				File[] files = logFile.listFiles();
				// Names are log_ plus a zero-padded timestamp, so the smallest name is the oldest;
				// with 5 files present one is deleted, and after the new one is added 5 remain.
				if (files != null && files.length >= 5) {
					File oldestFile = null;
					for (File f: files) {
						if (oldestFile == null || oldestFile.getName().compareTo(f.getName()) > 0) {
							oldestFile = f;
						}
					}
					if (oldestFile != null) {
						oldestFile.delete();
					}
				}
				logFile = new File(logFile, "log_" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date()));
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				tempFile.renameTo(logFile);
				// Updated only on the success path, so a failed write does not throttle the next
				// report for that package.
				lastLogTimes.put(crashInfo.tag, System.currentTimeMillis());
				Object[] logging2 = {crashInfo.tag};
				success = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (!success) {
				if (pw != null) pw.close();
				tempFile.delete();
				ret = -3;//write log failed.
			}
		}
		return ret;
		
	}

	
	public void report(int vuid, String packageName, String message, int delayMillis, boolean hasActivity) {
		// Throttle stays on in this overload.
		report(vuid, packageName, message, delayMillis, hasActivity, false);
	}
	
	public void report(int vuid, String packageName, String message, int delayMillis, boolean hasActivity,
			boolean dontCheckTime) {
		if (!TextUtils.isEmpty(packageName)) {
			Long lastTime = lastLogTimes.get(packageName);
			// Example: a log finished at time t drops a report at t+9 s for the same package,
			// while one at t+10 s is queued.
			if (dontCheckTime || lastTime == null || System.currentTimeMillis() - lastTime >= 10 * 1000) {
				synchronized (CrashReporter.class) {
					if (handlerThread == null) {
						handlerThread = new HandlerThread("crashthread");
						handlerThread.start();
						handler = new CrashHandler(handlerThread.getLooper());
					}
					// Cancels a pending idle stop so the thread is kept for the new message.
					handler.removeMessages(2);
					Message msg = Message.obtain();
					CrashInfo crash = new CrashInfo();
					crash.vuid = vuid;
					crash.delayMillis = delayMillis;
					crash.tag = packageName;
					crash.message = message;
					// The activity stack is taken now, on the caller's thread, not when the log is
					// written.
					crash.activityStack = (service != null)? service.getActivityStack() : null;
					crash.hasActivity = hasActivity;
					msg.what = 1;
					msg.obj = crash;
					handler.sendMessage(msg);
				}
			} else {
				Object[] logging = {packageName};
			}
		} else {
			// An empty package name writes nothing and tells listeners -1 straight away.
			notifyListeners(packageName, -1);
		}
	}
	
	public void setService(SandboxServiceManager manager) {
		this.service = manager;
	}
}
