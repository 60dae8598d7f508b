package com.tencent.ai.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.control.EnvironmentManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AccountInterface;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * Acts as a process-wide singleton that wraps the native AccountInterface for reading, setting,
 * clearing and unbinding the account, and for reporting an ID relation. Most native calls first
 * check CommonInterface.isLoadSuccess: a getter then returns an empty account, setters return
 * ISS_ERROR_LOAD_LIB, and the other calls simply return. The relation report is a small state
 * machine in report, guarded by mLock: aisdkReportRelation moves it from idle to in progress, and
 * onReportSuccess or onReportFailed move it to complete or back to idle, with at most three
 * failure-driven retries. Unbind results arrive through handleMessage and are forwarded to
 * mCallback.
 */
public class AccountManager implements Handler.Callback {

    public static final String TAG = "AccountManager";

    /**
     * Values of report: idle allows a new report, in progress means the native call accepted it,
     * and complete blocks any further report.
     */
    public static final int REPORT_IDEL_FLAG = 0;
    public static final int REPORT_ING_FLAG = 1;
    public static final int REPORT_COMPLETE_FLAG = 2;

    public IAccountUnbindCallback mCallback;
    public AccountInterface mInterface;

    public String mQbGuid = "";
    /**
     * Volatile because aisdkReportRelation reads it without holding mLock before it starts a
     * thread.
     */
    public volatile int report = REPORT_IDEL_FLAG;
    public Object mLock = new Object();
    /**
     * Counts retries started by onReportFailed; it is reset by onReportSuccess or by a report with
     * clean set.
     */
    public int mTryCount = 0;

    private AccountManager() {

        // Registers under the hash of this class name so that SDK callback messages reach
        // handleMessage.
        SpeechManager.getInstance().addCallback(AccountManager.class.getName().hashCode(), this);

        mInterface = new AccountInterface();
    }


    public static class InstanceHolder {
        /**
         * The holder class defers construction until the first getInstance call, and class
         * initialization makes that creation thread safe.
         */
        public static final AccountManager mInstance = new AccountManager();
    }

    public static AccountManager getInstance() {

        return InstanceHolder.mInstance;
    }


    /**
     * 清除用户帐号数据
     */
    public void aisdkClearAccount() {

        if (!CommonInterface.isLoadSuccess()) {
            return;
        }

        mInterface.aisdkClearAccount();
    }

    /**
     * 获取帐号数据
     *
     * @return 用户帐号
     */
    public AISDKAccount aisdkGetAccount() {

        // Never returns null: without the library or with empty JSON the caller gets an account
        // whose strings are null and numbers are 0.
        AISDKAccount acc = new AISDKAccount();

        if (!CommonInterface.isLoadSuccess()) {
            return acc;
        }

        String json = mInterface.aisdkGetAccount();
        if (!TextUtils.isEmpty(json)) {

            acc.parseJson(json);
        }

        return acc;
    }

    /**
     * 绑定一组端上的ID关系
     *
     * @param clean true表示重置重试次数
     */
    public void aisdkReportRelation(final boolean clean) {

        LogUtils.e(TAG, "aisdkReportRelation:" + report);
        // Cheap early exit that avoids starting a thread; the check is repeated under mLock
        // because another thread may change report in between.
        if (report != REPORT_IDEL_FLAG) {
            return;
        }

        //提交到非UI线程处理
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (mLock) {

                    if (report != REPORT_IDEL_FLAG) {
                        return;
                    }

                    try {
                        //延迟100毫秒
                        // wait releases mLock for up to 100 ms. During that time onReportSuccess
                        // or onReportFailed can change report, which is why it is checked again
                        // below.
                        mLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (clean) {
                        mTryCount = 0;
                    }

                    if (report != REPORT_IDEL_FLAG) {
                        return;
                    }

                    final int maxTimes = 3;

                    // Example: if the GUID stays empty, all three passes skip the native call,
                    // report stays idle, and the failure is logged on the pass where i is 2.
                    for (int i = 0; i < maxTimes; ++i) {

                        String qbGuid = requestQbGuid();

                        if (!TextUtils.isEmpty(qbGuid)) {

                            int ret = mInterface.aisdkReportRelation(qbGuid, "");
                            // A return of 0 only means the request was accepted; the final outcome
                            // comes later through onReportSuccess or onReportFailed.
                            report = ret == 0 ?
                                    REPORT_ING_FLAG : REPORT_IDEL_FLAG;
                        }

                        if (report != REPORT_IDEL_FLAG) {

                            if (report == REPORT_ING_FLAG) {
                                LogUtils.e(TAG, "aisdkReportRelation ing, qbGuid:" + qbGuid);
                            }

                            break;
                        }
                        if (i + 1 >= maxTimes) {
                            LogUtils.e(TAG, "aisdkReportRelation faile, qbGuid:" + mQbGuid);
                        }
                    }
                }
            }
        });

        thread.start();
    }


    /**
     * 设置帐号数据
     *
     * @param request 设置的帐号数据
     * @return 错误码
     */
    public int aisdkSetAccount(AISDKAccount request) {

        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        if (request == null) {
            // The library check runs first, so a null request returns ISS_ERROR_LOAD_LIB when the
            // library is not loaded and throws only when it is loaded.
            throw new RuntimeException("request is null!");
        }

        int needRefresh = request.getIsNeedRefresh() ? 1 : 0;

        return mInterface.aisdkSetAccount(request.getAccountType(),
                request.getAppId(),
                request.getOpenId(),
                request.getRefreshToken(),
                request.getAccessToken(),
                request.getQbId(),
                request.getExpireTime(),
                needRefresh
        );

    }

    /**
     * 设置帐号数据
     *
     * @param clientId qq clientId
     * @param loid     飞流登录态
     * @return 错误码
     */
    public int aisdkSetAccountByClientId(String clientId, boolean loid) {

        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return mInterface.aisdkSetAccountByClientId(clientId, loid ? 1 : 0);
    }

    /**
     * 注销帐号
     */
    public void aisdkUnbindAccount() {

        if (!CommonInterface.isLoadSuccess()) {
            return;
        }

        mInterface.aisdkUnbindAccount("");
    }

    private String requestQbGuid() {

        // Once a non-empty GUID is cached in mQbGuid it is reused; if no application is set,
        // whatever mQbGuid holds, possibly "", is returned.
        synchronized (EnvironmentManager.class) {

            if (null != SpeechManager.getApplication()) {

                if (TextUtils.isEmpty(mQbGuid)) {
                    mQbGuid = SpeechManager.getInstance().getGuidStr();
                }
            }
        }

        return mQbGuid;
    }

    public void setUnbindAccountCallback(IAccountUnbindCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Every message returns true, including other ids and messages whose data is null.
        if (msg.what == CommonInterface.AISDK_CALLBACK_MSGID) {

            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (null == data) {
                LogUtils.e(TAG, "data is null!");
                return true;
            }

            int cmd = data.cmd;

            switch (cmd) {
                //注销账号回调
                case 8003:{
                    if(null != mCallback){
                        mCallback.onAccountUnbind(true, "success");
                    }
                    break;
                }
                case 8004:{
                    if(null != mCallback){
                        mCallback.onAccountUnbind(false, data.result);
                    }
                    break;
                }
            }
        }

        return true;
    }

    public void onReportFailed() {

        synchronized (mLock) {
            LogUtils.e(TAG, "aisdkReportRelation faile, qbGuid:" + mQbGuid);
            // Resetting to idle is required, or the retry below would return at the first state
            // check.
            report = REPORT_IDEL_FLAG;
        }

        // Example: starting from 0, failures trigger retries at counts 0, 1 and 2; the fourth
        // failure sees 3 and stops, because the retry passes false and so does not reset the
        // count.
        if (mTryCount < 3) {
            aisdkReportRelation(false);
            ++mTryCount;
        }
    }

    public void onReportSuccess() {

        synchronized (mLock) {
            mTryCount = 0;
            // Complete is never reset in the shown code, so later aisdkReportRelation calls return
            // without reporting.
            report = REPORT_COMPLETE_FLAG;
            LogUtils.e(TAG, "aisdkReportRelation success, qbGuid:" + mQbGuid);
        }
    }
}
