/*
 * Holds one word entry as nine string fields, from id and name to soundmark, paraphrase and
 * example. Unlike the reply models here, it has a setter for every field, so code can build or
 * edit it directly, and it is Serializable. WordBook.WordBookBean carries one under its word
 * field, so it is also filled by JSON binding.
 */
package com.elneren.we.kewoword.model;

import java.io.Serializable;

/**
 * 单词表实体类
 */
public class TextTable implements Serializable {
    private String id, soundmark, female, paraphrase, example, from, example_paraphrase, pronunciation, name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSoundmark() { return soundmark; }
    public void setSoundmark(String soundmark) { this.soundmark = soundmark; }
    public String getFemale() { return female; }
    public void setFemale(String female) { this.female = female; }
    public String getParaphrase() { return paraphrase; }
    public void setParaphrase(String paraphrase) { this.paraphrase = paraphrase; }
    public String getExample() { return example; }
    public void setExample(String example) { this.example = example; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getExample_paraphrase() { return example_paraphrase; }
    public void setExample_paraphrase(String example_paraphrase) { this.example_paraphrase = example_paraphrase; }
    public String getPronunciation() { return pronunciation; }
    public void setPronunciation(String pronunciation) { this.pronunciation = pronunciation; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
