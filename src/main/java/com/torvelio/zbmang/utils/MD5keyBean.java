/*
 * Gives the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.torvelio.zbmang.utils;

import java.security.MessageDigest;

public class MD5keyBean {

    public static MD5keyBean newInstance() {
        return new MD5keyBean();
    }

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public String getkeyBeanofStr(String inbuf) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
            for (byte b : digest) {
                // Masking turns the signed byte into 0–255, so %02x always writes two digits, e.g.
                // byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            // A null inbuf also throws inside the try and ends here, so the result is "".
            e.printStackTrace();
        }
        return sb.toString();
    }
}
