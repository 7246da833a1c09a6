/*
 * Installs a process-wide handler for uncaught exceptions that saves the stack trace to a file in
 * the cache directory and copies it, with a logcat dump, to the clipboard. init first records the
 * previous default handler and sets absolute file paths. It then hands any report left by an
 * earlier crash to the clipboard and deletes it, and dumps the current logcat into a log file on a
 * background thread. When a crash arrives, uncaughtException builds the report, writes the error
 * file, copies the error and log text with a toast, waits, and kills the process. The singleton's
 * paths and context are shared state, so init must run before the other calls.
 */
package org.cocos2dx.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.ThirdSdk;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured in init before this object replaces it, and used only when handleException
	 * declines.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
	private static CrashHandler INSTANCE = new CrashHandler();// CrashHandler实例
	private Context mContext;// 程序的Context对象
	private Map<String, String> infos = new HashMap<String, String>();
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private String logFilePath = "/ddt2Log.txt";
	private String errorFilePath = "/ddt2ErrorLog.txt";
	/**
	 * Static, so a value set before or after init applies to every later report; an empty string
	 * adds nothing.
	 */
	private static String dyParams = "";
	public static String url;
	public static final String TAG = "ddt2";

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {

	}

	/** extra text prepended to every crash report */
	public static void setDyParams(String dyParams) {
		CrashHandler.dyParams = dyParams;
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** 返回versionName */
	public synchronized static String getVersionName(Context context) {
		// Both version lookups print the trace and return a fallback ("" or 0) when the package
		// manager throws.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 返回versionCode */
	public synchronized static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {

		mContext = context;
		// The old handler must be read before setDefaultUncaughtExceptionHandler replaces it, or
		// the fallback would point back at this object.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		initLogcatLog();
	}

	/**
	 * 	create a new file at the given path with the given content
	 * 	if a previous file found with the same name, delete it
     */
	private void createFile(String path, String content) {

		File errFile = new File(path);
		try {

			// Deleting first means the file always starts empty; createNewFile then recreates it.
			if (errFile.exists()) {

				errFile.delete();
			}

			errFile.createNewFile();

			// With null or empty content, as initLogcatLog passes, the file is left empty and only
			// the log line is written.
			if (errFile.canWrite() && content != null && content.length() > 0) {

				try (FileOutputStream out = new FileOutputStream(errFile)) {
					out.write(content.getBytes());
				}
			} else {

				log("crash handler No permission to write file.");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	/**
	 * 	check if there is any log file found in the cache directory
	 * 	if error file is found, merge the contents with the log info	(if any)
	 * 	and copy them to the system clipboard, optionally informing the user
	 *
     */
	public void copyLogToSystem(boolean deleteFiles, boolean showToast) {

		log("CrashHandler copyLogToSystem");

		File errFile = new File(errorFilePath);
		String errorInfo = "";
		boolean hasErrFound = false;
		// The error file gates everything: without it nothing is copied, even if the logcat file
		// exists.
		if (errFile.isFile()) {

			errorInfo = "Error: " + getLog(errorFilePath);
			log("CrashHandler copyLogToSystem error " + errorInfo);
			hasErrFound = true;

			if (deleteFiles) {
				errFile.delete();
			}
		}

		if (!hasErrFound) {
			return;
		}

		File logFile = new File(logFilePath);
		if (logFile.isFile()) {

			if (hasErrFound)
				errorInfo += "\n\nLogCat: ";

			// Example: an error file holding "x" and a log holding "y" give "Error: x\n\n\nLogCat:
			// y\n", since getLog ends each line with "\n".
			errorInfo += getLog(logFilePath);
			log("CrashHandler copyLogToSystem log " + errorInfo);

			if (deleteFiles) {

				logFile.delete();
			}
		}

		//	copy the error info to system ClipBoard
		ThirdSdk.copyToSystem(errorInfo, false);

		if (showToast) {

			Thread tThread = new Thread() {

				public void run() {

					// A Toast needs a Looper on its thread, so this worker prepares one; loop then
					// blocks for good, keeping the thread alive while the toast shows.
					Looper.prepare();
					Toast.makeText(
							mContext,
							"发现错误信息，已存入系统剪贴板，粘贴查看。\n(An error message was found, it has been stored in the system clipboard, paste it to view.)",
							Toast.LENGTH_LONG).show();

					Looper.loop();
				}
			};

			tThread.start();
		}
	}

	/**
	 * 	start a thread to gather the logLog
     */
	private void initLogcatLog() {
        // Paths become absolute only here, e.g. cache dir "/data/data/app/cache" gives
        // "/data/data/app/cache/ddt2Log.txt", from the bare names on every init (the activity may
        // be created again). init must run before any other file access.
        logFilePath = mContext.getCacheDir() + "/ddt2Log.txt";
        errorFilePath = mContext.getCacheDir() + "/ddt2ErrorLog.txt";

		log("CrashHandler initLogLogCat " + logFilePath + ", errorPath" + errorFilePath);
		log("CrashHandler initLogLogCat");

		// Runs before the new logcat dump overwrites the log file, so the previous run's error and
		// log reach the clipboard and are then deleted.
		copyLogToSystem(true, false);

        // start logcat
        try {

        	// "logcat -d" dumps the buffered log and exits, so the copy loop below reaches end of
        	// stream instead of waiting.
        	java.lang.Process logcat = java.lang.Runtime.getRuntime().exec("logcat -d");
        	final InputStream logcatStream = logcat.getInputStream();
			// Creates or empties the log file before the thread opens it for writing.
			createFile(logFilePath, null);
			log("CrashHandler initLogLogCat createFile");

			// copy the logcat dump into the log file in the background
			new Thread() {
				@Override
				public void run() {

					FileOutputStream out = null;

					try {
						out = new FileOutputStream(logFilePath);
						byte[] buffer = new byte[1024];
						int count;
						// read returns -1 at end of stream; each chunk of up to 1024 bytes is
						// flushed as it is written.
						while ((count = logcatStream.read(buffer)) != -1) {
							out.write(buffer, 0, count);
							out.flush();
						}
					} catch (Exception e) {
						Log.d(TAG, "CrashHandler InputStream exec" + e.getMessage());
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
							}
						}
						try {
							logcatStream.close();
						} catch (IOException e) {
						}
						// Running in finally releases the file, the stream and the child process
						// whether the copy ends normally or throws.
						logcat.destroy();
					}
				}
			}.start();
        } catch (IOException e) {

        	e.printStackTrace();
        }
	}

	/**
	 *	Read log Automatically recorded when CRASH **/

	private String getLog(String path) {
		String str = "";
		try {
			File errFile = new File(path);
			if (errFile.isFile() && errFile.exists()) {

				InputStreamReader inputReader = new InputStreamReader(
						new FileInputStream(errFile));

				BufferedReader buffReader = new BufferedReader(inputReader);
				String line = "";
				while ((line = buffReader.readLine()) != null) {

					if (!"".equals(line)) {
						// Only the text before the first '+' of each non-empty line is kept, so
						// "at A+B" becomes "at A"; blank lines are dropped and each kept line ends
						// in "\n".
						String[] allInfo = line.split("\\+");
						str += allInfo[0] + "\n";
					}
				}

				inputReader.close();
				buffReader.close();
			} else {

				log("can not find file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		Log.d(TAG, "Crash uncaughtException");
		// handleException returns false only for a null throwable, and then the earlier handler,
		// if any, takes over; otherwise the process is ended here.
		if (!handleException(ex) && mDefaultHandler != null) {
			
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			try {
				CrashHandler.setCrashFlg("");
				// The three-second pause gives the toast thread time to show before the process is
				// killed.
				Thread.sleep(3000);
			} catch (Exception e) {

				Log.d(TAG, "uncaughtException Exception: ",  e);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 *
	 * 自定义错误处理,收集错误信息并存入剪贴板.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		log("crash happened");
		infos.clear();
		String info = saveCrashInfo2File(ex);
		// The report reaches disk before the clipboard copy, so if the process dies first, the
		// next init still finds the file.
		createFile(errorFilePath, info);

		// The files are kept (false) so the next launch copies them again and then deletes them;
		// the toast is shown (true).
		copyLogToSystem(false, true);
		return true;
	}

	private String saveCrashInfo2File(Throwable ex) {

		String strResult = "";

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed in turn after the top-level trace, until getCause
		// returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		strResult = writer.toString();

		// Example: dyParams "uid=5" gives "uid=5\n" followed by the traces.
		if (!dyParams.isEmpty()) {

			strResult = dyParams + "\n" + strResult;
		}

		log("crash content got");
		return strResult;
	}

	public static void setCrashFlg(String filename) {
	}

	private void log(String str) {
		Log.d(TAG, "CrashHandler-" + str);
	}
}
