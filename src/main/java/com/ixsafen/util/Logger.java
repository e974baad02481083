package com.ixsafen.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    private Logger() {
        // prevent instantiation
    }

    private static final String FILTER = "v_info ";

    // Builds a tag from the simple class name found at the given stack depth
    public static String createTag(int methodTagLevel){
        StackTraceElement methodLevelInfo = Thread.currentThread()
                .getStackTrace()[methodTagLevel];
        String tag = methodLevelInfo.getClassName();
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        tag = Logger.FILTER + tag + " ";

        return tag;
    }

    public static String createTag() {
        return Logger.createTag(5);
    }

    public static void d(String tag, String msg) {
        Log.d(Logger.createTag()+tag, msg);
    }

    /**
     * Send a debug log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log.
     */
    public static void d(String tag, String msg, Throwable tr) {
        Log.d(Logger.createTag()+tag, msg, tr);
    }

    public static void d(String msg) {
        Log.d(Logger.createTag(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(Logger.createTag()+tag, msg);
    }

    public static void i(String msg) {
        Log.i(Logger.createTag(), msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(Logger.createTag()+tag, msg, tr);
    }

    public static void i(String tag, String msg, int tagLevel) {
        Log.i(Logger.createTag(tagLevel)+tag, msg);
    }

    public static void i(String msg, int tagLevel) {
        Log.i(Logger.createTag(tagLevel), msg);
    }

    public static void i(String tag, String msg, Throwable tr, int tagLevel) {
        Log.i(Logger.createTag(tagLevel)+tag, msg, tr);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Log.v(Logger.createTag()+tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        Log.v(Logger.createTag()+tag, msg);
    }


    public static void e(String tag, String msg, Throwable tr) {
        Log.e(Logger.createTag()+tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(Logger.createTag()+tag, msg);
    }

    public static void e(String msg) {
        Log.e(Logger.createTag(), msg);
    }

    public static void e(Throwable tr) {
        Log.e(Logger.createTag(), "", tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(Logger.createTag(), msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(Logger.createTag()+tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(Logger.createTag()+tag, msg);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        Log.wtf(Logger.createTag()+tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(Logger.createTag()+tag, msg);
    }

    public static void wtf(String tag, Throwable tr) {
        Log.wtf(Logger.createTag()+tag, tr);
    }

    public static void appendLog(String text){
        File logFile = new File(StorageUtils.getInstance().getVmailPath() + "log.txt");
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            // The writer is closed also when a write fails.
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                buf.append(text);
                buf.newLine();
                buf.newLine();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void clearLog(){
        File logFile = new File(StorageUtils.getInstance().getVmailPath() + "log.txt");
        if (logFile.exists())
            logFile.delete();
    }
}
