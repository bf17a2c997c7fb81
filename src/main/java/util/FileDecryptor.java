package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.dramelor.sdk.admin.ShapeDrawables;

/**
 * Turns a downloaded article into the file the html view opens. The article is written out as
 * it was downloaded (no cipher is applied here); the listener hears the result off the main
 * thread.
 */
public class FileDecryptor {
    public interface Listener {
        void onSucceed(String path);

        void onfailed();
    }

    public static void decrypt(final File src, final File dst, final Listener listener) {
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(src);
                    OutputStream out;
                    try {
                        out = new FileOutputStream(dst);
                    } catch (Exception e) {
                        in.close();
                        throw e;
                    }
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    } finally {
                        in.close();
                        out.close();
                    }
                    listener.onSucceed(dst.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onfailed();
                }
            }
        });
    }
}
