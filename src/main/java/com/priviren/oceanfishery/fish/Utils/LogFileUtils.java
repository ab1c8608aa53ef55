/*
 * Appends one line of text to a file named fish-<userId>-<MyDate.getFileName()>.log in a fish_log
 * folder. The folder sits at the external storage root when that is mounted and in the app's
 * internal files directory otherwise. Open and write failures are printed and swallowed.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogFileUtils {
    private static final String LOG_DIR_NAME = "logs";
    private static final String LOG_FILE_NAME = "app_log.txt";

    public static void logToFile(Context context, String logStr) {
        try {
            System.out.println("已获得访问所有文件权限=-=:");
            String fileDate = MyDate.getFileName();
            // With no stored userId the name has an empty middle, such as "fish--" followed by the
            // date part.
            String fileName = "fish-" + (String) SharedPreferencesUtil.getData("userId","") + "-"+fileDate+ ".log";

            String path;
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "fish_log";//获取根目录
            }else{
                path = context.getFilesDir().getAbsolutePath()
                        + File.separator + "fish_log";//没有挂载sd卡，使用应用内部存储区
            }
            File logFile = new File(path + "/" + fileName);
            File parent = logFile.getParentFile();
            // FileOutputStream does not create missing folders. If mkdirs fails, opening the
            // stream throws an IOException that is caught below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Append mode keeps earlier lines; each call opens and closes the file itself.
            FileOutputStream fos = new FileOutputStream(logFile,true);//设为true，不覆盖原来的，可以在后面追加数据。

            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter writer = new BufferedWriter(osw);
            try {
                writer.write(logStr);
                writer.newLine(); // 添加换行符
            } finally {
                // Closing the BufferedWriter flushes the line and closes the underlying stream.
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
