/*
 * Appends timestamped ad log entries to AdLog.txt in the app's external files directory, but only
 * while the static enabled flag is set.
 */
package ads.lifecycle;

import android.annotation.SuppressLint;

import app.AppContext;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

// 广告日志存储文件
public class AdLogFile {
    /**
     * Off by default; nothing is written until it is set true.
     */
    public static boolean enabled = false;

    @SuppressLint("SimpleDateFormat")
    public static void writeLog(String data) {

        try {
            // 未开启时不写入文件
            if (!enabled) {
                return;
            }

            // Created on each call, since SimpleDateFormat instances are not thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");//设置日期格式
            String date = sdf.format(new Date());

            String timeString = date + " : \n" + data + "\n\n";

            File file = AppContext.getInstance().getContext().getExternalFilesDir("");

            File file_ad = new File(file, "AdLog.txt");
            if (!file_ad.exists()) {
                file_ad.createNewFile();
            }
            // Mode "rwd" writes file content synchronously to storage on each write; seeking to
            // the current length makes each entry an append, and any IO failure is printed and
            // dropped.
            RandomAccessFile randomFile = new RandomAccessFile(file_ad, "rwd");
            try {
                // 定位到文件末尾
                randomFile.seek(file_ad.length());
                randomFile.write(timeString.getBytes());
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
