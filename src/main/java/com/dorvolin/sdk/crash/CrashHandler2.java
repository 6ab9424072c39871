/*
 * Records each uncaught exception to a log file on external storage and then hands it on.
 * getInstance creates one shared handler with double-checked locking. install saves whatever
 * default handler was set before and puts this instance in its place. When a thread dies,
 * uncaughtException appends a timestamped header, device fields and the stack traces to the file,
 * then calls the saved handler or, if there was none, ends the process.
 */
package com.dorvolin.sdk.crash;

import android.os.Environment;
import android.util.Log;

import com.dorvolin.sdk.utils.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {  
       
    /**
     * Volatile, so a thread that passes the unlocked null check at 29 sees a fully built instance
     * and not a partly constructed one.
     */
    private static volatile CrashHandler2 instance = null;

    /**
     * The handler that was in place before install; null if none was set or install was never
     * called.
     */
    private Thread.UncaughtExceptionHandler defaultHandler; 

    /** 私有单利模式 */  
    private CrashHandler2(){
    }
    
    /** 该方法用于获取唯一实例 */  
    public static CrashHandler2 getInstance() {  
    	if (instance == null) {
    		synchronized (CrashHandler2.class) {
    			if (instance == null) {
    				instance = new CrashHandler2();
				}
			}
		}
        return instance;  
    }   
    /** 初始化，将Crash处理单利注册到系统中 */  
    public void install() {
        // This must be read before the next line replaces it, or the previous handler could no
        // longer be reached.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this); 
    }  
    /** 真正出现异常时的回调 */  
    @Override  
    public void uncaughtException(Thread thread, Throwable ex) {
    	Log.e("min77", "全局异常：" + ex.getMessage());
    	
        // When the throwable is non-null this branch is always taken, so the else at 102 only runs
        // for a null throwable while a previous handler exists.
        if (ex != null || defaultHandler == null) {

            try { 
            	// 创建存放崩溃日志的缓冲区
                StringBuffer sb = new StringBuffer();  
                // 将异常信息写入缓冲区
                StringWriter writer = new StringWriter();  
                PrintWriter printWriter = new PrintWriter(writer);  
				// Each cause is then printed again in the loop below as its own trace, so the
				// buffer holds the top trace followed by one trace per cause.
				ex.printStackTrace(printWriter);
                Throwable cause = ex.getCause(); 
                while (cause != null) { 
                	cause.printStackTrace(printWriter); 
                    cause = cause.getCause();  
                }  
                printWriter.flush(); 
                printWriter.close();

                sb.append(writer.toString());

                // Any failure creating or writing this file is caught at 88 and only logged, so
                // the handoff at 93 still happens.
                String logFile = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"sswlLog.log";
                File file = new File(logFile);
                FileWriter fw = null;
                // A new file is written from the start; an existing one is opened in append mode
                // so earlier crash records are kept.
                if (!file.exists()) {
                	file.createNewFile();
                	fw = new FileWriter(file);
				}else{
                	fw = new FileWriter(file,true);
                }
                
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.CHINA);
                String timeStr = formatter.format(currentTime);

                fw.write("\n\n ----------------------------------- " + timeStr + " ----------------------------------- \n\n ");
                fw.write("version: " + DeviceInfo.getVersion() + "\n cpu: " + DeviceInfo.getCpu() + "\n product:" + DeviceInfo.getProduct() + "\n model:" + DeviceInfo.getModel() + "\n");

                fw.write(sb.toString());
                fw.flush();
                fw.close();
                Log.e("min77", "异常信息录入完毕:" + logFile + " \n ---->" + sb.toString());
            }catch (Exception e){
            	e.printStackTrace();
            	Log.e("min77", "录入异常:" + e.getMessage());
            }
            
            // Passing the exception on lets the earlier handler finish the crash; with none saved,
            // the process is killed and System.exit follows as a further stop.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());

                System.exit(1);
            }
            
        }else{     
            defaultHandler.uncaughtException(thread, ex); 
        }
        
    }
}
