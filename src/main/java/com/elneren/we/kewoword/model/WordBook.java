/*
 * Maps a word-book reply to a flag, a message and entries that each pair an id, word id and time
 * with a full TextTable word.
 */
package com.elneren.we.kewoword.model;

import java.io.Serializable;
import java.util.List;

/**
 * 生词本 (Api/Word/updateWordBook)
 */
public class WordBook {
    private boolean flag;
    private String message;
    private List<WordBookBean> wordBook;

    public boolean isFlag() { return flag; }
    public String getMessage() { return message; }
    public List<WordBookBean> getWordBook() { return wordBook; }

    /**
     * Serializable, and its TextTable field is too, so an entry can be serialized together with
     * its word.
     */
    public static class WordBookBean implements Serializable {
        private String id, word_id, time;
        private TextTable word;

        public String getId() { return id; }
        public String getWord_id() { return word_id; }
        public String getTime() { return time; }
        public TextTable getWord() { return word; }
    }
}
