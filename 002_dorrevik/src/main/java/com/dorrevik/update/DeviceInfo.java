package com.dorrevik.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 设备、应用和插件信息
 */
public final class DeviceInfo {

    private static long lastCallTime;

    private DeviceInfo() {
    }

    /**
     * A dialog call less than 500 ms after the last accepted one is a double tap and is blocked.
     */
    public static synchronized boolean shouldBlockCall() {
        long now = System.currentTimeMillis();
        long timeDiff = now - lastCallTime;
        if (0 < timeDiff && timeDiff < 500) {
            return true;
        }
        lastCallTime = now;
        return false;
    }

    /**
     * The CHANNEL_ID meta-data of the application, "" when absent.
     */
    public static String getChannelId(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
                return String.valueOf(info.metaData.get("CHANNEL_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersion(Context ctx) {
        try {
            String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version of the installed plugin, 0 when none is installed or it can't be read.
     */
    public static int getPluginVersionCode(Context ctx) {
        try {
            return Integer.parseInt(PluginCompat.readManifest(PluginCompat.pluginPath(ctx)).getProperty("version_code"));
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * MD5 of the text, in lower-case hex.
     */
    public static String sign(String text) {
        try {
            return md5(new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the certificate the archive is signed with, "" when it is unsigned or unreadable.
     */
    public static String sign(Context context, File file) {
        try {
            JarFile jar = new JarFile(file, true);
            try {
                byte[] buffer = new byte[8192];
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    // Certificates are known only once an entry has been read to its end.
                    InputStream in = jar.getInputStream(entry);
                    while (in.read(buffer) != -1) {
                    }
                    in.close();
                    Certificate[] certificates = entry.getCertificates();
                    if (certificates != null && certificates.length > 0) {
                        return md5(new ByteArrayInputStream(certificates[0].getEncoded()));
                    }
                }
            } finally {
                jar.close();
            }
        } catch (IOException | CertificateEncodingException | SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5 of the file's content in lower-case hex, "" when it can't be read.
     */
    public static String md5(File file) {
        try {
            return md5(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String md5(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            in.close();
        }
    }

    /**
     * The last path segment of the URL, without its query.
     */
    public static String fileNameFromUrl(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
