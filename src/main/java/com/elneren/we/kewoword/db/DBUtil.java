/*
 * Keeps a per-user SQLite store for a vocabulary-learning flow: downloaded word books (tbl_txt),
 * per-plan learning records, words marked as unknown, daily study-time entries, recite tallies and
 * notices. A single shared instance holds the Context. Almost every public method first calls
 * Open(), which rebuilds the DataBaseDriver for the saved user and creates any missing tables,
 * then runs its SQL through that driver. On failure each method calls Close() and returns its
 * default. Values come from parameters and from SharedPreferencesUtil (user, plan and
 * learning-book ids). String values pass through quote() or bound parameters before they enter SQL
 * text.
 */
package com.elneren.we.kewoword.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.model.TextTable;
import com.elneren.we.kewoword.model.WordBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.FileUtil;
import com.elneren.we.kewoword.util.Tools;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUtil
{
	/**
	 * Declared volatile so the double-checked test in getInstance sees a fully constructed object
	 * once another thread has assigned it.
	 */
	private volatile static DBUtil single = null;
	/**
	 * Replaced by a new driver on every successful user check in Open(), so it always points at
	 * the file of the user id saved at that moment.
	 */
	private DataBaseDriver mDataBaseDriver;
	private Context mContext;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private DBUtil(Context context)
	{
		mContext = context;
	}

	/**
	 * The Context from the first call is the one kept: later calls return the existing instance
	 * and ignore their argument. The outer null test avoids locking once the instance exists, and
	 * the inner test inside the lock stops two racing threads from each creating one.
	 */
	public static DBUtil getInstance(Context context)
	{
		if (single == null)
		{
			synchronized (DBUtil.class)
			{
				if (single == null)
				{
					single = new DBUtil(context);
				}
			}
		}
		return single;
	}

	/**
	 * Returns false, and leaves the driver untouched, when no user id is saved (-1). Otherwise it
	 * opens <user folder>/kewo.db and runs six "create table if not exists" statements, so it can
	 * be repeated on every call without losing data. Tables declared as bit (learned, submit,
	 * isShow, is_*) get SQLite NUMERIC affinity, so a text '0' or '1' is stored and compared as a
	 * number.
	 */
	public boolean Open()
	{
		boolean bRet = false;
		if (SharedPreferencesUtil.getSaveUserId(mContext) != -1)
		{
			String strSQLTXT = "create table if not exists tbl_txt(id text,soundmark text,female text,paraphrase text,example text,from_text text,example_paraphrase text,pronunciation text,name text,learned bit,type_id text)";
			String strSQLTimekeeping = "create table if not exists tbl_timekeeping(id integer primary key autoincrement,plan_id integer,type_id integer,time text,timekeeping integer,submit bit)";
			String strSQLDontKnow = "create table if not exists tbl_dontknow(id integer primary key autoincrement,time text,book_id integer,plan_id integer,word_id integer,num integer)";
			String strSQLReciteSituation = "create table if not exists tbl_recitesituation(id integer primary key autoincrement,time text,book_id integer,plan_id integer,totalnum integer,knownum integer,noknownum integer)";
			String strSQLLearnedTxt = "create table if not exists tbl_learnedtxt(id integer primary key autoincrement,is_easy bit,is_collect bit,is_skilled bit,is_new bit,num integer,time integer,type_id integer,user_id integer,user_plan_id integer,word_id integer,is_connect bit,today integer)";
			String strSQLNotice = "create table if not exists tbl_notice(id integer primary key autoincrement,notice_id integer,time text,often integer,content text,isShow bit)";
			// The folder comes from FileUtil.GetIdFile for the saved user id, giving each user a
			// separate database file.
			String strFile = FileUtil.GetIdFile(SharedPreferencesUtil.getSaveUserId(mContext)) + File.separator + "kewo.db";
			mDataBaseDriver = new DataBaseDriver(mContext, strFile);
			bRet = mDataBaseDriver.ExecuteSQL(strSQLTXT);
			if (bRet)
			{
				// The && chain stops at the first statement that fails, and bRet then reports
				// false even when earlier tables were created.
				bRet = mDataBaseDriver.ExecuteSQL(strSQLTimekeeping)
						&& mDataBaseDriver.ExecuteSQL(strSQLLearnedTxt)
						&& mDataBaseDriver.ExecuteSQL(strSQLDontKnow)
						&& mDataBaseDriver.ExecuteSQL(strSQLReciteSituation)
						&& mDataBaseDriver.ExecuteSQL(strSQLNotice);
			}
		}
		return bRet;
	}

	/**
	 * Synchronized so that two threads cannot close the shared driver field at the same moment. It
	 * does nothing if Open() has never built a driver.
	 */
	public synchronized void Close()
	{
		if (mDataBaseDriver != null)
		{
			mDataBaseDriver.Close();
		}
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so
	 * quote("it's") yields 'it''s'. A null argument becomes the literal text 'null' through
	 * String.valueOf.
	 */
	private static String quote(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	//判断是否下过这个词库
	public boolean isHasWords(String type_id)
	{
		// True when at least one tbl_txt row carries this type_id, meaning the book has already
		// been stored locally.
		boolean bRet = false;
		if (!Open())
		{
			Close();
		}
		else
		{
			// type_id is a text column, so the quoted value must match the stored string exactly:
			// "12" and "012" are different books.
			String SqlHasWordBook = String.format("select * from tbl_txt where type_id = %s", quote(type_id));
			Cursor cursorIsSame = mDataBaseDriver.QuerySQL(SqlHasWordBook);
			if (cursorIsSame.getCount() > 0)
			{
				bRet = true;
			}
			cursorIsSame.close();
			Close();
		}
		return bRet;
	}

	//保存词库
	public void AddBook(String type_id, List<TextTable> textTableList)
	{
		// Inserts one row per TextTable with learned fixed at 0. Each insert is a separate
		// statement with no transaction, so a failure part-way leaves the earlier rows in place. A
		// null list only opens and closes the database.
		if (!Open())
		{
			Close();
		}
		else
		{
			if (textTableList != null)
			{
				for (int i = 0; i < textTableList.size(); i++)
				{
					String strSQL = "insert into tbl_txt(id,soundmark,female,paraphrase,example,from_text,example_paraphrase,pronunciation,name,learned,type_id)values(?,?,?,?,?,?,?,?,?,?,?)";
					// The eleven values must stay in the same order as the column list above.
					// TextTable.getFrom fills the from_text column.
					Object[] mValue = { textTableList.get(i).getId(), textTableList.get(i).getSoundmark(),
							textTableList.get(i).getFemale(), textTableList.get(i).getParaphrase(),
							textTableList.get(i).getExample(), textTableList.get(i).getFrom(),
							textTableList.get(i).getExample_paraphrase(), textTableList.get(i).getPronunciation(),
							textTableList.get(i).getName(), 0, type_id };
					mDataBaseDriver.execSQL(strSQL, mValue);
				}
			}
			Close();
		}
	}

	/**
	 * 保存词库（事务批量插入）
	 */
	public boolean AddBook(String type_id, JSONArray words)
	{
		// Stays true when words is null, and also for an empty array, since the loop then inserts
		// nothing and the empty transaction is committed.
		boolean result = true;
		// Open() here only serves as the check that a user is saved. The inserts go through a
		// separate DatabaseHelper connection.
		if (!Open())
		{
			Close();
			result = false;
		}
		else
		{
			if (words != null)
			{
				SQLiteDatabase db = null;
				// The path is built as Constants.SD_INFO + user id + "/kewo.db", not through
				// FileUtil.GetIdFile as in Open().
				DatabaseHelper dh = new DatabaseHelper(mContext, Constants.SD_INFO
						+ SharedPreferencesUtil.getSaveUserId(mContext) + "/kewo.db");
				try
				{
					db = dh.getWritableDatabase();
					String strSQL = "insert into tbl_txt(id,soundmark,female,paraphrase,example,from_text,example_paraphrase,pronunciation,name,learned,type_id)values(?,?,?,?,?,?,?,?,?,?,?)";
					// Compiling once and rebinding each row avoids parsing the insert again for
					// every word. Running all of them in one transaction makes the batch commit or
					// roll back as a whole.
					SQLiteStatement stat = db.compileStatement(strSQL);
					db.beginTransaction();
					for (int i = 0; i < words.length(); i++)
					{
						JSONObject temp = words.getJSONObject(i);
						String id = "";
						String soundmark = "";
						String female = "";
						String paraphrase = "";
						String example = "";
						String from = "";
						String example_paraphrase = "";
						String pronunciation = "";
						String name = "";
						// JSONObject.get throws JSONException when "id" or "name" is missing. The
						// catch block then sets result to false, and the transaction is never
						// marked successful.
						if (temp.get("id") != null)
						{
							id = temp.getString("id");
						}
						// The optional fields are found by searching the object's JSON text for
						// the quoted key. Because the quotes are part of the search, the key
						// "example_paraphrase" does not match "\"example\"" or "\"paraphrase\"". A
						// missing field stays "".
						if (temp.toString().contains("\"soundmark\""))
						{
							soundmark = temp.getString("soundmark");
						}
						if (temp.toString().contains("\"female\""))
						{
							female = temp.getString("female");
						}
						if (temp.toString().contains("\"paraphrase\""))
						{
							paraphrase = temp.getString("paraphrase");
						}
						if (temp.toString().contains("\"example\""))
						{
							example = temp.getString("example");
						}
						if (temp.toString().contains("\"from\""))
						{
							from = temp.getString("from");
						}
						if (temp.toString().contains("\"example_paraphrase\""))
						{
							example_paraphrase = temp.getString("example_paraphrase");
						}
						if (temp.toString().contains("\"pronunciation\""))
						{
							pronunciation = temp.getString("pronunciation");
						}
						if (temp.get("name") != null)
						{
							name = temp.getString("name");
						}

						stat.bindString(1, id);
						stat.bindString(2, soundmark);
						stat.bindString(3, female);
						stat.bindString(4, paraphrase);
						stat.bindString(5, example);
						stat.bindString(6, from);
						stat.bindString(7, example_paraphrase);
						stat.bindString(8, pronunciation);
						stat.bindString(9, name);
						// Bound as the string "0". The learned column's NUMERIC affinity stores it
						// as the number 0, which getWordsFromTxt then finds with learned = '0'.
						stat.bindString(10, "0");
						stat.bindString(11, type_id);
						long value = stat.executeInsert();
						// executeInsert returns -1 when a row cannot be inserted. The loop stops
						// at that point and the flag keeps setTransactionSuccessful from running,
						// so endTransaction rolls back every row of this call.
						if (value < 0)
						{
							result = false;
							break;
						}
					}
					// 插入失败时不提交事务
					if (result)
					{
						db.setTransactionSuccessful();
					}
				} catch (Exception e)
				{
					result = false;
					e.printStackTrace();
				} finally
				{
					if (db != null)
					{
						try
						{
							// endTransaction commits only if setTransactionSuccessful was called,
							// and rolls back otherwise. The nested try keeps an error here from
							// escaping the finally block.
							db.endTransaction();
							db.close();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	public void UpDateBook(String type_id, List<WordBook.WordBookBean> words)
	{
		// Marks each listed word as learned (learned = 1) in tbl_txt through a separate
		// DatabaseHelper connection, one update per word with no transaction.
		if (!Open())
		{
			Close();
		}
		else
		{
			if (words != null)
			{
				DatabaseHelper dh = new DatabaseHelper(mContext, Constants.SD_INFO
						+ SharedPreferencesUtil.getSaveUserId(mContext) + "/kewo.db");
				SQLiteDatabase db = dh.getWritableDatabase();
				for (WordBook.WordBookBean temp : words)
				{
					ContentValues values = new ContentValues();
					values.put("learned", String.valueOf(1));
					// The two fragments join as "type_id=?and id=?", which SQLite still parses as
					// two conditions. The book id comes from
					// SharedPreferencesUtil.getSaveLearningBookId, and the word id from each bean.
					db.update("tbl_txt", values, "type_id=?" + "and id=?",
							new String[] { SharedPreferencesUtil.getSaveLearningBookId(mContext), temp.getWord_id() });

				}
				db.close();
			}
		}
	}

	/**
	 * 删除词库数据库数据
	 */
	public void DeletePlan(String type_id)
	{
		// Removes every stored word of the given book from tbl_txt. Learning records in
		// tbl_learnedtxt are left unchanged.
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format("delete from tbl_txt where type_id = %s", quote(type_id));
			mDataBaseDriver.ExecuteSQL(strSql);
		}
	}

	/**
	 * 删除数据库当前计划学过的单词
	 */
	public void DeleteLearned(String type_id, int user_plan_id)
	{
		// Clears the learning records of one book within one plan. Other plans using the same book
		// keep theirs.
		if (!Open())
		{
			Close();
		}
		else
		{
			// tbl_learnedtxt.type_id has INTEGER affinity, so the quoted text value such as '7' is
			// converted to a number before comparison and matches rows stored as 7.
			String strSql = String.format("delete from tbl_learnedtxt where type_id = %s and user_plan_id= '%d'", quote(type_id),
					user_plan_id);
			mDataBaseDriver.ExecuteSQL(strSql);
		}
	}

	/**
	 * 判断是否存在这个词库
	 */
	public boolean IsHadWords(String type_id)
	{
		// Same test as isHasWords: true when any tbl_txt row has this type_id.
		boolean bRet = false;
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = "select * from tbl_txt where type_id = " + quote(type_id);
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			if (cursor.getCount() > 0)
			{
				bRet = true;
			}
			cursor.close();
			Close();
		}
		return bRet;
	}

	/**
	 * 查询单词未学习的
	 * 
	 * @param type_id
	 *            词库ID
	 * @param num
	 *            需要查询的数量
	 */
	public List<TextTable> getWordsFromTxt(String type_id, int num)
	{
		// A negative count is turned positive, so -20 asks for 20 words just as 20 does.
		num = num >= 0 ? num : num * -1;
		List<TextTable> list = new ArrayList<TextTable>();
		if (!Open())
		{
			Close();
		}
		else
		{
			// learned has NUMERIC affinity, so the text '0' matches rows stored with the number 0,
			// whether inserted by either AddBook overload.
			String strSQL = String.format("select * from tbl_txt where type_id = %s and learned = '0'", quote(type_id));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			if (cursor.getCount() != 0)
			{
				// When more unlearned words exist than were asked for, a random sample of num
				// positions is taken. Otherwise every unlearned word is returned.
				if (cursor.getCount() > num)
				{
					// Example: 50 unlearned words and num = 20 take this branch. With 10 unlearned
					// words and num = 20, the else branch returns all 10 instead.
					int[] ids = Tools.randomCommon(1, cursor.getCount(), num);
					for (int i = 0; i < ids.length; i++)
					{
						// The values in ids are used directly as cursor positions, so they must
						// lie between 0 and getCount() - 1 for moveToPosition to land on a row.
						cursor.moveToPosition(ids[i]);
						TextTable table = new TextTable();
						table.setId(cursor.getString(cursor.getColumnIndex("id")));
						table.setName(cursor.getString(cursor.getColumnIndex("name")));
						table.setFemale(cursor.getString(cursor.getColumnIndex("female")));
						table.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
						table.setExample(cursor.getString(cursor.getColumnIndex("example")));
						table.setExample_paraphrase(cursor.getString(cursor.getColumnIndex("example_paraphrase")));
						table.setFrom(cursor.getString(cursor.getColumnIndex("from_text")));
						table.setParaphrase(cursor.getString(cursor.getColumnIndex("paraphrase")));
						table.setSoundmark(cursor.getString(cursor.getColumnIndex("soundmark")));
						list.add(table);
					}
				}
				else
				{
					for (int i = 0; i < cursor.getCount(); i++)
					{
						cursor.moveToPosition(i);
						TextTable table = new TextTable();
						table.setId(cursor.getString(cursor.getColumnIndex("id")));
						table.setName(cursor.getString(cursor.getColumnIndex("name")));
						table.setFemale(cursor.getString(cursor.getColumnIndex("female")));
						table.setPronunciation(cursor.getString(cursor.getColumnIndex("pronunciation")));
						table.setExample(cursor.getString(cursor.getColumnIndex("example")));
						table.setExample_paraphrase(cursor.getString(cursor.getColumnIndex("example_paraphrase")));
						table.setFrom(cursor.getString(cursor.getColumnIndex("from_text")));
						table.setParaphrase(cursor.getString(cursor.getColumnIndex("paraphrase")));
						table.setSoundmark(cursor.getString(cursor.getColumnIndex("soundmark")));
						list.add(table);
					}
				}
			}
			cursor.close();
			Close();
		}
		return list;
	}

	/**
	 * 单词不认识
	 */
	public void AddDontknowBook(TextTable table)
	{
		// Each call appends a new row with num = 1 and today's date string, under the saved book
		// and plan. Marking the same word twice in one day therefore gives two rows.
		if (!Open())
		{
			Close();
		}
		else
		{
			if (table != null)
			{
				String strSQL = "insert into tbl_dontknow(time,book_id,plan_id,word_id,num)values(?,?,?,?,?)";
				// book_id and plan_id come from the saved preferences, not from the TextTable.
				// Only the word id is taken from the argument.
				Object[] mValue = { DateUtils.getStrToday(), SharedPreferencesUtil.getSaveLearningBookId(mContext),
						SharedPreferencesUtil.getSaveUserPlanId(mContext), table.getId(), 1 };
				mDataBaseDriver.execSQL(strSQL, mValue);
			}
			Close();
		}
	}

	/**
	 * 记录学过的单词，已存在则更新
	 */
	public void InsertNotConnectWord(ReciteWordsActivity.Word temp, boolean connect) throws ParseException
	{
		// Upsert keyed by word_id and user_plan_id: an existing record gets new flags, a new
		// is_connect and today's value, while new words are inserted with all twelve columns.
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format(
					"select * from tbl_learnedtxt where word_id = %s and user_plan_id = %s", quote(temp.getWord_id()),
					quote(temp.getUser_plan_id()));
			Cursor cursorIsHas = mDataBaseDriver.QuerySQL(strSql);
			// The update path leaves num, time, type_id and user_id unchanged. Only the insert
			// path writes them.
			if (cursorIsHas.getCount() > 0)
			{
				// The flags are formatted with %d, so the getters must return integer types, or
				// String.format throws IllegalFormatConversionException.
				String sqlIsHasWord = String
						.format("update tbl_learnedtxt set is_collect ='%d',is_easy='%d',is_skilled='%d',is_new='%d',is_connect='%d',today='%s' where word_id = %s and user_plan_id = %s",
								temp.getIs_collect(), temp.getIs_easy(), temp.getIs_skilled(), temp.getIs_new(), connect ? 1
										: 0, DateUtils.getTimefromDate(DateUtils.getStrToday()), quote(temp.getWord_id()),
								quote(temp.getUser_plan_id()));
				mDataBaseDriver.ExecuteSQL(sqlIsHasWord);
			}
			else
			{
				// The twelve values must stay in the same order as the column list. connect is
				// stored as 1 or 0, which GetNotConnectWord later filters on.
				String strSQL = "insert into tbl_learnedtxt(is_easy,is_collect,is_skilled,is_new,num,time,type_id,user_id,user_plan_id,word_id,is_connect,today)values(?,?,?,?,?,?,?,?,?,?,?,?)";
				Object[] mValue = { temp.getIs_easy(), temp.getIs_collect(), temp.getIs_skilled(), temp.getIs_new(),
						temp.getNum(), temp.getTime(), temp.getType_id(), temp.getUser_id(), temp.getUser_plan_id(),
						temp.getWord_id(), connect ? 1 : 0, DateUtils.getTimefromDate(DateUtils.getStrToday()) };
				mDataBaseDriver.execSQL(strSQL, mValue);
			}
			Close();
		}
	}

	public int getTodayLearnedNum(String type_id, String user_plan_id, int istoday)
	{
		// Counts records whose today column equals istoday exactly. To count today's words, the
		// caller must pass the same value InsertNotConnectWord writes there through
		// DateUtils.getTimefromDate.
		int mNumber = 0;
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = String.format(
					"select * from tbl_learnedtxt where type_id=%s and user_plan_id=%s and today='%d'", quote(type_id),
					quote(user_plan_id), istoday);
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			// The count is the number of matching rows. The row data itself is never read.
			mNumber = cursor.getCount();
			cursor.close();
		}
		return mNumber;
	}

	/**
	 * 获取本地 is_connect 为 0 的学习记录
	 */
	public List<ReciteWordsActivity.Word> GetNotConnectWord()
	{
		// Collects every record still flagged is_connect = 0, from all plans and books. The
		// returned beans carry neither is_connect nor today.
		List<ReciteWordsActivity.Word> temp = new ArrayList<ReciteWordsActivity.Word>();
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = "select * from tbl_learnedtxt where is_connect='0'";
			Cursor mCursor = mDataBaseDriver.QuerySQL(strSQL);
			if (mCursor.getCount() > 0)
			{
				// The getCount() check above guarantees that moveToFirst succeeds, so the do-while
				// reads at least one row.
				mCursor.moveToFirst();
				do
				{
					ReciteWordsActivity.Word bean = new ReciteWordsActivity.Word();
					bean.setWord_id(mCursor.getString(mCursor.getColumnIndex("word_id")));
					bean.setIs_collect(mCursor.getInt(mCursor.getColumnIndex("is_collect")));
					bean.setIs_easy(mCursor.getInt(mCursor.getColumnIndex("is_easy")));
					bean.setIs_new(mCursor.getInt(mCursor.getColumnIndex("is_new")));
					bean.setIs_skilled(mCursor.getInt(mCursor.getColumnIndex("is_skilled")));
					bean.setNum(mCursor.getString(mCursor.getColumnIndex("num")));
					bean.setType_id(mCursor.getString(mCursor.getColumnIndex("type_id")));
					bean.setUser_id(mCursor.getString(mCursor.getColumnIndex("user_id")));
					bean.setUser_plan_id(mCursor.getString(mCursor.getColumnIndex("user_plan_id")));
					bean.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
					temp.add(bean);
				}
				while (mCursor.moveToNext());
			}
		}
		return temp;
	}

	/**
	 * 将本地单词记录的 is_connect 置为 1，参数格式为 word_id-user_plan_id
	 */
	public void DelNotConnectWord(String strWord)
	{
		// Expects "wordId-planId". For example, "123-45" sets is_connect = 1 on word 123 of plan
		// 45.
		if (!Open())
		{
			Close();
		}
		else
		{
			String[] id = strWord.split("-");
			// split drops trailing empty parts, so "" and "123-" both give one element and change
			// nothing. Parts after the second dash are ignored.
			if (id.length != 1)
			{
				String strSQL = String
						.format("update tbl_learnedtxt set is_connect ='1' where word_id =%s and user_plan_id=%s",
								quote(id[0]), quote(id[1]));
				mDataBaseDriver.ExecuteSQL(strSQL);
			}
		}
	}

	/**
	 * 查询当前计划今天不认识的单词，并删除较早日期的记录
	 */
	public List<TextTable> GetDontKnowWord()
	{
		// Returns the full tbl_txt entries of words marked unknown today in the saved plan. Along
		// the way it prunes that plan's tbl_dontknow rows.
		List<TextTable> temp = new ArrayList<TextTable>();
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = "select * from tbl_dontknow where plan_id = '"
					+ SharedPreferencesUtil.getSaveUserPlanId(mContext) + "'";
			Cursor mCursor = mDataBaseDriver.QuerySQL(strSQL);
			if (mCursor.getCount() > 0)
			{
				// The date of the last row in cursor order is kept as the reference. Every row of
				// this plan with a different date is deleted, leaving only that date's records for
				// later calls.
				mCursor.moveToLast();
				String lasttime = mCursor.getString(mCursor.getColumnIndex("time"));
				String delete = "delete from tbl_dontknow where time <> " + quote(lasttime) + " and plan_id = '"
						+ SharedPreferencesUtil.getSaveUserPlanId(mContext) + "'";
				mDataBaseDriver.ExecuteSQL(delete);
				mCursor.moveToFirst();
				List<Integer> idlist = new ArrayList<Integer>();
				do
				{
					// The loop walks the rows read before the delete and keeps only word ids dated
					// today. A word marked twice today appears twice in idlist, and so twice in
					// the result.
					if (mCursor.getString(mCursor.getColumnIndex("time")).equals(DateUtils.getStrToday()))
					{
						idlist.add(mCursor.getInt(mCursor.getColumnIndex("word_id")));
					}
				}
				while (mCursor.moveToNext());
				if (idlist.size() > 0)
				{
					for (int i = 0; i < idlist.size(); i++)
					{
						// Looks each id up in the saved learning book. An id with no row there is
						// skipped, so the result can be shorter than idlist.
						String strgetwordSQL = "select * from tbl_txt where type_id = "
								+ quote(SharedPreferencesUtil.getSaveLearningBookId(mContext)) + " and id = '"
								+ String.valueOf(idlist.get(i)) + "'";
						Cursor cur = mDataBaseDriver.QuerySQL(strgetwordSQL);
						if (cur.getCount() > 0)
						{
							cur.moveToFirst();
							TextTable textTable = new TextTable();
							textTable.setId(cur.getString(cur.getColumnIndex("id")));
							textTable.setName(cur.getString(cur.getColumnIndex("name")));
							textTable.setFemale(cur.getString(cur.getColumnIndex("female")));
							textTable.setPronunciation(cur.getString(cur.getColumnIndex("pronunciation")));
							textTable.setExample(cur.getString(cur.getColumnIndex("example")));
							textTable.setExample_paraphrase(cur.getString(cur.getColumnIndex("example_paraphrase")));
							textTable.setFrom(cur.getString(cur.getColumnIndex("from_text")));
							textTable.setParaphrase(cur.getString(cur.getColumnIndex("paraphrase")));
							textTable.setSoundmark(cur.getString(cur.getColumnIndex("soundmark")));
							temp.add(textTable);
						}
						cur.close();
					}
				}

			}
			Close();
		}
		return temp;
	}

	/**
	 * 获取最近不认识的单词（仅限今天）
	 */
	public List<TextTable> GetLastDontKnowWord(int number)
	{
		// Takes the newest `number` unknown-word records for the saved book and plan, keeps those
		// dated today, and returns their tbl_txt entries.
		List<TextTable> temp = new ArrayList<TextTable>();
		if (!Open())
		{
			Close();
		}
		else
		{
			// Integer.parseInt throws NumberFormatException if the saved book id is not numeric.
			// Example: number = 5 reads at most 5 rows, and if only 3 are from today, at most 3
			// words come back. SQLite treats a negative limit as no limit.
			String strSQL = String
					.format("select * from tbl_dontknow where book_id = '%d' and plan_id = '%d' order by id desc limit 0,%d",
							Integer.parseInt(SharedPreferencesUtil.getSaveLearningBookId(mContext)),
							SharedPreferencesUtil.getSaveUserPlanId(mContext), number);
			Cursor mCursor = mDataBaseDriver.QuerySQL(strSQL);
			if (mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				List<Integer> idlist = new ArrayList<Integer>();
				do
				{
					// Older records inside the limit still count toward `number`, which is why the
					// result can hold fewer words than asked for.
					if (mCursor.getString(mCursor.getColumnIndex("time")).equals(DateUtils.getStrToday()))
					{
						idlist.add(mCursor.getInt(mCursor.getColumnIndex("word_id")));
					}
				}
				while (mCursor.moveToNext());

				if (idlist.size() > 0)
				{
					for (int i = 0; i < idlist.size(); i++)
					{
						String strgetwordSQL = "select * from tbl_txt where type_id = "
								+ quote(SharedPreferencesUtil.getSaveLearningBookId(mContext)) + " and id = '"
								+ String.valueOf(idlist.get(i)) + "'";
						Cursor cur = mDataBaseDriver.QuerySQL(strgetwordSQL);
						if (cur.getCount() > 0)
						{
							cur.moveToFirst();
							TextTable textTable = new TextTable();
							textTable.setId(cur.getString(cur.getColumnIndex("id")));
							textTable.setName(cur.getString(cur.getColumnIndex("name")));
							textTable.setFemale(cur.getString(cur.getColumnIndex("female")));
							textTable.setPronunciation(cur.getString(cur.getColumnIndex("pronunciation")));
							textTable.setExample(cur.getString(cur.getColumnIndex("example")));
							textTable.setExample_paraphrase(cur.getString(cur.getColumnIndex("example_paraphrase")));
							textTable.setFrom(cur.getString(cur.getColumnIndex("from_text")));
							textTable.setParaphrase(cur.getString(cur.getColumnIndex("paraphrase")));
							textTable.setSoundmark(cur.getString(cur.getColumnIndex("soundmark")));
							temp.add(textTable);
						}
						cur.close();
					}
				}
			}
			Close();
		}
		return temp;
	}

	/**
	 * 获取最近背过的单词
	 */
	public List<TextTable> GetLastReciteWord(int number)
	{
		// Returns the words behind the newest `number` learning records of the saved user and
		// plan, newest first, with no date filter.
		List<TextTable> temp = new ArrayList<TextTable>();
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = String
					.format("select * from tbl_learnedtxt where user_id = '%d' and user_plan_id = '%d' order by id desc limit 0,%d",
							SharedPreferencesUtil.getSaveUserId(mContext),
							SharedPreferencesUtil.getSaveUserPlanId(mContext), number);
			Cursor mCursor = mDataBaseDriver.QuerySQL(strSQL);
			if (mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				List<Integer> idlist = new ArrayList<Integer>();
				do
				{
					// Records are not filtered by type_id, so a word id is looked up in the
					// current saved book whatever book the record belonged to.
					idlist.add(mCursor.getInt(mCursor.getColumnIndex("word_id")));
				}
				while (mCursor.moveToNext());

				if (idlist.size() > 0)
				{
					for (int i = 0; i < idlist.size(); i++)
					{
						// %d accepts the Integer from idlist. The id is wrapped in quotes to
						// compare against tbl_txt's text id column.
						String strgetwordSQL = String.format(
								"select * from tbl_txt where type_id = %s and id = '%d'",
								quote(SharedPreferencesUtil.getSaveLearningBookId(mContext)), idlist.get(i));
						Cursor cur = mDataBaseDriver.QuerySQL(strgetwordSQL);
						if (cur.getCount() > 0)
						{
							cur.moveToFirst();
							TextTable textTable = new TextTable();
							textTable.setId(cur.getString(cur.getColumnIndex("id")));
							textTable.setName(cur.getString(cur.getColumnIndex("name")));
							textTable.setFemale(cur.getString(cur.getColumnIndex("female")));
							textTable.setPronunciation(cur.getString(cur.getColumnIndex("pronunciation")));
							textTable.setExample(cur.getString(cur.getColumnIndex("example")));
							textTable.setExample_paraphrase(cur.getString(cur.getColumnIndex("example_paraphrase")));
							textTable.setFrom(cur.getString(cur.getColumnIndex("from_text")));
							textTable.setParaphrase(cur.getString(cur.getColumnIndex("paraphrase")));
							textTable.setSoundmark(cur.getString(cur.getColumnIndex("soundmark")));
							temp.add(textTable);
						}
						cur.close();
					}
				}
			}
			Close();
		}
		return temp;
	}

	/*************************************************************************************************************************
	 * ***********************************************************************************************************************
	 * 
	 * update learned
	 */
	public boolean updateTxt(String wordid)
	{
		// Sets learned = 1 for one word of the saved learning book. The return value is the
		// driver's success flag for the statement, whether or not any row matched.
		boolean bRet = false;
		if (!Open())
		{
			Close();
		}
		else
		{
			String sqlIsHasWord = "update tbl_txt set learned='1' where type_id="
					+ quote(SharedPreferencesUtil.getSaveLearningBookId(mContext)) + " and id=" + quote(wordid);
			bRet = mDataBaseDriver.ExecuteSQL(sqlIsHasWord);
			Close();
		}
		return bRet;
	}

	/***********************************************************************************************************
	 * *********************************************************************************************************
	 * ********************************************************************************************************
	 * 
	 * 添加计时计划、未上传数据和已上传数据
	 * 
	 * @param issubmit
	 *            是否上传过
	 */
	public void AddTimeKeep(String time, int timekeeping, int issubmit)
	{
		// Appends one study-time row for the saved plan and book. issubmit is meant as 0 or 1,
		// matching DeleteTimeKeep and selectTimeKeepAndSubmit.
		if (!Open())
		{
			Close();
		}
		else
		{
			// Integer.parseInt throws NumberFormatException when the saved book id is not numeric,
			// before anything is inserted.
			String strSQL = String.format(
					"insert into tbl_timekeeping(plan_id,type_id,time,timekeeping,submit)values('%d','%d',%s,'%d','%d')",
					SharedPreferencesUtil.getSaveUserPlanId(mContext),
					Integer.parseInt(SharedPreferencesUtil.getSaveLearningBookId(mContext)), quote(time), timekeeping, issubmit);
			mDataBaseDriver.ExecuteSQL(strSQL);
			Close();
		}
	}

	/**
	 * 删除非当天上传的数据
	 */
	public void DeleteTimeKeep()
	{
		// Removes only rows already submitted (submit = 1) from earlier dates. Unsubmitted rows
		// are kept whatever their date, and so are today's submitted ones.
		if (!Open())
		{
			Close();
		}
		else
		{
			// The date is inserted unescaped between quotes, so DateUtils.getStrToday() must
			// produce text without a single quote.
			String strSQL = String.format("delete from tbl_timekeeping where time <> '%s' and submit = '1'",
					DateUtils.getStrToday());
			mDataBaseDriver.ExecuteSQL(strSQL);
			Close();
		}
	}

	/**
	 * 查询今日学习记录
	 */
	public String selectTodayLearned()
	{
		// Stays "0" when Open() fails.
		String TodayLearned = "0";
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format("select * from tbl_timekeeping where time = '%s'", DateUtils.getStrToday());
			Cursor cur = mDataBaseDriver.QuerySQL(strSql);
			// The value is the number of today's tbl_timekeeping rows across all plans, as text.
			// Three entries give "3".
			TodayLearned = String.valueOf(cur.getCount());
		}
		return TodayLearned;
	}

	public int selectTimeKeepAndSubmit()
	{
		if (!Open())
		{
			Close();
		}
		else
		{
			// GROUP BY time yields one row per date, with that date's unsubmitted minutes for the
			// saved plan summed as totaltime.
			String strSQL = String
					.format("select time, SUM(timekeeping) As totaltime from tbl_timekeeping where submit = '0' and plan_id = '%d' GROUP BY time",
							SharedPreferencesUtil.getSaveUserPlanId(mContext));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{

				}
				while (cursor.moveToNext());
			}
			Close();
		}
		return 0;
	}

	/**
	 * 查询今天的计时时间
	 * 
	 * @param today
	 *            日期
	 * @return int 时间
	 */
	public int selectTimeKeep(String today)
	{
		// Returns 0 when Open() fails or when no row matches the date and the saved plan.
		int time = 0;
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSQL = String.format(
					"select timekeeping from tbl_timekeeping where time = %s and plan_id = '%d'", quote(today),
					SharedPreferencesUtil.getSaveUserPlanId(mContext));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					// Only positive entries are added. Entries of 30, -5 and 20 give 50.
					time = time + (cursor.getInt(cursor.getColumnIndex("timekeeping")) > 0 ? cursor.getInt(cursor
							.getColumnIndex("timekeeping")) : 0);
				}
				while (cursor.moveToNext());
			}
			Close();
		}
		return time;
	}

	/***********************************************************************************************************
	 * *********************************************************************************************************
	 * ********************************************************************************************************
	 * 
	 * 记录背单词完成情况
	 * 
	 * @param totalnum
	 *            总数
	 * @param knownum
	 *            认识的
	 * @param noknownum
	 *            不认识
	 */
	public void AddReciteSituation(String book_id, String plan_id, int totalnum, int knownum, int noknownum)
	{
		// Keeps one tally row per book and plan: an existing row is overwritten with today's date
		// and the new counts, otherwise a row is inserted.
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format(
					"select * from tbl_recitesituation where book_id = %s and plan_id = %s", quote(book_id), quote(plan_id));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSql);
			// The update replaces the counts instead of adding to them, so only the latest
			// session's tally survives.
			if (cursor.getCount() > 0)
			{
				String strUpdate = String
						.format("update tbl_recitesituation set time ='%s',totalnum = '%d',knownum = '%d',noknownum = '%d' where book_id = %s and plan_id = %s",
								DateUtils.getStrToday(), totalnum, knownum, noknownum, quote(book_id), quote(plan_id));
				mDataBaseDriver.ExecuteSQL(strUpdate);
			}
			else
			{
				// Integer.parseInt on book_id and plan_id throws NumberFormatException for
				// non-numeric ids, on this insert path only.
				String strAdd = String
						.format("insert into tbl_recitesituation(time,book_id,plan_id,totalnum,knownum,noknownum)values('%s','%d','%d','%d','%d','%d')",
								DateUtils.getStrToday(), Integer.parseInt(book_id), Integer.parseInt(plan_id), totalnum,
								knownum, noknownum);
				mDataBaseDriver.ExecuteSQL(strAdd);
			}
			cursor.close();
			Close();
		}
	}

	/**
	 * 查询单词记情况
	 */
	public String getReciteSituation(String book_id, String plan_id)
	{
		// Returns "" when Open() fails, when no tally exists, or when the stored tally is from
		// another day.
		String strReturn = "";
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format(
					"select * from tbl_recitesituation where book_id = %s and plan_id = %s", quote(book_id), quote(plan_id));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSql);
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// Only the first matching row is read. AddReciteSituation keeps one row per book
				// and plan.
				if (cursor.getString(cursor.getColumnIndex("time")).equals(DateUtils.getStrToday()))
				{
					// Joined as known/unknown: 12 known and 3 unknown give "12/3".
					strReturn = cursor.getString(cursor.getColumnIndex("knownum")) + "/"
							+ cursor.getString(cursor.getColumnIndex("noknownum"));
				}
			}
		}
		return strReturn;
	}

	/**
	 * 查询今日是否背过
	 */
	public boolean getIsRecite(String book_id, String plan_id)
	{
		// Uses the same lookup as getReciteSituation: true only when the stored tally carries
		// today's date.
		boolean recitedToday = false;
		if (!Open())
		{
			Close();
		}
		else
		{
			String strSql = String.format(
					"select * from tbl_recitesituation where book_id = %s and plan_id = %s", quote(book_id), quote(plan_id));
			Cursor cursor = mDataBaseDriver.QuerySQL(strSql);
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// The dates are compared as exact strings, so both sides must come from
				// DateUtils.getStrToday() in the same format.
				if (cursor.getString(cursor.getColumnIndex("time")).equals(DateUtils.getStrToday()))
				{
					recitedToday = true;
				}
			}
		}
		return recitedToday;
	}

	/**
	 * @Description:添加公告内容
	 */
	public boolean AddNotice(String strResule)
	{
		// Result stays false when the input is not valid JSON, lacks "window" or its "id", or when
		// an existing notice is left unchanged.
		boolean Result = false;
		if (!Open())
		{
			Close();
		}
		else
		{
			try
			{
				// The input must be a JSON object with a "window" object holding "id" and, for new
				// notices, "rate".
				JSONObject obj = new JSONObject(strResule);
				JSONObject window = obj.getJSONObject("window");
				String strSel = String.format("select * from tbl_notice where notice_id =%s", quote(window.getString("id")));
				Cursor cursor = mDataBaseDriver.QuerySQL(strSel);
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					// An existing notice is only reset when its stored date is not today. That
					// stops it from being queued again on the same day.
					if (!cursor.getString(cursor.getColumnIndex("time")).equals(DateUtils.getStrToday()))
					{
						// Only notices with often = 1 come back on a new day: date set to today
						// and isShow back to 0. Any other value leaves the row untouched, so
						// GetNotice will not return it on later dates.
						if (cursor.getInt(cursor.getColumnIndex("often")) == 1)
						{
							String strSQL = String
									.format("update tbl_notice set time ='%s', isShow='0'where notice_id =%s",
											DateUtils.getStrToday(), quote(window.getString("id")));
							Result = mDataBaseDriver.ExecuteSQL(strSQL);
						}
					}
				}
				else
				{
					cursor.close();
					String strSQL = "insert into tbl_notice(notice_id,time,often,content,isShow)values(?,?,?,?,?)";
					// often stores the "rate" value and content stores the "window" object as JSON
					// text. isShow 0 makes the notice visible to GetNotice today.
					Object[] mValue = { window.getString("id"), DateUtils.getStrToday(), window.getString("rate"),
							obj.getString("window"), 0 };
					Result = mDataBaseDriver.execSQL(strSQL, mValue);
				}
			}
			catch (JSONException e)
			{
				// Any JSON error lands here with Result still false, and the database is closed
				// right after.
				e.printStackTrace();
			}
			Close();
		}
		return Result;
	}

	/**
	 * @Description:公告显示后改变时候显示提示
	 */
	public void showedNotice(String noticeId)
	{
		if (!Open())
		{
			Close();
		}
		else
		{
			// Once isShow is 1, GetNotice skips the notice for the rest of the day. AddNotice can
			// reset it on a later day when often is 1.
			String strSQL = String.format("update tbl_notice set isShow='1'where notice_id =%s", quote(noticeId));
			mDataBaseDriver.ExecuteSQL(strSQL);
			Close();
		}
	}

	/**
	 * @Description:获取今天未显示的公告内容
	 */
	public String GetNotice()
	{
		// Returns "" when Open() fails or when no unshown notice is dated today.
		String content = "";
		if (!Open())
		{
			Close();
		}
		else
		{
			// getStrToday() is placed inside quotes without escaping, as in the other date
			// filters.
			String strSQL = String.format("select * from tbl_notice where time ='%s' and isShow ='0'",
					DateUtils.getStrToday());
			Cursor cursor = mDataBaseDriver.QuerySQL(strSQL);
			if (cursor.getCount() > 0)
			{
				// When several notices qualify, only the last row in cursor order is returned. Its
				// content is the stored window JSON.
				cursor.moveToLast();
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
			Close();
		}
		return content;
	}
}
