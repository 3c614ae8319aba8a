package reporting;

import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's error reports: each log line and each reported throwable goes to the log and is
 * appended, with its time, to files/error_reports.log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
        append(msg);
    }

    public void report(Throwable e) {
        Log.e(TAG, "report", e);
        append(Log.getStackTraceString(e));
    }

    private static File getReportFile() {
        return new File(Utils.getApp().getFilesDir(), "error_reports.log");
    }

    private synchronized void append(String text) {
        try (FileWriter w = new FileWriter(getReportFile(), true)) {
            w.write(System.currentTimeMillis() + " " + text + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write the report file", e);
        }
    }
}
