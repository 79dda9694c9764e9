package com.elneren.we.kewoword.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	public static void setGuideState(Context mContext,boolean sta){
		SharedPreferences spf = mContext.getSharedPreferences("GUIDE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putBoolean("isGuide", sta);
		ed.commit();
	}
	public static boolean getGuideState(Context mContext){
		boolean sta = mContext.getSharedPreferences("GUIDE",
				Context.MODE_PRIVATE).getBoolean("isGuide", false);
		return sta;
	}
	
	public static void setPhoneNum(Context mContext,String sta){
		SharedPreferences spf = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("codePhone", sta);
		ed.commit();
	}
	public static String getPhoneNum(Context mContext){
		String strcode = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE).getString("codePhone", "");
		return strcode;
	}
	
	public static void setCode(Context mContext,String sta){
		SharedPreferences spf = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("code", sta);
		ed.commit();
	}
	public static String getCode(Context mContext){
		String strcode = mContext.getSharedPreferences("register",
				Context.MODE_PRIVATE).getString("code", "");
		return strcode;
	}
	
	public static void setSaveToalkFrom(Context mContext, String from){
		SharedPreferences spf = mContext.getSharedPreferences("Test",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("from", from);
		ed.commit();
	}
	
	public static String getSaveToalkFrom(Context mContext){
		String deadline = mContext.getSharedPreferences("Test",
				Context.MODE_PRIVATE).getString("from",
				"");
		return deadline;
	}
	
	//开始背词
	public static void setSaveReciteWord(Context mContext, boolean deadline){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putBoolean("recites", deadline);
		ed.commit();
	}
	
	public static boolean getSaveReciteWord(Context mContext){
		boolean deadline = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getBoolean("recites",
				false);
		return deadline;
	}
	
	//开启背词,记录第几个单词的测试
	public static void setSaveReciteWordInt(Context mContext, String todayWords){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("recitess", todayWords);
		ed.commit();
	}
	
	public static String getSaveReciteWordInt(Context mContext){
		String todayWords = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("recitess",
				"");
		return todayWords;
	}
	
	//以前的单词到今天为止一共背了几个
	public static void setSaveReciteWordDone(Context mContext, String todayWords){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("ReciteWordDone"+getSaveUserId(mContext)+getSaveLearningBookId(mContext), todayWords);
		ed.commit();
	}
	
	public static String getSaveReciteWordDone(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		String todayWords = spf.getString("ReciteWordDone"+getSaveUserId(mContext)+getSaveLearningBookId(mContext),"");
		return todayWords;
	}
	
	public static void setSaveDeadline(Context mContext, long deadline){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putLong("deadline", deadline);
		ed.commit();
	}
	
	public static long getSaveDeadline(Context mContext){
		long deadline = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getLong("deadline",
				-1);
		return deadline;
	}
	
	public static void setSavePunchDay(Context mContext, String day){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("punch_day"+getSaveUserId(mContext), day);
		ed.commit();
	}
	
	public static String getSavePunchDay(Context mContext){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		String sta = spf.getString("punch_day"+getSaveUserId(mContext), "");
		return sta;
	}
	
	public static void setSavePlanIds(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("plan_ids", id);
		ed.commit();
	}
	
	public static String getSavePlanIds(Context mContext){
		String sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("plan_ids", "");
		return sta;
	}
	
	public static void setSavePlanBookIds(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("type_ids", id);
		ed.commit();
	}
	
	public static String getSavePlanBookIds(Context mContext){
		String sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("type_ids", "");
		return sta;
	}
	
	public static void setSaveLearningBookId(Context mContext,String id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("type_id", id);
		ed.commit();
	}
	
	public static String getSaveLearningBookId(Context mContext){
		String sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("type_id", "");
		return sta;
	}
	
	public static void setSaveLearningBookTime(Context mContext,boolean id){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putBoolean("learningchanged", id);
		ed.commit();
	}
	
	public static boolean getSaveLearningBookTime(Context mContext){
		boolean sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getBoolean("learningchanged", false);
		return sta;
	}
	
	public static void setSaveUserName(Context mContext,String name){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("username", name);
		ed.commit();
	}
	public static String getSaveUserName(Context mContext){
		String sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("username", "");
		return sta;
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
		ed.commit();
	}
    /**
     * 获取用户密码
     * @param mContext
     * @return
     */
	public static String getSavePass(Context mContext){
		String sta = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("password", "");
		return sta;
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
        ed.putInt("company_id", CompanyId);
        ed.commit();
    }
    /**
     * 获取用户COMPANYID
     * @param mContext
     * @return
     */
    public static int getSaveCompanyId(Context mContext){
        int company_id = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("company_id", -1);
        return company_id;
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
        ed.putInt("user_id", user_id);
        ed.commit();
    }
    /**
     * 获取用户id
     * @param mContext
     * @return
     */
    public static int getSaveUserId(Context mContext){
        int user_id = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("user_id", -1);
        return user_id;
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
        String sta = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("picurl", "");
        return sta;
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
        String sta = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("nickName", "");
        return sta;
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
        ed.putInt("user_plan_id", user_plan_id);
        ed.commit();
    }
    /**
     * 获取用户用户计划id
     * @param mContext
     * @return
     */
    public static int getSaveUserPlanId(Context mContext){
        int user_plan_id = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getInt("user_plan_id", -1);
        return user_plan_id;
    }

    /**
     * 保存用户书名
     * @param mContext
     * @param bookName
     */
    public static void setSaveLearningBookName(Context mContext,String bookName){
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
        String bookName = mContext.getSharedPreferences("USER" + getSaveUserId(mContext),
                Context.MODE_PRIVATE).getString("BookName", "");
        return bookName;
    }


	/*微信*/
	public static void setSaveUserWeiXin(Context mContext,String strWeiXin){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("weixin", strWeiXin);
		ed.commit();
	}
	public static String getSaveUserWeiXin(Context mContext){
		String weixin = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weixin", "");
		return weixin;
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
		String Weibo = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weibo", "");
		return Weibo;
	}

	public static void setSaveUserWeiboName(Context mContext,String strWeiBoName){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("weibo" + getSaveUserId(mContext), strWeiBoName);
		ed.commit();
	}
	public static String getSaveUserWeiboName(Context mContext){
		String Weibo = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("weibo" + getSaveUserId(mContext), "");
		return Weibo;
	}

	public static void setSaveUserWeixinName(Context mContext,String strWeiBoName){
        SharedPreferences spf = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("weixin" + getSaveUserId(mContext), strWeiBoName);
        ed.commit();
    }
    public static String getSaveUserWeixinName(Context mContext){
        String Weibo = mContext.getSharedPreferences("USER",
                Context.MODE_PRIVATE).getString("weixin" + getSaveUserId(mContext), "");
        return Weibo;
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
	public static void setSaveUserPunchAll(Context mContext,String ranking){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("punch_all", ranking);
		ed.commit();
	}
	public static String getSaveUserPunchAll(Context mContext){
		String ranking = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("punch_all", "-");
		return ranking;
	}
	/*Token*/
	public static void setSaveToken(Context mContext,String ranking){
		SharedPreferences spf = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putString("Token", ranking);
		ed.commit();
	}
	public static String getSaveToken(Context mContext){
		String ranking = mContext.getSharedPreferences("USER",
				Context.MODE_PRIVATE).getString("Token", "");
		return ranking;
	}
	
	//组长踢了组员
	public static void setOutClazz(Context mContext,int sta){
		SharedPreferences spf = mContext.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();
		ed.putInt("OutClazz", sta);
		ed.commit();
	}
	public static int getOutClazz(Context mContext){
		int sta = mContext.getSharedPreferences("User",
				Context.MODE_PRIVATE).getInt("OutClazz", -1);
		return sta;
	}
	
	//是否有新版本发布
	public static void setNewVersion(Context mContext,boolean sta){
	    SharedPreferences spf = mContext.getSharedPreferences("newVersion",
	            Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = spf.edit();
	    ed.putBoolean("newVersion", sta);
	    ed.commit();
	}
	
	public static boolean getNewVersion(Context mContext){
	    boolean sta = mContext.getSharedPreferences("newVersion",
	            Context.MODE_PRIVATE).getBoolean("newVersion", false);
	    return sta;
	}
}
