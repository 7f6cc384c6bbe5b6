package com.welvabex.toolsClass;

/**
 * Addresses of the server calls and the app's fixed names. The server's address is the setting
 * "welvabex.server" (a system property) and points at this machine by default.
 */
public class DataStatic {
    public static final String baseUrl = System.getProperty("welvabex.server", "http://localhost:8080/");

    public static final String WX_APP_ID = "wx5f1d2c3b4a697887";
    // The secret belongs to the server; the app holds no copy of it.
    public static final String WX_APPSecret = "";
    public static final String appName = "merchant-update.apk";

    //登录
    public static final String LoginUP = baseUrl + "merchant/login";
    public static final String WXLogin = baseUrl + "merchant/wxLogin";
    public static final String loginOut = baseUrl + "merchant/logout";
    public static final String SendLoginCheckCode = baseUrl + "sms/loginCode";
    public static final String LoginCheckCode = baseUrl + "merchant/codeLogin";
    public static final String BindingPhoneSendCode = baseUrl + "sms/bindCode";
    public static final String WXOrPhoneLogin = baseUrl + "merchant/wxBindLogin";
    public static final String SendEditPWCheckCode = baseUrl + "sms/resetCode";
    public static final String EditPW = baseUrl + "merchant/resetPassword";
    public static final String JoinUs = baseUrl + "joinUs";
    //活动协议
    public static final String treatyList = baseUrl + "treaty/pending";
    public static final String treatyAgree = baseUrl + "treaty/agree";
    public static final String treatyLaterSay = baseUrl + "treaty/later";
    public static final String treatyNotJump = baseUrl + "treaty/noJump";
    public static final String treatyListPage = baseUrl + "treaty/page";
    public static final String treatyDetail = baseUrl + "treaty/detail";
    public static final String treatyDetailAgree = baseUrl + "treaty/detailAgree";
    public static final String showOpenDetail = baseUrl + "treaty/opened";
    //收益
    public static final String toDayIncome = baseUrl + "income/today";
    public static final String chart = baseUrl + "income/chart";
    public static final String revenueDimension = baseUrl + "income/dimension";
    public static final String profitRevenueDetails = baseUrl + "income/monthDetails";
    public static final String getBalance = baseUrl + "wallet/balance";
    public static final String getTotalRevenue = baseUrl + "wallet/totalRevenue";
    public static final String getCashWithdrawn = baseUrl + "wallet/withdrawn";
    //提现
    public static final String checkBindWX = baseUrl + "wallet/checkBindWX";
    public static final String bindWeChat = baseUrl + "wallet/bindWeChat";
    public static final String fixWithdrawalDetail = baseUrl + "wallet/withdrawPreview";
    public static final String fixWithdrawal = baseUrl + "wallet/withdraw";
    public static final String withDrawHistory = baseUrl + "wallet/history";
    //个人中心
    public static final String userInfo = baseUrl + "merchant/info";
    public static final String readCheck = baseUrl + "message/unread";
    public static final String messagePage = baseUrl + "message/page";
    public static final String messageRead = baseUrl + "message/read";
    public static final String feedback = baseUrl + "feedback";
    public static final String changePassword = baseUrl + "merchant/changePassword";
    //门店
    public static final String storeDevice = baseUrl + "store/devices";
    public static final String storeInfo = baseUrl + "store/info";
    public static final String storeLabels = baseUrl + "store/labels";
    public static final String unBindWeChat = baseUrl + "store/unbindWeChat";
    public static final String bindWXSend = baseUrl + "store/bindWXCode";
    public static final String checkBindWXSMS = baseUrl + "store/checkBindWXCode";
    public static final String bindWeChatOfStore = baseUrl + "store/bindWeChat";
    public static final String showResource = baseUrl + "store/resources";
    public static final String resourceDelete = baseUrl + "store/resource";
    public static final String uploadImage = baseUrl + "store/upload";
    //版本
    public static final String checkVersion = baseUrl + "app/version";
}
