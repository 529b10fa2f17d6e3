/*
 * Reads the cached ad JSON for one ad type from the app's private files folder and returns the
 * whole file as a string, or null.
 */
package com.jalnoren.ad;

import com.jalnoren.app.App;
import com.jalnoren.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 本地缓存的广告：广告服务把每种广告的 JSON 存为 files/ad/&lt;type&gt;.json。广告服务不在本程序中。
 */
public class LocalAdManager {

    public static File getAdFolder() {
        return new File(App.getContext().getFilesDir(), "ad");
    }

    /**
     * @return 该类型广告的 JSON，没有时为 null
     */
    public static String getAdJson(int type) {
        // Type 3 resolves to files/ad/3.json. A missing file, or a directory with that name,
        // returns null before any stream is opened.
        File file = new File(getAdFolder(), type + ".json");
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded once, after all of them are collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any read or decode error also gives null, the same result as a missing file.
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
