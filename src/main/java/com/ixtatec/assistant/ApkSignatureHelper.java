/*
 * Fingerprints an APK's signing certificates. getCertificates reads the AndroidManifest.xml entry
 * in full and takes its certificates. getApkSignature feeds each certificate's encoded bytes, in
 * array order, into one MD5 digest and renders it as uppercase hex. Any failure, or an empty
 * certificate list, yields null, and a close of the jar is attempted before each return.
 */
package com.ixtatec.assistant;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ApkSignatureHelper {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String getApkSignature(String apk) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apk);
            Certificate[] certificates = getCertificates(jarFile);
            // A null or empty certificate array returns null, also when close throws.
            if (certificates == null || certificates.length <= 0) {
                try {
                    jarFile.close();
                    return null;
                } catch (Exception e) {
                    return null;
                }
            } else {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                for (Certificate cert : certificates) {
                    md5.update(cert.getEncoded());
                }
                byte[] digest = md5.digest();
                // Each digest byte becomes two hex characters, so a 16-byte MD5 gives a
                // 32-character string.
                StringBuilder hexString = new StringBuilder(digest.length << 1);
                for (int i = 0; i < digest.length; i++) {
                    // The mask turns the signed byte into the range 0..255 first. For byte 0xA7
                    // the high nibble (0xA0 >> 4) is 10, giving 'A', and the low nibble 7 gives
                    // '7'.
                    hexString.append(hexDigits[(digest[i] & 240) >> 4]);
                    hexString.append(hexDigits[digest[i] & 15]);
                }
                String signatureHexString = hexString.toString();
                try {
                    jarFile.close();
                    return signatureHexString;
                } catch (Exception e) {
                    return signatureHexString;
                }
            }
        } catch (Throwable th) {
            // jarFile may still be null here; the resulting exception is ignored
            try {
                jarFile.close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    private static Certificate[] getCertificates(JarFile jarFile) {
        Certificate[] ces = null;
        JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
        try {
            InputStream is = jarFile.getInputStream(je);
            byte[] readBuffer = new byte[8192];
            // the entry must be read completely before its certificates are available
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            // ces stays null when the entry is absent or any read step throws, since the catch
            // swallows everything.
            if (je != null) {
                ces = je.getCertificates();
            }
        } catch (Throwable th) {
        }
        return ces;
    }
}
