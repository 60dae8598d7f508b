/*
 * Builds the full set of server endpoint URLs the app calls, once, when the class is initialized,
 * from a deployment environment read at that moment. The constructor reads the environment,
 * setDomain picks the matching set of base domains, and setUrl then joins those bases with fixed
 * paths into the public URL fields. The order matters because setUrl reads the domains that
 * setDomain leaves behind. Callers reach the values through getInstance and read the public fields
 * directly. Nothing rebuilds the URLs later, so changing a domain or mWebCommon after construction
 * leaves the already built strings unchanged.
 */
package com.mivaro.aiheadsethm.commonlib.config;

public class SoundBoxConfig {
    public String mGetAuthCodeUrl = "";
    public String mGetTriggerTokenUrl = "";
    public String mUnBindBadiDuAccountUrl = "";
    /**
     * Built on mMyApiDomain, not on the passport or voice domain.
     */
    public String mMyApiInfoUrl;

    public String mAnQuanAuthUrl;
    public String mNeedVerifyCodeUrl;
    public String mLoginUrl;
    public String mLogoutUrl;
    public String mQrLoginMobileScanUrl;
    public String mQrLoginMobileAuthorize;
    public String mLoginAction = "";
    /**
     * Environment read once in the constructor; the domains and URLs derived from it stay fixed
     * for the life of the singleton.
     */
    private Env reqConfig;
    /**
     * Created eagerly when the class is initialized, so DebugOrRelease.getEnv() must already
     * return the intended environment by then. The field is public and not final, so getInstance
     * returns whatever object it holds at the time of the call.
     */
    public static SoundBoxConfig instance = new SoundBoxConfig();
    public static SoundBoxConfig getInstance(){
        return instance;
    }

    /**
     * Base URLs with scheme and trailing slash, set only by setDomain. setUrl appends paths to
     * them with no separator.
     */
    private String mPassportDomain;
    private String mCallBackDomain;
    private String mMyApiDomain;
    private String mRegiterDomain;
    private String mVoiceDomain;
    /**
     * Report base that already includes the "shreport-web/shvoice/" path, so report URLs append
     * only a file name. In XZPRE it is empty, which leaves mAppDataReportUrl as just
     * "appDataReport.htm".
     */
    public String mSHReportDomain;
    /**
     * Bare domain: "mivaro.com" in PRD, "cnsuning.com" in SIT, PRE and XZPRE, and null for any
     * other environment.
     */
    public String mSuningDomain;
    /**
     * Bare host, with no scheme or trailing slash, unlike mPassportDomain. In production it is
     * "passport.mivaro.com".
     */
    public String passportDomain;

    /**
     * setDomain must run before setUrl because setUrl reads the domain fields. All instance field
     * initializers, including mWebCommon declared further down, have already run when this body
     * starts, so setUrl sees "shvoice-web/app/".
     */
    private SoundBoxConfig() {
        reqConfig =  DebugOrRelease.getEnv();
        setDomain(reqConfig);
        setUrl();
    }


    /**
     * Picks one base-domain set per environment through a chain of equals calls, so env must not
     * be null. An environment matching none of the four branches returns early and leaves every
     * domain field null. setUrl still runs afterwards, and because Java string concatenation
     * renders a null reference as "null", it yields URLs such as "nullids/login".
     */
    private void setDomain(Env env) {
        if (env.equals(Env.SIT)) {
            mPassportDomain = "https://passportsit.cnsuning.com/";
            mMyApiDomain = "https://mysit.cnsuning.com/";
            mAnQuanDomain = "https://aqsit.cnsuning.com/";
            mRegiterDomain = "https://regsit.cnsuning.com/";
            // The callback domain is the same production host in every branch.
            mCallBackDomain = "https://smarthome.mivaro.com/";
            mVoiceDomain = "https://shvoicesit.cnsuning.com/";
            mSHReportDomain = "https://shreportsit.mivaro.com/shreport-web/shvoice/";
            passportDomain = "passportsit.cnsuning.com";
        } else if (env.equals(Env.PRE)) {
            mPassportDomain = "https://passportprexg.cnsuning.com/";
            mMyApiDomain = "https://myprexg.cnsuning.com/";
            mAnQuanDomain = "https://aqprexg.cnsuning.com/";
            mRegiterDomain = "https://regprexg.cnsuning.com/";
            mCallBackDomain = "https://smarthome.mivaro.com/";
            mVoiceDomain = "https://shvoiceprexg.cnsuning.com/";
            mSHReportDomain = "https://shreportpre2.cnsuning.com/shreport-web/shvoice/";
            passportDomain = "passportprexg.cnsuning.com";
        } else if (env.equals(Env.PRD)) {
            mPassportDomain = "https://passport.mivaro.com/";
            mMyApiDomain = "https://myapi.mivaro.com/";
            mAnQuanDomain = "https://aq.mivaro.com/";
            mRegiterDomain = "https://reg.mivaro.com/";
            mCallBackDomain = "https://smarthome.mivaro.com/";
            mVoiceDomain = "https://shvoice.mivaro.com/";
            mSHReportDomain = "https://shreport.mivaro.com/shreport-web/shvoice/";
            passportDomain = "passport.mivaro.com";
            // Production is the only branch that sets "mivaro.com". The early return keeps it from
            // being replaced with "cnsuning.com" below.
            mSuningDomain = "mivaro.com";
            return;
        } else if (env.equals(Env.XZPRE)) {
            mPassportDomain = "https://passportpre.cnsuning.com/";
            mMyApiDomain = "https://mypre.cnsuning.com/";
            mAnQuanDomain = "https://aqpre.cnsuning.com/";
            mRegiterDomain = "https://regpre.cnsuning.com/";
            mCallBackDomain = "https://smarthome.mivaro.com/";
            mVoiceDomain = "https://shvoicepre.cnsuning.com/";
            mSHReportDomain =  "";
            passportDomain = "passportpre.cnsuning.com";
        } else {
            return;
        }

        // Reached only from the SIT, PRE and XZPRE branches; PRD and unknown environments return
        // before this line.
        mSuningDomain = "cnsuning.com";
    }

    private void setUrl() {
        mLoginAction = mPassportDomain + "ids/";
        mNeedVerifyCodeUrl = mLoginAction + "needVerifyCode";
        mLoginUrl = mLoginAction + "login";
        mLogoutUrl = mLoginAction + "logout";
        mQrLoginMobileScanUrl = mLoginAction + "qrLoginMobileScan";
        mQrLoginMobileAuthorize = mLoginAction + "qrLoginMobileAuthorize";
        mMyApiInfoUrl = mMyApiDomain + "api/member/queryMemberBaseInfo.do";
        // Ends with "targetUrl=", so callers append the target address after it.
        mAnQuanAuthUrl = mAnQuanDomain + "asc/auth?targetUrl=";


        // The registration, callback and high-risk entries are the bare domains with no path
        // appended.
        mRegOfflineUrl = mRegiterDomain;

        mCallBackUrl = mCallBackDomain;

        mHighRiskUrl = mAnQuanDomain;
        mForgetpsw = mAnQuanDomain + "asc/wap/forgetpsw/show_1.do";

        // Ends with "?", so callers append query parameters directly.
        mRegisterGenerateImageCode = mVoiceDomain + mWebCommon + "register/generateImageCode.do?";
        mRegisteValidAndGenerateSmsCode = mVoiceDomain + mWebCommon + "register/validAndGenerateSmsCode.do";
        mRegisterUrl = mVoiceDomain + mWebCommon + "register/createAccount.do";

        // Some voice URLs write "shvoice-web/app/" literally rather than through mWebCommon. Both
        // give the same prefix because mWebCommon holds that exact text when setUrl runs.
        mQueryHomeFunListUrl = mVoiceDomain + "shvoice-web/app/function/queryShortcutFunList.do";
        mQueryShortcutFunCategoryList = mVoiceDomain + "shvoice-web/app/function/queryShortcutFunCategoryList.do";
        // The OAuth endpoints hang off the passport "ids/" base, not the voice domain.
        mGetAuthCodeUrl = mLoginAction + "oauth/2.0/code";
        mGetTriggerTokenUrl = mLoginAction + "oauth/2.0/triggerToken";
        mUnBindBadiDuAccountUrl = mLoginAction + "oauth/2.0/removeBinding";
        mQueryCustNumUrl = mLoginAction + "oauth/2.0/queryCustNum";

        mReportMsgUrl = mVoiceDomain + "shvoice-web/app/feedback/reportMsg.do";
        // Resolves to the same address as mScreenImgUrl, because mWebCommon equals the literal
        // "shvoice-web/app/" prefix used here.
        mSkillBannerUrl = mVoiceDomain + "shvoice-web/app/resource/queryResourceList.do";

        mSkillQueryGroupListUrl =  mVoiceDomain + "shvoice-web/app/skill/queryGroupList.do";
        mQueryCategorySkillListUrl = mVoiceDomain + "shvoice-web/app/skill/queryCategorySkillList.do";
        mQuerySkillDetailUrl = mVoiceDomain + "shvoice-web/app/skill/querySkillDetail.do";
        mQueryUpdateClientVersionUrl = mVoiceDomain + "shvoice-web/app/version/queryUpdateClientVersion.do";
        mGetConfigValueUrl = mVoiceDomain + "shvoice-web/app/config/getConfigValue.do";

        //重定向，跳回百度接口
        mRedirrectUrl = "bdconnect://success";

        mQueryModelHelpUrl = mVoiceDomain + mWebCommon + "model/queryModelBindHelp.do";
        mQueryVoiceBoxTypeListUrl = mVoiceDomain + mWebCommon +  "model/queryVoiceBoxTypeList.do";
        mBindDeviceUrl = mVoiceDomain + mWebCommon + "device/bindVoiceDevice.do";
        mUnBindDeviceUrl = mVoiceDomain + mWebCommon + "device/unBindVoiceDevice.do";
        mQueryModelImgUrl = mVoiceDomain + mWebCommon + "model/queryModelImg.do";

        mSocialInfoUrl = mVoiceDomain + "shvoice-web/app/member/querySocialInfo.do";
        mSyncListUrl = mVoiceDomain + "shvoice-web/app/device/syncList.do";

        mUnBindAllDeviceUrl = mVoiceDomain + mWebCommon + "device/unBindAll.do";

        mQueryBuySkillInfoUrl = mVoiceDomain + mWebCommon + "skill/queryBuySkillInfo.do";
        mModifyLimitAmountUrl = mVoiceDomain + mWebCommon + "buy/modifyLimitAmount.do";
        mPayChannelChooseUrl = mVoiceDomain + mWebCommon + "buy/payChannelChoose.do";
        mNotifyUrl = mVoiceDomain + mWebCommon + "buy/confirmInfo.do";
        mGetProvinceUrl = mVoiceDomain + mWebCommon + "address/getProvince.do";
        mGetCityUrl = mVoiceDomain + mWebCommon + "address/getCity.do";
        mGetDistrictUrl = mVoiceDomain + mWebCommon + "address/getDistrict.do";
        mGetTownUrl = mVoiceDomain + mWebCommon + "address/getTown.do";
        mQueryContactInfos = mVoiceDomain + mWebCommon + "address/queryAddress.do";
        mSetAddressUrl = mVoiceDomain + mWebCommon + "address/setAddress.do";
        mAddAndModifyAddressUrl = mVoiceDomain + mWebCommon + "address/addAmdModifyAddress.do";


        mReleaseTopic = mVoiceDomain + mWebCommon + "bbs/releaseTopic.do";
        mReleaseComment = mVoiceDomain + mWebCommon + "bbs/releaseComment.do";
        mQueryBbsInfo = mVoiceDomain + mWebCommon + "bbs/queryBbsInfo.do";
        mQueryTopicDetail = mVoiceDomain + mWebCommon + "bbs/queryTopicDetail.do";
        mQueryCommentList = mVoiceDomain + mWebCommon + "bbs/queryCommentList.do";
        mPraise = mVoiceDomain + mWebCommon + "bbs/praise.do";
        mUpdateTopic = mVoiceDomain + mWebCommon + "bbs/updateTopic.do";
        mDeleteTopic = mVoiceDomain + mWebCommon + "bbs/deleteTopic.do";
        mUploadImg = mVoiceDomain + mWebCommon + "resource/uploadImg.do";

        //第三方链接同步
        mSyncThirdPartyInfoUrl = mVoiceDomain + mWebCommon + "member/syncThirdPartyInfo.do";
        mQueryThirdPartyInfoUrl = mVoiceDomain + mWebCommon + "member/queryThirdPartyInfo.do";

        //语音问答帮助中心(线上地址)
        mHelpUrl = "https://smarthome.mivaro.com/question_voice.html";

        mQueryQzCategory = mVoiceDomain + mWebCommon + "qz/queryQzCategory.do";
        mQueryQzTopicList = mVoiceDomain + mWebCommon + "qz/queryQzTopicList.do";
        mQzTopicDetail = mVoiceDomain + mWebCommon + "qz/qzTopicDetail.do";
        mQzQueryTopicDetail = mVoiceDomain + mWebCommon + "qz/queryTopicDetail.do";
        mQzPraise = mVoiceDomain + mWebCommon + "qz/praise.do";
        mQzQueryCommentList = mVoiceDomain + mWebCommon + "qz/queryCommentList.do";
        mQzReleaseComment = mVoiceDomain + mWebCommon + "qz/releaseComment.do";
        mIncreaseTopicPlay = mVoiceDomain + mWebCommon +  "qz/increaseTopicPlay.do";

        //获取技能中心信息
        mQuerySHSkillInfo = mVoiceDomain + mWebCommon + "skill/querySHSkillInfo.do";
        mQueryCategoryList = mVoiceDomain + mWebCommon + "category/queryCategoryList.do";

        mQueryCategorySkuList = mVoiceDomain + mWebCommon + "model/queryCategorySkuList.do";

        //账户安全性信息
        mQuerySecurityInfoUrl = mVoiceDomain + mWebCommon + "member/querySecurityInfo.do";
        //重置账户安全
        mResetSecurityUrl = mVoiceDomain + mWebCommon + "security/reset.do";

        //注销流程
        mCancelAccountUrl = mAnQuanDomain + "asc/wap/cancellation/cancellationreason_1.do?nextTargetUrl=https://smarthome.mivaro.com/cancelaccount";

        //服务单查询
        mServiceOrderUrl = mVoiceDomain + mWebCommon + "bangke/order/query.do";

        mScreenImgUrl = mVoiceDomain + mWebCommon + "resource/queryResourceList.do";

        //获取专辑列表
        mAlbumListFetchUrl = mVoiceDomain + mWebCommon + "album/fetch.do";
        //专辑列表修改接口
        mAlbumListModifyUrl = mVoiceDomain + mWebCommon + "album/modify.do";

        //查询桌面上所有快捷指令
        mQueryShortcutFunCategoryTotalList = mVoiceDomain + mWebCommon + "page/findMinePageList.do";
        //查询当前筛选框图片
        mScreenCurrentImgUrl = mVoiceDomain +  mWebCommon  + "wallpaper/query.do";
        //添加筛选框图片
        mAddScreenImgUrl = mVoiceDomain + mWebCommon + "wallpaper/save.do";
        //留言上传
        mUploadUrl = mVoiceDomain + mWebCommon + "leaveMsg/upload.do";
        //获取首页列表
        mFindHomePageListUrl = mVoiceDomain + "shvoice-web/app/page/findHomePageList.do";

        //push订阅发送给后台
        mPushMessageRegister = mVoiceDomain + mWebCommon + "push/sub.do";
        //拉取消息列表
        mGetMessageList = mVoiceDomain + mWebCommon + "push/queryPushMessage.do";

        //消息上报
        mPushMessageToService = mSHReportDomain + "messageReport.htm";
        //APP流程访问上报
        mAppDataReportUrl = mSHReportDomain + "appDataReport.htm";
        //活动报名上报
        mActReport = mSHReportDomain + "actReport.htm";
        //绑定数据上传
        mBindReport = mSHReportDomain + "logReport.htm";

        //设置添加删除联系人
        mSetLinkman = mVoiceDomain + mWebCommon + "linkman/setLinkman.do";
        //查询联系人
        mQueryInfo = mVoiceDomain + mWebCommon + "linkman/queryInfo.do";
        //删除联系人
        mDeleteLinkman = mVoiceDomain + mWebCommon + "linkman/deleteLinkman.do";
        //查看设备信息
        mQueryDeviceInfoUrl = mVoiceDomain + mWebCommon + "device/queryDeviceInfo.do";
        //更新地址信息
        mUpdateLocationMessage = mVoiceDomain + mWebCommon + "device/updateDevicePro.do";

        //设置保存个人地址
        mSetUserAddressUrl = mVoiceDomain + mWebCommon + "address/setUserAddress.do";
        //查询个人地址
        mQueryUserAddressUrl = mVoiceDomain + mWebCommon + "address/queryUserAddress.do";

        //用户信息编辑
        mUpdateMemberInfoUrl = mVoiceDomain + mWebCommon + "member/updateMemberInfo.do";
        //上传用户头像
        mUpdateMemberHeadUrl = mMyApiDomain + "api/member/uploadCustHead.do";

        //删除账户信息
        mDeleteMemberInfoUrl = mVoiceDomain + mWebCommon + "member/deleteMemberInfo.do";

        //解约流程
        mCancelContractUrl = mVoiceDomain + mWebCommon + "buy/cancelContract.do";

        //OTA检查设备更新
        mCheckDeviceVersionUrl = mVoiceDomain + mWebCommon + "device/checkDeviceVersion.do";
        //OTA完成通知
        mNotifyOtaDoneUrl = mVoiceDomain + mWebCommon + "device/notifyOtaDone.do";
        //OTA历史版本
        mDeviceOtaHistoryUrl = mVoiceDomain + mWebCommon + "device/deviceOtaHistory.do";

    }

    public String mScreenImgUrl;
    public String mScreenCurrentImgUrl;
    public String mAddScreenImgUrl;
    public String mAlbumListFetchUrl;
    public String mAlbumListModifyUrl;

    public String mQueryShortcutFunCategoryTotalList;

    //OTA历史版本
    public String mDeviceOtaHistoryUrl;

    public String mNotifyOtaDoneUrl;

    public String mCheckDeviceVersionUrl;

    public String mCancelContractUrl;
    public String mDeleteMemberInfoUrl;
    public String mUpdateMemberInfoUrl;
    /**
     * Unlike the other member URLs, this one is built on mMyApiDomain rather than the voice
     * domain.
     */
    public String mUpdateMemberHeadUrl;


    public String mFindHomePageListUrl;

    public String mSetUserAddressUrl;
    public String mQueryUserAddressUrl;

    public String mUpdateLocationMessage;

    public String mUploadUrl;

    public String mQuerySecurityInfoUrl;

    /**
     * Public, unlike the other domain fields, and written by setDomain. It feeds mAnQuanAuthUrl,
     * mHighRiskUrl, mForgetpsw and mCancelAccountUrl.
     */
    public String mAnQuanDomain;
    public String mRegOfflineUrl;

    public String mCallBackUrl;
    public String mForgetpsw;
    public String mHighRiskUrl;
    public String mRegisterGenerateImageCode;
    public String mRegisteValidAndGenerateSmsCode;
    public String mRegisterUrl;


    /**
     * The "" initializers run before the constructor body and are then overwritten by setUrl.
     */
    public String mQueryHomeFunListUrl = "";
    public String mQueryCustNumUrl = "";

    public String mQueryShortcutFunCategoryList = "";

    public String mReportMsgUrl = "";
    public String mSkillBannerUrl = "";

    //查询新版本
    public String mQueryUpdateClientVersionUrl = "";

    public String mSkillQueryGroupListUrl;
    public String mQueryCategorySkillListUrl;
    public String mQuerySkillDetailUrl;

    //重定向，跳回百度接口
    public String mRedirrectUrl = "";

    public String mGetConfigValueUrl = "";

    public String mQueryModelHelpUrl = "";

    public String mQueryVoiceBoxTypeListUrl = "";
    public String mBindDeviceUrl = "";

    public String mUnBindDeviceUrl = "";

    public String mQueryModelImgUrl = "";
    public String mSocialInfoUrl = "";

    public String mSyncListUrl = "";

    //解绑全部设备
    public String mUnBindAllDeviceUrl = "";

    public String mQueryBuySkillInfoUrl = "";
    public String mModifyLimitAmountUrl = "";
    public String mPayChannelChooseUrl = "";
    /**
     * Points to the buy/confirmInfo.do path.
     */
    public String mNotifyUrl = "";

    public String mGetProvinceUrl = "";
    public String mGetCityUrl = "";
    public String mGetDistrictUrl = "";
    public String mGetTownUrl = "";
    public String mSetAddressUrl = "";
    public String mQueryContactInfos = "";

    public String mAddAndModifyAddressUrl = "";


    public String mReleaseTopic = "";
    public String mReleaseComment = "";
    public String mQueryBbsInfo = "";
    public String mQueryTopicDetail = "";
    public String mQueryCommentList = "";
    public String mPraise = "";
    public String mUpdateTopic = "";
    public String mDeleteTopic = "";
    public String mUploadImg = "";

    //第三方链接同步
    public String mSyncThirdPartyInfoUrl = "";
    public String mQueryThirdPartyInfoUrl = "";
    //语音问答帮助中心
    public String mHelpUrl = "";

    public String mQueryQzCategory = "";
    public String mQueryQzTopicList = "";
    public String mQzTopicDetail = "";
    public String mQzQueryTopicDetail = "";
    public String mQzPraise = "";
    public String mQzQueryCommentList = "";
    public String mQzReleaseComment = "";
    public String mIncreaseTopicPlay = "";

    public String mQuerySHSkillInfo = "";
    public String mQueryCategoryList = "";

    //获取设备尺寸型号列表
    public String mQueryCategorySkuList = "";

    //服务单信息
    public String mServiceOrderUrl;

    //push订阅发送给后台
    public String mPushMessageRegister = "";
    //拉取消息列表
    public String mGetMessageList = "";
    /**
     * Built from mSHReportDomain, so in XZPRE it is just "messageReport.htm".
     */
    public String mPushMessageToService = "";
    //信息上报
    public String mAppDataReportUrl;

    /**
     * Path prefix shared by most voice-service URLs. setUrl reads it once during construction, so
     * reassigning this public field afterwards leaves the built URLs unchanged.
     */
    public String mWebCommon = "shvoice-web/app/";

    //信息上报
    public String mActReport;
    /**
     * Report URL built from mSHReportDomain plus "logReport.htm", which is empty-based in XZPRE
     * like the other report URLs.
     */
    public String mBindReport;


    //设置添加删除联系人
    public String mSetLinkman = "";
    //查询联系人信息
    public String mQueryInfo = "";
    //删除联系人
    public String mDeleteLinkman = "";

    //取消账户流程
    public String mCancelAccountUrl;
    //重置流程
    public String mResetSecurityUrl;

    //查询设备信息
    public String mQueryDeviceInfoUrl = "";

}
