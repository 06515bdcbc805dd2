/*
 * Crash reporting for the app. ZWTCrashApplication.onCreate calls init, which stores the
 * application used later for toasts and the restart intent, remembers the previous default handler
 * and registers this singleton. A path set through SetCrashPath before init is kept; otherwise the
 * app's external files directory is used. When a thread dies, handleException gathers package and
 * Build fields, posts a toast and writes the log, and uncaughtException then waits before ending
 * the process. The previous handler is consulted only when handleException declines, which happens
 * just for a null throwable.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide uncaught-exception handler. It saves device info and the stack trace under
 * crashPath, then relaunches m_restartClass or kills the process.
 */
public class ZWTCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * 日志位置
	 */
	private static String crashPath = null;
	
	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * CrashHandler实例
	 */
	private static ZWTCrashHandler instance;
	/**
	 * context
	 */
	private ZWTCrashApplication app = null;
	/**
	 * 用来存储设备信息和异常信息
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/**
	 * 记录跳转界面
	 */
	public static Class<?> m_restartClass = null;
	
	/**
	 * 保证只有一个CrashHandler实例
	 */
	private ZWTCrashHandler() {
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static ZWTCrashHandler getInstance() {
		if (instance == null) {
			instance = new ZWTCrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param app
	 */
	public void init(ZWTCrashApplication app) {
		this.app = app;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Fills crashPath only when SetCrashPath was not called first; getExternalFilesDir may
		// return null, which leaves crashPath unset and log writing skipped.
		if (crashPath == null) {
			File sdFile = app.getExternalFilesDir(null);
			if (sdFile != null) {
				SetCrashPath(sdFile.getPath());
			}
		}
	}
	
	public static void SetCrashPath(String filepath)
	{
		if (filepath != null) {
			// For example "/files" becomes "/files/crash"; a null argument leaves the current path
			// unchanged.
			crashPath = filepath + "/crash";
			File f = new File(crashPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}		
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable with no previous handler still falls into the else branch and ends the
		// process.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The three-second pause gives the toast posted during handleException time to
				// appear before the process goes away.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				showToast("error : " + e.toString());
			}

			if(m_restartClass != null)
			{
				Intent intent = new Intent(app, m_restartClass);  
	            // NEW_TASK is required because the intent is started from the Application context
	            // rather than from an activity.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            app.startActivity(intent);
	            Process.killProcess(Process.myPid());  
			}
			else {
				Process.killProcess(Process.myPid());
				System.exit(1);
			}
			
		}
	}

	/**
	 * 自定义错误处理，收集错误信息并保存日志
	 * 
	 * @param ex
	 * @return true：如果处理了该异常信息；否则返回false
	 */
	private boolean handleException(Throwable ex) {
		// Returning false here is the only way the previous default handler receives the
		// exception.
		if (ex == null) {
			return false;
		}
		// 收集设备信息
		collectDeviceInfo(app);
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				showToast("很抱歉,程序出现异常,重新启动");
				Looper.loop();
			}
		}.start();
		// 保存日志文件
		saveCrashLog(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is recorded as the text "null", and versionCode is turned
				// into text by concatenation.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			showToast("an error occured when collect package info:"
					+ e.toString());
		}
		// Build fields are static, so get(null) reads them. A field whose value is null throws on
		// toString, and only that field is skipped, with a toast.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				showToast("an error occured when collect crash info:"
						+ e.toString());
			}
		}
	}

	
	/**
	 * 保存错误信息到文件中 出错返回空
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// Each collected entry becomes a key=value line ahead of the stack traces, in HashMap
		// iteration order; entries from earlier calls stay, because the map is only ever
		// overwritten by key.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Following the top-level trace, each cause's trace is appended in turn until getCause
		// returns null.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		try {
			long timestamp = System.currentTimeMillis();
			String time = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault())
					.format(new Date(timestamp));
			// Names follow crash-<yyyyMMddHHmmss in local time>-<epoch millis>.log; the
			// millisecond suffix keeps two crashes within the same second apart.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			// Writes only when crashPath is set. The file name is still returned when nothing was
			// written; null only after an exception.
			if(crashPath != null && crashPath.length() > 0)
			{
				File dir = new File(crashPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(crashPath
						+ "/" + fileName);
				fos.write(sb.toString().getBytes());
				readCrashLog(crashPath + "/" + fileName);
				fos.close();
			}
			return fileName;
		} catch (Exception e) {

		}
		return null;
	}
	
	private void readCrashLog(String filepath)
	{
		//打开文件
        File file = new File(filepath);
        // A missing file only produces a toast.
        if(!file.exists()){
        	showToast("日志文件不存在！");
        }else{
            FileInputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
				inputStream = new FileInputStream(filepath);
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf8"));
				while(bufferedReader.readLine() != null){
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					bufferedReader.close();
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
        }
	}

	final void showToast(final String str) {
		// Posted to the main thread: the handler runs on whichever thread crashed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, str, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
