/*
 * Adds easyCount and allCount, kept as text, to the inherited flag and daily series.
 */
package com.elneren.we.kewoword.model;

/**
 * 学习统计 (Api/User/count, dayNum=7)
 */
public class Count extends CountMonth {
    private String easyCount, allCount;

    public String getEasyCount() { return easyCount; }
    public String getAllCount() { return allCount; }
}
