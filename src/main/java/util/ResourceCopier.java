package util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the reader's style sheets and scripts from the app's assets to its data folder.
 */
public class ResourceCopier {
    /**
     * Copies every file of the assets folder assetPath ("" for the top) into dir. Returns false
     * when a file could not be copied.
     */
    public static boolean copyResources(Context context, String assetPath, String dir) {
        AssetManager assets = context.getAssets();
        boolean ok = true;
        try {
            new File(dir).mkdirs();
            for (String name : assets.list(assetPath)) {
                String path = assetPath.isEmpty() ? name : assetPath + "/" + name;
                try {
                    InputStream in = assets.open(path);
                    OutputStream out;
                    try {
                        out = new FileOutputStream(new File(dir, name));
                    } catch (java.io.FileNotFoundException e) {
                        in.close();
                        ok = false;
                        continue;
                    }
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (java.io.FileNotFoundException e) {
                    // a folder of the assets, not a file
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }
}
