/*
 * A singleton that init installs as the process-wide handler for uncaught exceptions, keeping the
 * handler that was set before. On a crash it appends the date, app and device details and the
 * stack trace to a per-day file under StorageDirs.getErrorDir. It also overwrites abc.txt in the
 * app's external files directory with the date. It then passes the crash to the earlier handler or
 * kills the process. init also stores the appContext that writeDeviceInfo reads version data from.
 */
package cn.dorvebex.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import cn.dorvebex.android.AppApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常处理器，负责捕获异常，并把错误日志写入SD卡
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	private static CrashHandler INSTANCE = new CrashHandler();				//单例实例
	/**
	 * Holds the handler that was present before init. Forwarding the crash to it lets the
	 * platform's normal crash handling still run.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;					//默认异常处理器
	private Context appContext;												//上下文对象

	private CrashHandler(){}

	public static CrashHandler getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 当发生未捕获异常时回调这个方法
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Writing comes first and its failures are only logged, so a failed dump does not stop the
		// crash from reaching the earlier handler or the process kill.
		try {
			dumpCrashToFile(ex);
			onDumpComplete();
		} catch (IOException e) {e.printStackTrace();}

		ex.printStackTrace();
		
		//如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
		if(defaultHandler != null){
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * 初始化，把当前对象设置成UncaughtExceptionHandler处理器
	 */
	public void init(Context context){
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		appContext = context.getApplicationContext();
	}

	@SuppressLint("SimpleDateFormat")
	private void dumpCrashToFile (Throwable th) throws IOException {
		
		//判断SD卡是否存在可用
		try {
			// Nothing is written unless external storage is mounted.
			if (!Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				Log.e("CrashHandler", "sdcard unmounted,skip dump exception");
				return;
			}
			File dir = new File("" + StorageDirs.getErrorDir());
			//如果路径不存在，则创建之
			if (!dir.exists()){dir.mkdirs();}
			
			long currentTimeMillis = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String time = format.format(new Date(currentTimeMillis));
			// The file is named "crash" plus the yyyyMMdd date. Crashes on the same day append to
			// one file, and each entry starts with that date.
			File file = new File(StorageDirs.getErrorDir() + "/crash" + time + ".txt");
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			pw.println(time);
			writeDeviceInfo(pw);
			pw.println();
			th.printStackTrace(pw);
			pw.close(); 		

			/*
             * 在外部文件目录下写入崩溃日期
             * */
			try{
				//首先创建文件
				File f = new File(AppApplication.instance.getExternalFilesDir(null) + "/abc.txt");
				//创建需要写入的数据
				FileOutputStream out=new FileOutputStream(f);
				String content = time;
				//把数据写入到OutputStream对象中
				out.write(content.getBytes());
				//释放资源
				out.flush();
				out.close();
				Log.e("CrashHandler", "Successful！！！");
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			
			// Any other failure is logged and swallowed so that the crash path continues.
			Log.e("CrashHandler", "dump crash info failed");
		}
	}
	
	/**
	 * 向文件中写入设备信息
	 */
	private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException{
		
		// Writes "App Version: name_code", using -1 as the code when package info is unavailable.
		// It then writes the OS release and SDK level, manufacturer, model and CPU ABI, one per
		// line.
		pw.print("App Version: ");
		pw.print(AppUtils.getVersionName(appContext));
		pw.print('_');
		pw.println(AppUtils.getVersionCode(appContext));
		pw.print("OS Version: ");
		pw.print(android.os.Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(android.os.Build.VERSION.SDK_INT);
		pw.print("Vendor: ");
		pw.println(android.os.Build.MANUFACTURER);
		pw.print("Model: ");
		pw.println(android.os.Build.MODEL);
		pw.print("CPU ABI: ");
		pw.println(android.os.Build.CPU_ABI);
	}
	
	private void onDumpComplete(){
	}

}
