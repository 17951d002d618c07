/*
 * Installs a process-wide handler for uncaught exceptions that appends the stack trace to a
 * timestamped text file on external storage and then passes the exception on to the handler that
 * was installed before it. init must run with a Context before a crash, because it captures the
 * previous default handler and registers the shared instance. saveCrash and writeCrashFile are
 * static, so any Throwable can also be logged directly.
 */
package com.alreza.live;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    /**
     * Computed once when the class loads; every crash file goes into this directory.
     */
    public static final String crashDir = Environment.getExternalStorageDirectory().getPath() + "/DollLive/crash/";

    private CrashHandler() {
    }

    public void init(Context context) {
        this.context = context;
        // Captured before replacing it so the chained call in uncaughtException still reaches the
        // earlier handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
            }
        }

        // The file is written while the failing thread still runs. Passing the exception on
        // afterwards leaves the earlier handler's behaviour, such as ending the process,
        // unchanged.
        saveCrash(context, e);


        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }


    public static void saveCrash(Context ctx, Throwable ex) {
        // Names have one-second resolution, so two crashes in the same second map to one name and,
        // since the file is opened for appending, end up in one file.
        String fname = "crash_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".txt";
        File file = new File(crashDir, fname);

        writeCrashFile(ex, file);
    }

    /**
     * 写崩溃日志
     */
    public static void writeCrashFile(Throwable ex, File file) {
        if (ex == null) return;
        ex.printStackTrace();
        String state = Environment.getExternalStorageState();
        // Nothing is written when storage is not mounted; the trace has already gone to standard
        // error above.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            fos = new FileOutputStream(file, true);//last arg nospecify default false
            pw = new PrintWriter(fos);
            ex.printStackTrace(pw);
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes the stream beneath it.
                if (pw != null) pw.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
