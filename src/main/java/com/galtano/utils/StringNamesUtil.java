/*
 * Holds only static String and int constants: configuration names, the form field names that
 * SimpleRetrofitLogin puts into its request maps, the servlet path ends that HttpTask compares
 * urlEnd against, result code strings, and log and message texts. Result codes reuse a few values
 * for different meanings, so a code can only be read against the endpoint that returned it. Every
 * constant is a literal except REGIST_SERVER_URL_FRONT, which is computed when the class is
 * initialised.
 */
package com.galtano.utils;

//字符串常量:
public class StringNamesUtil {
    //默认自动加载脚本...
    public final static String AUTO_LOAD = "auto_load";
    //服务器地址变量:
    public static final String SERVER_URL = "server_url";

    public static final String CLOSE_HTML5_CONFIG_PG = "close_html5_page";

    public static final String OPEN_HTML5_CONFIG_PG = "open_html5_page";

    /**
     * Names a .properties file; only the file name is held here, not a path.
     */
    public static final String PORT_CONFIG_PROPERTIES = "PortConfig.properties";
    public final static String AWAKEN_ACTION = "ui.activity.SENDBROADCAST";
    public final static String AWAKEN_ACTION_KEY_MSG = "action_key_msg";
    public final static String AWAKEN_ACTION_VALUE_MSG = "2";
    /**
     * The only int constant; AWAKEN_ACTION_VALUE_MSG holds a digit as a String, so comparing the
     * two needs an explicit conversion.
     */
    public final static int AWAKEN_ACTION_MSG = 1;

    //打印调试信息:
    public final static String AIS_DEBUG_MSG = "ais_debug_msg";
    public final static String AIS_DEBUG_MSG_VALUE = "ais_debug_msg_value";

    //脚本和文件服务器地址:
    public static final String COMMON_URL_SERVER = "common_url_servlet";
    //启动脚本功能:
    public final static String LAUNCH_ACTIVITY = "activity";
    public final static String LAUNCH_SERVICE = "service";

    public static final String PURCHASE_APK_PORT = "purchase_apk_port";

    public static final String AIS_SCRIPT = "ais_script";
    public static final String FRAGMENT_CODE = "fragment_code";

    /**
     * Written like the other servlet path ends, but HttpTask has no branch for it, so passing it
     * there as urlEnd yields a null result; GET_TyTSERVLET is the same.
     */
    public static final String PURCHASE_APK_PORT_SERVLET = "CdkeyActivationServlet";
    public static final String PURCHASE_APK_PORT_CD_KEY = "cdKey ";
    public static final String DEVICE_NO = "deviceNo";

    //下载文件存储位置
    public static final String DOWNLOAD_FILE_SAVE_LOC_NAME = "AisDownloaded";

    /**
     * HttpTask sends this endpoint through sendGetLatestVersion.
     */
    public static final String NEW_VERSION_SERVLET = "AisApkServlet";

    //脚本配置集合名称:
    public static final String SCRIPT_CONFIG_DATES = "scriptConfigDates";
    public static final String SCRIPT_NAME = "scriptName";
    public static final String SCRIPT_FILE_URL = "scriptFileUrl";
    public static final String SCRIPT_FILE_NAME = "scriptFileName";
    public static final String SCRIPT_ICON_URL = "scriptIconUrl";
    public static final String SCRIPT_DATE = "scriptDate";
    public static final String SCRIPT_ID = "scriptId";

    /**
     * 001 for failure and 000 for success, the same pair as ALT_PWD_PARAM_ERR and ALT_PWD_SUCCEED.
     */
    public static final String DOWNLOAD_SEND_FAIL = "001";
    public static final String DOWNLOAD_SEND_SUCC = "000";
    public static final String DOWNLOAD_APP_SAVE_LOC_NAME = "AisAppDownloadLoc";

    /**
     * HttpTask sends this endpoint through sendLogsServlet.
     */
    public static final String LOGS_SERVLET_END = "LogsServlet";

    /**
     * sendAltPwdVerifyCode, modifyPwdServlet, registerInfo, sendLogsToServlet and
     * sendPersonCenterMsg all send the user under this key.
     */
    public static final String USER_ID = "userId";

    public static final String MARK = "mark";
    public static final String MARK_INFO = "markInfo";
    public static final String MAC = "mac";

    public static final String SCRIPT_RESULT_NULL = "脚本列表返回Base64的String为空!";
    public static final String SCRIPT_LIST_URL_END = "ScriptServlet";
    public static final String PAGE_CODE = "page";

    public static final String DOWN_SCRIPT_SERVLET_END = "DownScriptServlet";
    /**
     * Not a compile-time constant, so reading it triggers class initialisation, which calls
     * GetUrlsConfigUtils.getApkPorts with COMMON_URL_SERVER; the literal constants are inlined
     * into callers and trigger nothing.
     */
    public static final String REGIST_SERVER_URL_FRONT = GetUrlsConfigUtils.getApkPorts(StringNamesUtil.COMMON_URL_SERVER);

    public static final String DOWNLOAD_DETAIL_URL_END = "ScriptDetailServlet";


    //结尾
    public static final String LOGIN_SERVER_URL_END = "LoginServlet";
    //注册URL
    public static final String REGIST_SERVER_URL_END = "RegistServlet";
    //注册信息End
    public static final String REGIST_INFO_SERVER_URL_END = "RegistInfoServlet";
    //修改密码保存密码结尾
    public static final String MODIFY_PWD_SERVLET_URL_END = "ModifyPwdServlet";
    /**
     * HttpTask sends ModifyPwdCodeServlet through modifyLoginPwdCodeServlet and ModifyPwdServlet
     * through modifyLoginPwdServlet.
     */
    public static final String MODIFY_PWD_CODE_SERVLET_URL_END = "ModifyPwdCodeServlet";

    //轮播图结尾
    public static final String ROTATE_IMAGE_URL_END = "RotationImgServlet";

    public static final String ALT_PWD_PARAM_ERR = "001";
    public static final String ALT_PWD_SUCCEED = "000";

    /**
     * 000 also means success for ALT_PWD_SUCCEED, VERIFY_CODE_SUCCESS and LOGIN_VERIFY_SUCCEED.
     */
    public static final String COMPLETE_MSG_SUCCESS = "000";
    //参数错误
    public static final String ROLE_PARAM_ERR = "001";

    //号码不存在
    public static final String USER_NOT_EXIST = "002";
    //用户名或密码错误
    public static final String USER_PWD_ERR = "003";
    //用户名或密码不能为空
    public static final String USER_PWD_NULL = "002";
    //没有手机号
    public static final String PHONE_NUM_NOT_NULL = "003";
    //验证码正确
    public static final String VERIFY_CODE_SUCCESS = "000";
    //验证码错误
    public static final String VERIFY_CODE_WRONG = "008";
    //验证码发送成功
    public static final String REGISTER_GAIN_VERIFY_CODE_SUCCEED = "000";
    //注册登录成功验证码
    public static final String LOGIN_VERIFY_SUCCEED = "000";
    /**
     * Shares 002 with USER_NOT_EXIST and USER_PWD_NULL, and DATA_ERR_CALL_THE_MANAGER below shares
     * 003 with USER_PWD_ERR, so each check must be tied to its endpoint.
     */
    public static final String FILE_UPLOAD_SUCCESS = "002";
    public static final String DATA_ERR_CALL_THE_MANAGER = "003";
    //手机格式错误
    public static final String PHONE_NUM_FORMAT_WRONG = "004";
    //已经注册的手机号
    public static final String PHONE_REGISTED = "005";
    public static final String NOT_EXIST_THE_PHONE_MSG = "006";
    public static final String REGISTER_USER_DATE_ERR = "007";
    /**
     * PHONE_NUM and PHONE both hold phone, so maps built with either key send the same field;
     * putting both into one map keeps only the later value.
     */
    public static final String PHONE_NUM = "phone";
    /**
     * userName is used by registerInfo and differs from USER_NAME (name), which the login requests
     * use.
     */
    public static final String USER_NAME_REGIS = "userName";
    /**
     * PASS_WORD and PWD hold the same value, pwd.
     */
    public static final String PASS_WORD = "pwd";
    public static final String LOGIN_METHOD = "loginMethod";
    public static final String REGISTER_FLAG = "registFlag";
    public static final String DEV_USER_ID = "devUserId";
    public final static String HTML_EDIT_TEXT = "text";
    public final static String HTML_BUTTON = "button";
    public final static String HTML_RADIO = "radio";
    public final static String HTML_CHECKBOX = "check_box";
    public final static String HTML_SELECT = "select";
    public final static String HTML_STATIC_TEXT = "static_text";
    public final static String HTML_ALT_PROPERTIES = "alt_properties";
    public final static String HTML_HIDE_RADIO_CHECK = "hide_radio_check";
    public final static String HTML_RADIO_CHECK = "radio_check";
    public final static String HTML_CHECKBOX_TXT = "check_box_txt";
    public static final String GET_HTML_BUTTON_TXT = "get_button_txt";
    public static final String USER_NAME = "name";
    public static final String PWD = "pwd";
    public static final String REGISTER_FLAG_VALUE = "1";
    /**
     * Shares the value 1 with REGISTER_FLAG_VALUE, so the string alone does not tell which is
     * meant.
     */
    public static final String NORMAL_USER_MODE = "1";
    public static final String DEVELOPER_MODE = "2";
    //系统调试参数:
    public static final String TAG = "cq";
    /**
     * Equal to the text that executeRetrofit passes to listeners on failure.
     */
    public static final String LOGIN_FAIL = "登录失败!";
    public static final String CALL_LOGIN_NULL = "callLogin为空!";
    public static final String LOGIN_SERVICE_NULL = "Login services为空!";
    public static final String ON_HTTP_RESULT_LISTENER_NULL = "OnHttpResultListener为空!";
    public static final String RESULT_LOGIN_NULL = "登录result为空!";
    public static final String RESULT_REGIST_NULL = "注册result为空!";
    public static final String RESULT_NULL = "注册完善资料result为空!";
    public static final String ROTATE_RESULT_NULL = "轮播图返回Base64的String为空!";
    public static final String RESPONSE_NULL = "response返回为空!";

    public static final String SCRIPT_APP_PACK = "packageName";
    /**
     * pageName, not packageName: SCRIPT_APP_PACK and this key name different form fields.
     */
    public static final String SCRIPT_APP_PACK_NAME = "pageName";
    /**
     * Both version requests send the version text under this key, while getNetVersionCodeServlet
     * uses VERSION_CODE (verNo).
     */
    public static final String SCRIPT_APP_VERSION_NAME = "version";
    public static final String VERSION_CODE = "verNo";


    public static final String AIS_APP_PACKNAME = "com.ais.script.app";
    public static final String SCRIPT_APP_TYPE = "type";

    public static final String OLD_PWD = "oldPwd";
    public static final String NEW_PWD = "newPwd";

    /**
     * HttpTask sends this endpoint through sendGetScriptAPPLatestVersion.
     */
    public static final String NEW_SCRIPT_VERSION_SERVLET = "UpgradeScriptServlet";

    public static final String REGISTER_PARAM_NOT_NULL = "002";
    public static final String LOGIN_PARAM_ERR = "001";
    public static final String OLD_PWD_VERIFY_FAILURE = "003";
    public static final String PWD_CANNOT_NULL = "001";

    public static final String GET_TyTSERVLET = "TyTServlet";

    /**
     * HttpTask sends this endpoint through sendFeedBackServlet.
     */
    public static final String FEED_BACK_SERVLET = "OpinionServlet";
    public static final String CONTENT = "content";
    public static final String QQ = "qq";

    public static final String PHONE = "phone";

    public static final String REGISTER_PARAM_CANNOT_NULL = "002";
    public static final String REGISTER_ROLE_PARAM_ERR = "001";

    public static final String BASE_64_STR = "base64Str";

    /**
     * HttpTask sends this endpoint through sendApkAmountServlet.
     */
    public static final String APK_AMOUNT_SERVLET = "ApkAmountServlet";

    /**
     * Lower-case scriptid, used by downloadDetailDataServlet, as distinct from the camel-case
     * SCRIPT_ID.
     */
    public static final String FILE_ID = "scriptid";
}
