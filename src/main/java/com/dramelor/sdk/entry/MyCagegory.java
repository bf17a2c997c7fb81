/*
 * Holds the chapter headings and pictures of a downloaded content. Both lists start empty, and the
 * getters return the lists themselves.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of contents and pictures of a downloaded content.
 */
public class MyCagegory implements Serializable {
    public List<Chapters> list_chapters = new ArrayList<>();
    public List<Medias> list_media = new ArrayList<>();

    public List<Chapters> getList_chapters() {
        return list_chapters;
    }

    public List<Medias> getList_media() {
        return list_media;
    }
}
