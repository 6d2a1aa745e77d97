/*
 * Data holder for mirror layouts: each mirror has an orientation and image x,y positions.
 */
package com.obnerix.json;

import java.util.List;

public class Mirror2DResp {
    public List<Mirror> mirrors;

    public class Mirror{
        public List<Image> images;
        public int orientation;
    }

    public class Image{
        public int x;
        public int y;
    }
}
