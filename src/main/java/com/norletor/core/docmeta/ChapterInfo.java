/*
 * Holds a chapter title and the title and ids of a group document, read from a JSON object whose
 * values arrive URL-encoded.
 */
package com.norletor.core.docmeta;

import com.norletor.util.JsonNode;

import java.io.Serializable;
import java.net.URLDecoder;

public class ChapterInfo implements Serializable {

    public String chapterTitle;
    public String qunDocTitle;
    public String qunDocId;
    public String qunId;

    /**
     * Returns null for a null or empty object. Each value is decoded with the platform default
     * charset, so + becomes a space.
     */
    public static ChapterInfo parse(JsonNode json) {
        ChapterInfo chapterInfo = null;
        if (json != null && !json.isEmpty()) {
            chapterInfo = new ChapterInfo();
            chapterInfo.chapterTitle = URLDecoder.decode(json.getString("chapterTitle"));
            chapterInfo.qunDocTitle = URLDecoder.decode(json.getString("qunDocTitle"));
            chapterInfo.qunDocId = URLDecoder.decode(json.getString("qunDocId"));
            chapterInfo.qunId = URLDecoder.decode(json.getString("qunId"));
        }
        return chapterInfo;
    }

}
