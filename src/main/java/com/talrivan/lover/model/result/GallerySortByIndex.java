/*
 * Orders GalleryItem objects by ascending index; for indexes 2 and 5 the result is -3, so index 2
 * comes first.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.model.GalleryItem;

import java.util.Comparator;

public class GallerySortByIndex implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        GalleryItem s1 = (GalleryItem) o1;
        GalleryItem s2 = (GalleryItem) o2;

        return s1.getIndex() - s2.getIndex();
    }
}
