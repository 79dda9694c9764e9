/*
 * Maps the books of one category to a flag and a list of entries with id, name, count and picurl
 * as strings. Only the entries are Serializable.
 */
package com.elneren.we.kewoword.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类下的词书 (Api/Lesson/textbook)
 */
public class TextBook {
    private boolean flag;
    private List<TextbookBean> textbook;

    public boolean isFlag() { return flag; }
    public List<TextbookBean> getTextbook() { return textbook; }

    public static class TextbookBean implements Serializable {
        private String id, name, count, picurl;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getCount() { return count; }
        public String getPicurl() { return picurl; }
    }
}
