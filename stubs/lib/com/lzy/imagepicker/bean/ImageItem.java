// Stand-in for ImagePicker's ImageItem (com.lzy.widget:imagepicker, not served here): one image to
// show, passed between activities in an ArrayList extra.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
