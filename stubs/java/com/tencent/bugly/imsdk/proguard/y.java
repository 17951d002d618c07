// Stand-in for Bugly internals bundled in the IM SDK (not served): utilities: stack trace text and the log bytes of a file plus pending text.
package com.tencent.bugly.imsdk.proguard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class y {
    public static String b(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static byte[] a(File file, String pending) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file != null && file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
        out.write(pending.getBytes("UTF-8"));
        return out.toByteArray();
    }
}
