/*
 * Utility class that declares no fields or methods.
 */
package com.torvelio.zbmang.utils;

public class LoadImageUtil {
}
