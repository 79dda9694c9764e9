/*
 * Collects app-wide constants: service keys, the base URL and the endpoint URLs built from it,
 * version numbers, and the local storage paths the app uses. Static fields are set in declaration
 * order when the class is first used, so each path builds only on fields above it. URL fields made
 * only of literals and URL_ROOT are compile-time constants and are copied into the classes that
 * read them, so changing one needs those classes rebuilt. BASE_SALT and the SD_ paths call methods
 * and are worked out once, at class load.
 */
package com.elneren.we.kewoword.util;

/**
 * URL_ROOT is followed by a path for each endpoint, so changing the root moves every endpoint
 * built on it. Those that carry a password are written in full, over HTTPS.
 */
public final class Constants {
    public static final String RongyunApp_key = "YOUR_RONGYUN_APP_KEY";
    public static final String RongyunApp_Secret = "YOUR_RONGYUN_APP_SECRET";
    /**
     * The %s slot is filled with String.format before the request is made.
     */
    public static final String URl_Sound = "http://dict.youdao.com/dictvoice?audio=%s&type=2";
    public static final String URL_ROOT = "http://vocab.example/";
    public static final String TAG = "123456";
    public static final String Phone_Type = "android";

    /**
     * Computed once when Constants loads: the MD5Util.encrypt result followed by the load time in
     * milliseconds from DateUtils.getTime. It stays fixed for the life of the process and differs
     * from one launch to the next.
     */
    public static final String BASE_SALT = MD5Util.encrypt("YOUR_SALT") + DateUtils.getTime();


    //升级回版本号
    public static final int VERSION = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final String URL_LOGIN = "https://vocab.example/Api/Login/checkUser";//登录
    /**
     * Plain concatenation: URL_ROOT ends with a slash and each path starts without one, so they
     * join with a single slash.
     */
    public static final String URL_CheckOnly = URL_ROOT + "Api/Login/checkOnly";//标识判断
    public static final String URL_BINDING = "https://vocab.example/Api/Login/blinding";//账号绑定
    public static final String URL_REGISTER = "https://vocab.example/Api/Login/register";//注册
    public static final String URL_DOWNLOADTXT = URL_ROOT + "Api/Word/downloadTxt";//获取注册协议
    public static final String URL_windows = URL_ROOT + "api/login/windows"; // 登录页面
    public static final String URL_FEEDBACK = URL_ROOT + "Api/Web/feedback";//意见反馈
    /**
     * The two %d slots are filled by String.format in order, type first and then id, e.g. type 1
     * and id 42 give ...share?type=1&id=42.
     */
    public static final String URl_ShareLine = URL_ROOT + "Index/Index/share?type=%d&id=%d"; // 打卡行分享页面链接地址

    /**
     * Absolute, like URl_YingYongbao further down, so changing URL_ROOT does not move it.
     */
    public static final String URL_Token = "http://api.cn.ronghub.com/user/getToken.json";//融云token获取

    public static final String URL_SETPASSWORD = URL_ROOT + "Api/Login/setPassword"; // 忘记密码设置
    public static final String URL_EDITPASSWORD = URL_ROOT + "Api/User/editPassword";//修改密码

    public static final String URL_GETUSERINFOBYUSERID = URL_ROOT + "Api/User/getUserInfoByUserId";//获取用户信息
    public static final String URL_ADDMESSAGE = URL_ROOT + "Api/User/addMessage";//消息接口
    public static final String URL_TIMEKEEPING = URL_ROOT + "Api/Word/timekeeping";//背单词 记录单词背诵时长 MT

    public static final String URL_TEXTBOOK = URL_ROOT + "Api/Lesson/textbook";//获取小升初单词书 MT
    public static final String URL_LEXICON = URL_ROOT + "Api/Lesson/lexicon"; // 获取单元列表 MT //url + 文件名
    public static final String URL_CATEGORY = URL_ROOT + "Api/Lesson/category";// 词汇表分类 MT

    public static final String URL_LEXICONPLAN = URL_ROOT + "Api/Lesson/lexiconPlan"; //  同步词库方案 MT

    public static final String URL_MYCLASS = URL_ROOT + "Api/Class/myClass";// 我的班级  MT
    public static final String URL_OUTCLASS = URL_ROOT + "Api/Class/outClass";// 退出班级  MT
    public static final String URL_LEARNINGSITUATION = URL_ROOT + "Api/Class/learningSituation";// 学习情况 MT

    public static final String URL_PUNCH = URL_ROOT + "Api/User/punch";//提交打卡记录 MT
    public static final String URL_PUNCHRECORD = URL_ROOT + "Api/User/punchRecord";//获取打卡日历 MT
    public static final String URL_PUNCHLIST = URL_ROOT + "Api/User/punchList"; // 获取打卡列表  MT

    public static final String URL_AddWordBook = URL_ROOT + "Api/Word/addWordBook";// 扩展词书/通用词书背诵进度保存 MT
    public static final String URL_WORDBOOK = URL_ROOT + "Api/Word/updateWordBook"; //更改正在学习的词书
    public static final String URL_PREDIT = URL_ROOT + "Api/Word/predict";//阅读
    public static final String URL_SELECTPLAN = URL_ROOT + "Api/Word/selectPlan";//词库方案查询


    public static final String URL_ADDPLAN = URL_ROOT + "Api/Word/addPlan";
    public static final String URL_DELPLAN = URL_ROOT + "Api/Word/delPlan";

    public static final String URL_CHECKVERSION = URL_ROOT + "Api/Login/checkVersion";
    public static final String URL_FILEUPLOAD = URL_ROOT + "Api/User/fileUpload";


    public static final String URL_COMMEND = URL_ROOT + "Api/User/commend"; // 弹出评语
    public static final String URL_COUNT = URL_ROOT + "Api/User/count";//计数


    public static final String URl_YingYongbao = "http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword";
    public static final String URL_WORDSEARCH = URL_ROOT + "Api/Word/wordSearch";//单词查询
    /**
     * Alias of URL_WORDSEARCH; both hold the same string.
     */
    public static final String WEB_WORD_SEARCH = URL_WORDSEARCH;
    /**
     * Same path as URL_AddWordBook.
     */
    public static final String WEB_ADD_MY_REVIEW_WORD_BOOK = URL_ROOT + "Api/Word/addWordBook";
    public static final String GETPLANBYIDURL = URL_ROOT + "Api/Word/getPlanById";

    public static final String URL_AUTHLOGIN = URL_ROOT + "Api/Login/authLogin";//授权登录


    /**
     * SD卡路径
     */
    public static final String SD_ROOT = Tools.getRoot("/kewo/");

    /**
     * These folders build on SD_ROOT, which is set first because it is declared above them; each
     * joins SD_ROOT with a subfolder through Tools.GetFolder.
     */
    public static final String SD_LOGROOT = Tools.GetFolder(SD_ROOT + "/log/");
    public static final String SD_NODE = Tools.GetFolder(SD_ROOT + "/node/");
    public static final String SD_TMP = Tools.GetFolder(SD_ROOT + "/temp/");

    /**
     * A file inside the log folder rather than a folder, so it is joined by plain concatenation
     * without Tools.GetFolder.
     */
    public static final String SD_APK = SD_LOGROOT + "kewo.apk";
    public static final String SD_INFO = Tools.GetFolder(SD_ROOT + "/info/");

    /**
     * Passes the same argument to Tools.GetFolder as SD_TMP does.
     */
    public static final String SD_TEMPROOT = Tools.GetFolder(SD_ROOT + "/temp/");

    public static final String SD_LOGINUSERNODE = SD_NODE + "user";
    public static final String SD_REGISTERUSERNODE = SD_NODE + "regist";
    public static final String SD_CREATEGROUPNODE = SD_NODE + "creategroup";
    public static final String SD_TEMPIMG = SD_TMP + "temp.png";
    /**
     * Adds its own slash after SD_TMP, unlike SD_TEMPIMG just above.
     */
    public static final String SD_DBINTENT = SD_TMP + "/intent";
    public static final String SD_NAMEPIC = SD_TMP + "/namepic";
}
