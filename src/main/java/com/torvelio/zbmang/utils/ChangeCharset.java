/*
 * Has one helper that encodes a string to UTF-8 bytes and decodes those bytes back with the same
 * charset.
 */
package com.torvelio.zbmang.utils;

import java.io.UnsupportedEncodingException;

public class ChangeCharset {

    public static final String UTF_8 = "UTF-8";

    public static String toUTF_8(String str) throws UnsupportedEncodingException {
        // A null input returns null, and no encoding is done.
        if (str == null) {
            return null;
        }
        return new String(str.getBytes(UTF_8), UTF_8);
    }
}
