package com.elneren.we.kewoword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context, String strPathName)
	{
		super(context, strPathName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists tbl_txt(id text,soundmark text,female text,paraphrase text,example text,from_text text,example_paraphrase text,pronunciation text,name text,learned bit,type_id text)");
		db.execSQL("create table if not exists tbl_timekeeping(id integer primary key autoincrement,plan_id integer,type_id integer,time text,timekeeping integer,submit bit)");
		db.execSQL("create table if not exists tbl_learnedtxt(id integer primary key autoincrement,is_easy bit,is_collect bit,is_skilled bit,is_new bit,num integer,time integer,type_id integer,user_id integer,user_plan_id integer,word_id integer,is_connect bit,today integer)");
		db.execSQL("create table if not exists tbl_dontknow(id integer primary key autoincrement,time text,book_id integer,plan_id integer,word_id integer,num integer)");
		db.execSQL("create table if not exists tbl_recitesituation(id integer primary key autoincrement,time text,book_id integer,plan_id integer,totalnum integer,knownum integer,noknownum integer)");
		db.execSQL("create table if not exists tbl_notice(id integer primary key autoincrement,notice_id integer,time text,often integer,content text,isShow bit)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
