/*
 * Maps a category reply to a flag plus a list of categories, each with id, name and count held as
 * strings. The list stays null when the key is absent.
 */
package com.elneren.we.kewoword.model;

import java.util.List;

/**
 * 词书分类 (Api/Lesson/category)
 */
public class LessonCategory {
    private boolean flag;
    private List<CategoryBean> category;

    public boolean isFlag() { return flag; }
    public List<CategoryBean> getCategory() { return category; }

    public static class CategoryBean {
        private String id, name, count;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getCount() { return count; }
    }
}
