/*
 * Wraps one word to recite with its collection state and whether it has been memorised; being
 * Serializable, it can only be serialized if TextTable is too.
 */
package com.elneren.we.kewoword.model;

import java.io.Serializable;

/**
 * 背单词界面实体类
 *
 */

public class ReciteWord implements Serializable {

	//  单词
	private TextTable textTable;
	
	//是否已收藏
	private int collect_type;
	//是否已记住了
	private boolean isRecited;

	
	public  ReciteWord(TextTable textTable,int collect_type, boolean isRecited) {
		super();
		this.textTable = textTable;
		this.collect_type = collect_type;
		this.isRecited = isRecited;
	}

	public TextTable getTextTable() {
		return textTable;
	}

	public void setTextTable(TextTable textTable) {
		this.textTable = textTable;
	}

	/**
	 * Despite the is prefix, returns the int collect_type as stored, not a boolean.
	 */
	public int isCollect() {
		return collect_type;
	}

	public void setCollectType(int collect_type) {
		this.collect_type = collect_type;
	}
	
	public boolean isRecited() {
		return isRecited;
	}

	public void setRecited(boolean isRecited) {
		this.isRecited = isRecited;
	}
}
