/*
 * Public-field holder for a version string, release notes and a download URL.
 */
package com.torvelio.zbmang.widget;

/**
 * 版本更新信息
 */
public class UpDataData {
    public String version;
    public String release_notes;
    public String uploadurl;

    public UpDataData() {
    }
}
