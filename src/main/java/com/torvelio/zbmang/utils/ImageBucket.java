/*
 * Plain holder for a named group of ImageItem entries; this class does not keep count in step with
 * imageList.
 */
package com.torvelio.zbmang.utils;

import java.util.List;

/**
 * 相册里的图片集<br/>
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
