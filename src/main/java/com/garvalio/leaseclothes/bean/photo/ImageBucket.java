/*
 * Holds a named group of ImageItem entries alongside a separately kept count.
 */
package com.garvalio.leaseclothes.bean.photo;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
