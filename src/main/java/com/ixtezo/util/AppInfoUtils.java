/*
 * Looks up the signing certificates a package was installed with and turns one into a lowercase
 * hex digest string. getSingInfo fetches the array through getSignatures, then hands the first
 * entry to getSignatureString.
 */
package com.ixtezo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoUtils {
    public static final String SHA1 = "SHA1";

    /**
     * Only the first signature is ever digested; a type other than "SHA1", an unknown package or
     * an empty array gives null.
     */
    public static String getSingInfo(Context mContext, String packName, String type) {
        Signature[] signs = getSignatures(mContext, packName);
        if (signs == null) {
            return null;
        }
        for (Signature sig : signs) {
            // 获得App签名
            if (SHA1.equals(type)) {
                String sign = getSignatureString(sig, SHA1);
                return sign;
            }
        }
        return null;
    }

    public static Signature[] getSignatures(Context mContext, String packName) {
        try {
            // GET_SIGNATURES fills the signatures field; an uninstalled package name lands in the
            // catch and yields null.
            return mContext.getPackageManager().getPackageInfo(packName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        // Stays "error!" when no digest exists for the given algorithm name.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps two
                    // zero-padded ones: byte 0x0A gives 0x10A, "10a", then "0a".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }
}
