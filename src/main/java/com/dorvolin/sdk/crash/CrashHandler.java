/*
 * Installs a process-wide handler for uncaught exceptions. It appends a timestamp, some device
 * details and the exception's stack trace, followed by each cause in its chain, to a log file on
 * external storage. It then hands the exception on to whichever default handler was installed
 * before. getInstance returns one lazily created shared instance. Nothing is recorded until
 * register has been called; register also remembers the previous default handler so it can be
 * chained to. If there was no previous handler, the process is killed instead.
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

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed object and never a half-built one.
     */
    private volatile static CrashHandler instance=null;

    //系统默认的 UncaughtException 处理类
    private Thread.UncaughtExceptionHandler defaultHandler;


    private CrashHandler(){}

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CrashHandler getInstance(){
        if(instance==null){
            synchronized (CrashHandler.class){
                if(instance==null){
                    instance=new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The current default is captured before this object replaces it, so uncaughtException can
     * forward to it afterwards.
     */
    public void register(){
        defaultHandler= Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("min77","全局异常："+ex.getMessage());
        if(ex==null&&defaultHandler!=null){
            defaultHandler.uncaughtException(thread, ex);
        }else{
            try{
                StringBuffer sb = new StringBuffer();
                StringWriter writer = new StringWriter();
                PrintWriter pw = new PrintWriter(writer);
                ex.printStackTrace(pw);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                pw.flush();
                pw.close();
                sb.append(writer.toString());
                // Every crash goes to the same file in the external storage root, so reports
                // accumulate one after another.
                String path=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"sswlLog.log";
                File file=new File(path);
                FileWriter fileWriter=null;
                // A new file is written from the start; an existing one is opened with append set
                // to true so earlier reports are kept.
                if(!file.exists()){
                    file.createNewFile();
                    fileWriter=new FileWriter(file);
                }else{
                    fileWriter = new FileWriter(file,true);
                }
                Date date=new Date();
                // The header uses a 24-hour clock followed by an AM/PM marker, formatted with the
                // Chinese locale.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.CHINA);
                fileWriter.write("\n\n ----------------------------------- "+sdf.format(date)+" ----------------------------------- \n\n " );
                fileWriter.write("version: "+ DeviceInfo.getVersion()+"\n cpu: "+DeviceInfo.getCpu()+"\n product:"+DeviceInfo.getProduct()+"\n model:"+DeviceInfo.getModel()+"\n");
                fileWriter.write(sb.toString());
                fileWriter.flush();
                fileWriter.close();
                Log.e("min77","异常信息录入完毕:"+path+" \n ---->"+sb.toString());
            }catch(Exception e){
                e.printStackTrace();
                Log.e("min77","录入异常:"+e.getMessage());
            }
            // Forwarding after the file is written keeps the platform's normal crash handling.
            // Without a previous handler, the process kills itself and exits with status 1.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }
}
