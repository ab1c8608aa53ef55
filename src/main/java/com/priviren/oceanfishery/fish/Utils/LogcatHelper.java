/*
 * Records this app's own logcat output to a text file on a background thread. getInstance builds
 * one shared helper that picks and creates a log directory and stores the process id. start
 * creates a LogDumper thread, which runs logcat, reads its output line by line and appends each
 * line containing the pid to a file opened through the app context. stop only raises a flag. The
 * thread sees it after its next read, then destroys the logcat process and closes the reader and
 * file.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;
import android.os.Environment;

import com.priviren.oceanfishery.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 捕获Logcat输出到指定文件
 */
public class LogcatHelper {
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static LogcatHelper INSTANCE = null;
    /**
     * Set by init and handed to the dumper when start builds it.
     */
    private static String PATH_LOGCAT;
    private LogDumper mLogDumper = null;
    private int mPId;

    /**
     * 初始化目录
     */
    public void init(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 优先保存到SD卡中  
            PATH_LOGCAT = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "fish_app_log";
        } else {
            PATH_LOGCAT = context.getFilesDir().getAbsolutePath()
                    + File.separator + "fish_app_log";// 如果SD卡不存在或无法使用，则保存到应用目录中  
        }

        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * Lazy singleton: only the first caller's Context reaches init and the constructor.
     */
    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }

    private LogcatHelper(Context context) {
        init(context);
        // Passed on as a decimal string, which the dumper looks for in each logcat line.
        mPId = android.os.Process.myPid();
    }

    /**
     * 启动新的线程
     */
    public void start() {

        // The dumper is kept until stop, so two start calls with no stop between them call
        // Thread.start twice on one thread, which Java rejects with IllegalThreadStateException.
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);

        System.out.println("日志线程启动...");
        mLogDumper.start();
    }

    /**
     * 停止录制
     */
    public void stop() {
        // Clearing the reference lets the next start build a fresh thread, since a finished Thread
        // object cannot be started again.
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    /**
     * 输出日志
     */
    private class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String[] cmds;
        private String mPID;
        private FileOutputStream out = null;

        public LogDumper(String pid, String dir) {
            mPID = pid;

            try {
                // MODE_APPEND makes a later start that gets the same file name add to the existing
                // file instead of truncating it.
                String filename = "fish-" + MyDate.getFileName() + ".txt";
                // 仅在外部存储可用时才打开日志文件（写入应用私有目录）
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    // If storage is not mounted or opening fails, out stays null; run still reads
                    // logcat but writes nothing.
                    out = MyApp.getContext().openFileOutput(filename,
                            Context.MODE_APPEND);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // exec runs no shell, so logcat gets an argument list; run keeps the lines with mPID.
            cmds = new String[]{"logcat"};// 打印所有日志信息
        }

        public void stopLogs() {
            // run checks the flag before each blocking readLine and again after it returns, so the
            // thread ends only once logcat emits one more line or closes.
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                String strLine = "";

                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(
                        logcatProc.getInputStream()), 1024);

                // readLine returns null when the logcat process closes its output, which also ends
                // the loop.
                while (mRunning && (strLine = mReader.readLine()) != null) {
                    if (!mRunning) {
                        System.out.println("结束记录日志..........");
                        System.out.println("开始上传...");
                        break;
                    }
                    if (strLine.length() == 0) {
                        continue;
                    }

                    // This is a substring match, so a line is kept if the pid digits appear
                    // anywhere in it, not only in the pid column.
                    if (out != null && strLine.contains(mPID)) {
                        out.write((strLine + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after a normal end, a stop or an IOException; destroying the process ends
                // the logcat child so it does not outlive the thread.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }

            }
        }

    }

}
