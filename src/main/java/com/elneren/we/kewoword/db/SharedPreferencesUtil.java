/*
 * Persists app flags and per-user values in Android SharedPreferences through paired static
 * setters and getters. Each call reopens a named preferences file in private mode. Each setter
 * writes one key and calls commit(), which writes synchronously and whose success flag is dropped.
 * When a key is absent, getters return a fixed default: "" for most strings, -1 for ints and
 * longs, false for booleans. Some keys, and one file name, embed the saved user id or learning
 * book id. Those ids must therefore be stored first; otherwise the scoped entries resolve under
 * the -1 and "" defaults.
 */
package com.elneren.we.kewoword.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	public static void setGuideState(Context mContext,boolean sta){
		// The "GUIDE" file holds only the isGuide flag, so before any call to setGuideState the
		// getter reads false.
		SharedPreferences spf = mContext.getSharedPreferences("GUIDE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putBoolean("isGuide", sta);
		// commit() blocks until the write finishes; its boolean result is ignored, so a failed
		// write goes unreported.
		ed.commit();
	}
	public static boolean getGuideState(Context mContext){
		return mContext.getSharedPreferences("GUIDE",
				Context.MODE_PRIVATE).getBoolean("isGuide", false);
	}
	
	public static void setPhoneNum(Context mContext,String phone){
		// Phone number and code share the "register" file, apart from the "USER" file used further
		// down.
		SharedPreferences spf = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("codePhone", phone);
		ed.commit();
	}
	public static String getPhoneNum(Context mContext){
		return mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE).getString("codePhone", "");
	}
	
	public static void setCode(Context mContext,String code){
		SharedPreferences spf = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("code", code);
		ed.commit();
	}
	public static String getCode(Context mContext){
		return mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE).getString("code", "");
	}
	
	public static void setSaveToalkFrom(Context mContext, String from){
		// The "Test" file holds a single "from" string, read back as "" until set.
		SharedPreferences spf = mContext.getSharedPreferences("Test",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("from", from);
		ed.commit();
	}
	
	public static String getSaveToalkFrom(Context mContext){
		return mContext.getSharedPreferences("Test",
				Context.MODE_PRIVATE).getString("from",
				"");
	}
	
	//开始背词
	public static void setSaveReciteWord(Context mContext, boolean reciting){
		// "USER" is the shared file for most values below; nothing here clears it, so entries last
		// until overwritten.
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putBoolean("recites", reciting);
		ed.commit();
	}
	
	public static boolean getSaveReciteWord(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getBoolean("recites",
				false);
	}
	
	//开启背词,记录第几个单词的测试
	public static void setSaveReciteWordInt(Context mContext, String todayWords){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The value is stored as a String under "recitess"; any counting or parsing is left to
		// callers.
		ed.putString("recitess", todayWords);
		ed.commit();
	}
	
	public static String getSaveReciteWordInt(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("recitess",
				"");
	}
	
	//以前的单词到今天为止一共背了几个
	public static void setSaveReciteWordDone(Context mContext, String todayWords){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The key is "ReciteWordDone" + user id + learning book id, both read at call time. For
		// example, user 42 with book "7" gives "ReciteWordDone427", while no saved user and no
		// book gives "ReciteWordDone-1".
		ed.putString("ReciteWordDone"+getSaveUserId(mContext)+getSaveLearningBookId(mContext), todayWords);
		ed.commit();
	}
	
	public static String getSaveReciteWordDone(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// The getter builds the same composite key, so it finds a value only if user id and book
		// id are unchanged since the matching set; otherwise it returns "".
		return spf.getString("ReciteWordDone"+getSaveUserId(mContext)+getSaveLearningBookId(mContext),"");
	}
	
	public static void setSaveDeadline(Context mContext, long deadline){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The deadline is a long; getSaveDeadline returns -1 when none has been saved.
		ed.putLong("deadline", deadline);
		ed.commit();
	}
	
	public static long getSaveDeadline(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getLong("deadline",
				-1);
	}
	
	public static void setSavePunchDay(Context mContext, String day){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The key is scoped by user only, e.g. "punch_day42" for user 42, so each user keeps a
		// separate day string in the same file.
		ed.putString("punch_day"+getSaveUserId(mContext), day);
		ed.commit();
	}
	
	public static String getSavePunchDay(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		return spf.getString("punch_day"+getSaveUserId(mContext), "");
	}
	
	public static void setSavePlanIds(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// "plan_ids" is a separate key from "type_ids" and "type_id" below; the three are not
		// linked by this code.
		ed.putString("plan_ids", id);
		ed.commit();
	}
	
	public static String getSavePlanIds(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("plan_ids", "");
	}
	
	public static void setSavePlanBookIds(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("type_ids", id);
		ed.commit();
	}
	
	public static String getSavePlanBookIds(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("type_ids", "");
	}
	
	public static void setSaveLearningBookId(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// "type_id" is part of the ReciteWordDone key, so changing it switches which saved count
		// is read and written.
		ed.putString("type_id", id);
		ed.commit();
	}
	
	public static String getSaveLearningBookId(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("type_id", "");
	}
	
	public static void setSaveLearningBookTime(Context mContext,boolean changed){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The flag is stored under "learningchanged" and reads false until set.
		ed.putBoolean("learningchanged", changed);
		ed.commit();
	}
	
	public static boolean getSaveLearningBookTime(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getBoolean("learningchanged", false);
	}
	
	public static void setSaveUserName(Context mContext,String name){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("username", name);
		ed.commit();
	}
	public static String getSaveUserName(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("username", "");
	}

    /**
     * 保存用户密码
     * @param mContext
     * @param pw
     */
	public static void setSaveUserPass(Context mContext,String pw){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("password", pw);
		// Stored as a plain string under "password", returned as "" when absent.
		ed.commit();
	}
    /**
     * 获取用户密码
     * @param mContext
     * @return
     */
	public static String getSavePass(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("password", "");
	}

    /**
     * 保存用户COMPANYID
     * @param mContext
     * @param CompanyId
     */
    public static void setSaveCompanyId(Context mContext, int CompanyId){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        // The company id is stored as an int; -1 is returned when none was saved.
        ed.putInt("company_id", CompanyId);
        ed.commit();
    }
    /**
     * 获取用户COMPANYID
     * @param mContext
     * @return
     */
    public static int getSaveCompanyId(Context mContext){
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("company_id", -1);
    }

    /**
     * 保存用户id
     * @param mContext
     * @param user_id
     */
    public static void setSaveUserId(Context mContext, int user_id){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        // The user id feeds the scoped keys and the per-user file name below, so changing it moves
        // later reads to another user's entries.
        ed.putInt("user_id", user_id);
        ed.commit();
    }
    /**
     * 获取用户id
     * @param mContext
     * @return
     */
    public static int getSaveUserId(Context mContext){
        // This returns -1 when no user is saved. That -1 then appears in scoped keys such as
        // "punch_day-1" and in the file name "USER-1".
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("user_id", -1);
    }
    /**
     * 设置用户图片
     * @param mContext
     * @param name
     */
    public static void setSaveUserPicurl(Context mContext,String name){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("picurl", name);
        ed.commit();
    }
    /**
     * 获取用户图片
     * @param mContext
     * @return
     */
    public static String getSaveUserPicurl(Context mContext){
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("picurl", "");
    }
    /**
     * 设置用户昵称
     * @param mContext
     * @param name
     */
    public static void setSaveNickName(Context mContext,String name){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("nickName", name);
        ed.commit();
    }
    /**
     * 获取用户昵称
     * @param mContext
     * @return
     */
    public static String getSaveNickName(Context mContext){
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("nickName", "");
    }

    /**
     * 保存用户用户计划id
     * @param mContext
     * @param user_plan_id
     */
    public static void setSaveUserPlanId(Context mContext, int user_plan_id){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        // Stored as an int under "user_plan_id", -1 when unset.
        ed.putInt("user_plan_id", user_plan_id);
        ed.commit();
    }
    /**
     * 获取用户用户计划id
     * @param mContext
     * @return
     */
    public static int getSaveUserPlanId(Context mContext){
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("user_plan_id", -1);
    }

    /**
     * 保存用户书名
     * @param mContext
     * @param bookName
     */
    public static void setSaveLearningBookName(Context mContext,String bookName){
        // The book name lives in a per-user file named "USER" + id, e.g. "USER42". A name saved
        // before any user id lands in "USER-1".
        SharedPreferences spf = mContext.getSharedPreferences("USER" + getSaveUserId(mContext),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("BookName", bookName);
        ed.commit();
    }
    /**
     * 获取用户书名
     * @param mContext
     * @return
     */
    public static String getSaveLearningBookName(Context mContext){
        // The getter must see the same user id as the setter, or it opens another file and returns
        // "".
        return mContext.getSharedPreferences("USER" + getSaveUserId(mContext),
                Context.MODE_PRIVATE).getString("BookName", "");
    }


	/*微信*/
	public static void setSaveUserWeiXin(Context mContext,String strWeiXin){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// The plain "weixin" key is distinct from the user-scoped "weixin" + id key written by
		// setSaveUserWeixinName, though both sit in "USER".
		ed.putString("weixin", strWeiXin);
		ed.commit();
	}
	public static String getSaveUserWeiXin(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weixin", "");
	}
	/*微博*/
	public static void setSaveUserWeibo(Context mContext,String strWeiBo){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("weibo", strWeiBo);
		ed.commit();
	}
	public static String getSaveUserWeibo(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weibo", "");
	}

	public static void setSaveUserWeiboName(Context mContext,String strWeiBoName){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		// "weibo" + id, e.g. "weibo42", is kept apart from the unscoped "weibo" key set just
		// above.
		ed.putString("weibo" + getSaveUserId(mContext), strWeiBoName);
		ed.commit();
	}
	public static String getSaveUserWeiboName(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weibo" + getSaveUserId(mContext), "");
	}

	public static void setSaveUserWeixinName(Context mContext,String strWeiXinName){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        // Scoped by user id like the Weibo name, e.g. "weixin42".
        ed.putString("weixin" + getSaveUserId(mContext), strWeiXinName);
        ed.commit();
    }
    public static String getSaveUserWeixinName(Context mContext){
        return mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("weixin" + getSaveUserId(mContext), "");
    }

	/*等级*/
	public static void setSaveUserRanking(Context mContext,String ranking){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("ranking", ranking);
		ed.commit();
	}
	public static String getSaveUserRanking(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("ranking", "");
	}
	/*总单词数*/
	public static void setSaveUserPunchAll(Context mContext,String punchAll){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("punch_all", punchAll);
		ed.commit();
	}
	public static String getSaveUserPunchAll(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("punch_all", "-");
	}
	/*Token*/
	public static void setSaveToken(Context mContext,String token){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("Token", token);
		// The token is stored under "Token" and returns "" when absent, which callers can test
		// for.
		ed.commit();
	}
	public static String getSaveToken(Context mContext){
		return mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("Token", "");
	}
	
	//组长踢了组员
	public static void setOutClazz(Context mContext,int sta){
		// "User" is a different file from "USER" because preference file names are case-sensitive,
		// so OutClazz is not stored with the other user values.
		SharedPreferences spf = mContext.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putInt("OutClazz", sta);
		ed.commit();
	}
	public static int getOutClazz(Context mContext){
		// Returns -1 until a value has been set.
		return mContext.getSharedPreferences("User",
				Context.MODE_PRIVATE).getInt("OutClazz", -1);
	}
	
	//是否有新版本发布
	public static void setNewVersion(Context mContext,boolean sta){
	    // The flag gets its own "newVersion" file, with the key of the same name, and reads false
	    // until set.
	    SharedPreferences spf = mContext.getSharedPreferences("newVersion",
	            Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = spf.edit();
	    ed.putBoolean("newVersion", sta);
	    ed.commit();
	}
	
	public static boolean getNewVersion(Context mContext){
	    return mContext.getSharedPreferences("newVersion",
	            Context.MODE_PRIVATE).getBoolean("newVersion", false);
	}
}
