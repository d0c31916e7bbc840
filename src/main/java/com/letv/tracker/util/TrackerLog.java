/*
 * Writes tagged messages to Android logcat and, once a directory has been set, also appends one
 * timestamped line per call to a UTF-8 log file. All methods share static state: needLog turns all
 * output on or off, agnesVersion prefixes every tag and file line, and logPath decides whether
 * file writing happens. Until setLogPath is called, only logcat receives messages. Each write
 * opens the file in append mode, prints one line and closes it, and I/O failures are reported to
 * logcat only.
 */
package com.letv.tracker.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义日志类
 */
public final class TrackerLog {

	private static String Agnes_log;
	//log日志文件的路径
	private static String logPath;
	//向文件中写入失败的时候提示的信息
	private static final String LOG_FAILED = "Failed to write log file";
	
	private static final String DATA_PATTERN = "yyyy-MM-dd HH:mm:ss";
	//是否打印日志
	private static boolean needLog = true;
	//填写上agnes版本号
	private static String agnesVersion = "[unknown]";
	
	private TrackerLog(){}

	/**
	 * 获取日志文件输出路径
	 * @return  日志文件输出路径
	 */
	public static synchronized String getLogPath() {
		return logPath;
	}

	/**
	 * 由外部初始化logPath
	 */
	public static synchronized void setLogPath(String logDir) {
		// The fixed file name is appended with no separator check, so "/data/files" becomes
		// "/data/files/TrackerLog.log", and a trailing slash produces a double slash.
		TrackerLog.logPath = logDir + "/"+"TrackerLog.log";
	}

	
	/**
	 * 是否需要log日志
	 * @param isNeed
	 */
	public static void setNeedLog(boolean isNeed){
		needLog = isNeed;
	}
	
	/**
	 * 设置agnes版本
	 * @param aversion
	 */
	public static void setAgnesVersion(String aversion){
		if(aversion != null){
			// A null argument keeps the previous value; "1.2" becomes "[v1.2]", which is glued
			// directly in front of each logcat tag.
			agnesVersion = "[v"+aversion+"]";
		}
	}
	
	/**
	 * 自定义error存储日志函数1
	 * @param className			打印log的类名
	 * @param msgId			    错误类型
	 * @param discription		错误描述信息
	 * @param errCause			错误流
	 */
	public static void error(String className, String msgId, String discription,Throwable errCause) {
		// When logging is off, nothing goes to logcat or to the file.
		if(needLog){
			Log.e(agnesVersion+className,discription,errCause);
			if (getLogPath() != null) {
				// A new formatter is created on every call because SimpleDateFormat is not
				// thread-safe and these methods are not synchronized.
				DateFormat df = new SimpleDateFormat(DATA_PATTERN);
				try {
					// Append mode makes lines accumulate across calls, since the file is reopened
					// for each message.
					Writer w1 = new OutputStreamWriter(
							new FileOutputStream(TrackerLog.getLogPath(), true),"UTF-8");
					PrintWriter printWriter = new PrintWriter(w1);
					printWriter.println(String.format("%s %s [ERROR] [%s] ID : %s; Description : %s; Exception : %s",
							df.format(new Date()),agnesVersion,
							className, msgId, discription, stackTraceToString(errCause)));
					printWriter.flush();
					printWriter.close();
				} catch (IOException e1) {
					// On an IOException the line is lost and only this logcat entry records the
					// failure.
					Log.e("TrackerLog","error1 exception:"+e1);
				}
			}
		}
	}
	
	
	/**
	 * 自定义error存储日志函数2
	 * @param className			打印log的类名
	 * @param msgId			    错误类型
	 * @param errMsg			错误描述信息
	 */
	public static void error(String className,String msgId, String errMsg) {
		if(needLog){
			Log.e(agnesVersion+className,errMsg);
			if (getLogPath() != null) {
				DateFormat df = new SimpleDateFormat(DATA_PATTERN);
				try {
					Writer w1 = new OutputStreamWriter(
							new FileOutputStream(TrackerLog.getLogPath(), true),"UTF-8");
					PrintWriter printWriter = new PrintWriter(w1);
					printWriter.println(String.format("%s %s [ERROR] [%s] Id : %s; Discription : %s",
							df.format(new Date()),agnesVersion,className,msgId,errMsg));
					printWriter.flush();
					printWriter.close();
				} catch (IOException e1) {
					Log.e("TrackerLog","error2 exception:"+e1);
				}
			}
		}
	}
	
	/**
	 * 自定义log存储函数
	 * @param className			打印log的类名
	 * @param msgId				Id号
	 * @param logMsg			日志描述
	 */
	public static void log(String className,String msgId, String logMsg) {
		if(needLog){
			Log.i(agnesVersion+className,logMsg);
			if (getLogPath() != null) {
				DateFormat df = new SimpleDateFormat(DATA_PATTERN);
				try {
					Writer w1 = new OutputStreamWriter(
							new FileOutputStream(TrackerLog.getLogPath(), true),"UTF-8");
					PrintWriter printWriter = new PrintWriter(w1);
					printWriter.println(String.format("%s %s [LOG] [%s] ID : %s; Discription : %s",
							df.format(new Date()),agnesVersion,className, msgId,logMsg));
					printWriter.flush();
					printWriter.close();
				} catch (IOException e) {
					Log.e("TrackerLog","log exception:"+e);
				}
			}
		}
	}
	
	/**
	 * Joins each frame's text with a newline and omits the exception message and any causes; an
	 * empty stack yields "".
	 */
	private static String stackTraceToString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
	
}
