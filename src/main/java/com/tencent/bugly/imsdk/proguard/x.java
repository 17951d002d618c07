package com.tencent.bugly.imsdk.proguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备日志缓存类.
 * <p>
 * 缓存写入的日志, 超出缓存容量后写入日志文件, 并可取出缓存的日志内容.
 * </p>
 */
public final class x {
    private static StringBuilder e; // 待写入文件的日志
    private static StringBuilder d; // 单条日志拼接缓存
    private static String h; // 应用标识
    private static String i; // 日志文件名后缀
    private static boolean l; // 是否已初始化
    private static Context j;
    private static boolean f; // 是否已安排写入文件
    private static int m; // 进程号
    private static SimpleDateFormat b = null;
    public static boolean a_4; // 是否启用
    private static a g; // 日志文件
    private static String k; // 日志文件路径
    private static int c; // 最大缓存容量
    private static Object n; // 同步锁

    static {
        x.b = null;
        x.a_4 = true;
        x.c = 5120;
        x.n = new Object();
        try {
            x.b = new SimpleDateFormat("MM-dd HH:mm:ss");
        } catch (Throwable ex) {
        }
    }

    private static boolean b(final String level, final String tag, final String content) {
        try {
            final com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
            if (info != null && info.C != null) {
                return info.C.appendLogToNative(level, tag, content);
            }
        } catch (Throwable t) {
            if (!w.a(t)) {
                t.printStackTrace();
            }
        }
        return false;
    }

    public static synchronized void a(final Context context) {
        if (!x.l) {
            if (context != null) {
                if (x.a_4) {
                    try {
                        x.e = new StringBuilder(0);
                        x.d = new StringBuilder(0);
                        x.j = context;
                        final com.tencent.bugly.imsdk.crashreport.common.info.a info = com.tencent.bugly.imsdk.crashreport.common.info.a.a(context);
                        x.h = info.d;
                        info.getClass();
                        x.i = "";
                        x.k = String.valueOf(x.j.getFilesDir().getPath()) + "/buglylog_" + x.h + "_" + x.i + ".txt";
                        x.m = android.os.Process.myPid();
                    }
                    catch (Throwable t) {
                    }
                    x.l = true;
                }
            }
        }
    }

    /**
     * 设置本地缓存最大日志容量。
     *
     * @param maxSize 最大日志容量
     */
    public static void a(final int maxSize) {
        synchronized (x.n) {
            x.c = maxSize;
            if (maxSize < 0) {
                x.c = 0;
            } else if (maxSize > 10240) {
                x.c = 10240;
            }
        }
    }

    public static void a(final String level, final String tag, final Throwable t) {
        if (t == null) {
            return;
        }
        String message;
        if ((message = t.getMessage()) == null) {
            message = "";
        }
        a(level, tag, new StringBuilder(String.valueOf(message)).append("\n").append(y.b(t)).toString());
    }

    /**
     * 传入日志信息.
     *
     * @param level
     *            日志级别
     * @param tag
     *            标签
     * @param content
     *            需记录的内容
     */
    public static synchronized void a(final String level, final String tag, final String content) {
        if (!x.l) {
            return;
        }
        if (!x.a_4) {
            return;
        }
        b(level, tag, content);
        final long tid = android.os.Process.myTid();
        x.d.setLength(0);
        String substring;
        if (content.length() > 30720) {
            substring = content.substring(content.length() - 30720, content.length());
        } else {
            substring = content;
        }
        final Date date = new Date();
        String format;
        if (x.b != null) {
            format = x.b.format(date);
        } else {
            format = date.toString();
        }
        x.d.append(format).append(" ").append(x.m).append(" ").append(tid).append(" ").append(level).append(" ").append(tag).append(": ").append(substring).append("\u0001\r\n");
        final String lineSeq = x.d.toString();
        synchronized (x.n) {
            x.e.append(lineSeq);
            if (x.e.length() <= x.c) {
                // buffer size <= max buffer size
                return;
            }
            if (x.f) {
                // already scheduled
                return;
            }
            x.f = true;
            v.a().a(new Runnable() {
                @Override
                public final void run() {
                    synchronized (x.n) {
                        try {
                            if (x.g == null) {
                                x.g = new a(x.k);
                            } else if (x.g.b == null || x.g.b.length() + x.e.length() > x.g.e) {
                                x.g.a();
                            }
                            if (x.g.a) {
                                x.g.a(x.e.toString());
                                x.e.setLength(0);
                            } else {
                                x.e.setLength(0);
                                x.e.append(lineSeq);
                            }
                            x.f = false;
                        } catch (Throwable t) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 取出缓存日志.
     *
     * @return byte[] 日志内容
     */
    public static byte[] a(final boolean includeFile) {
        // stop if not enabled
        if (!x.a_4) {
            return null;
        }
        byte[] bytes = null;
        synchronized (x.n) {
            try {
                File file = null;
                if (includeFile && x.g != null && x.g.a) {
                    file = x.g.b;
                }
                // take pending logs and/or log file
                if (x.e.length() != 0 || file != null) {
                    bytes = y.a(file, x.e.toString());
                }
            }
            catch (Throwable t) {
            }
        }
        return bytes;
    }

    /**
     * 日志文件.
     */
    public static final class a
    {
        private File b; // 文件
        private long e = 30720L; // 最大文件大小
        private String c; // 文件路径
        private boolean a; // 是否可写
        private long d; // 已写入字节数

        public a(final String filePath) {
            if (filePath == null || filePath.equals("")) {
                return;
            }
            this.c = filePath;
            this.a = this.a();
        }

        // 删除旧文件并重新创建
        private synchronized boolean a() {
            try {
                this.b = new File(this.c);
                if (this.b.exists() && !this.b.delete()) {
                    this.a = false;
                    return false;
                }
                if (!this.b.createNewFile()) {
                    this.a = false;
                    return false;
                }
            } catch (Throwable t) {
                this.a = false;
                return false;
            }
            return true;
        }

        public final synchronized boolean a(String str) {
            if (!this.a) {
                return false;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(this.b, true);
                byte[] bytes = str.getBytes("UTF-8");
                fos.write(bytes);
                fos.flush();
                fos.close();
                this.d += bytes.length;
                return true;
            } catch (Throwable t) {
                this.a = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                    }
                }
            }
            return false;
        }
    }
}
