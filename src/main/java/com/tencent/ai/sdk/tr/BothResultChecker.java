/*
 * Decides which of an offline and a cloud semantic result to use for a request, and keeps a result
 * cache and a list of pending request keys shared across threads. loadConfig reads the two
 * confidence thresholds and the two domain lists from a config asset once; until a load succeeds,
 * the defaults 0.7 and 0.3 and empty lists apply. checkFirstResult accepts an early result only
 * when its domain is preferred for its own side. selectBetterResult, given both results, tries the
 * cloud list, then the confident local list, then pickBetterResult's threshold comparison. The
 * domain and the confidence are both read from the JSON text in each result's service field.
 */
package com.tencent.ai.sdk.tr;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.utils.CfgParseHelper;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 混合（离线/云端）语义结果检查器
 *
 */
public class BothResultChecker {

    // 置信度阈值
    public double maxConfidence = 0.7;
    /**
     * isConfident needs at least maxConfidence, and pickBetterResult brackets both results'
     * confidences with the pair; loadConfig may overwrite them.
     */
    public double minConfidence = 0.3;

    // 加载标记
    public volatile boolean loaded = false;
    // 对象锁
    public Object lock = new Object();

    // 结果的缓存
    public final SparseArray<SemanticResult> cachedResults = new SparseArray<>();


    // 保存sessionId和requestId
    public final ArrayList<String> pendingKeys = new ArrayList<>();

    // 离线白名单
    public final ArrayList<String> localDomains = new ArrayList<>();
    // 云端优先领域
    public final ArrayList<String> cloudDomains = new ArrayList<>();


    /**
     * The instance is created once, when getInstance first touches this holder, under the JVM's
     * class-initialization rules.
     */
    public static class InstanceHolder {
        public static final BothResultChecker instance = new BothResultChecker();

        public static BothResultChecker getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static BothResultChecker getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addPending(String kind, int requestId) {
        synchronized (pendingKeys) {
            pendingKeys.add(kind + requestId);
        }
    }

    /**
     * 获取结果
     */
    public SemanticResult findResult(int requestId, boolean online) {
        // Filters by side: an offline lookup hides a cached result whose service is empty, and an
        // online lookup hides one whose service is non-empty. A missing id gives null either way.
        synchronized (cachedResults) {
            SemanticResult result = cachedResults.get(requestId);
            if (!online && result != null && TextUtils.isEmpty(result.service))
            {
                return null;
            }
            else if (online && result != null && !TextUtils.isEmpty(result.service))
            {
                return null;
            }

            return result;
        }
    }


    /**
     * 消费
     */
    public boolean consumePending(String kind, int requestId) {
        synchronized (pendingKeys) {
            // The check and the removal share one lock, so two callers can't both consume the same
            // key. ArrayList.remove drops only the first match, so a key added twice needs two
            // consumes.
            boolean contains = pendingKeys.contains(kind + requestId);
            if (contains) {
                removePending(kind, requestId);
            }
            return contains;
        }
    }

    /**
     * 删除缓存
     */
    public void removeResult(int requestId) {
        synchronized (cachedResults) {
            cachedResults.remove(requestId);
        }
    }

    /**
     * 删除请求ID
     */
    public void removePending(String kind, int requestId) {
        synchronized (pendingKeys) {
            pendingKeys.remove(kind + requestId);
        }
    }

    /**
     * 当前不做过滤，始终返回 null
     */
    public SemanticResult filterResult(SemanticResult result) {
        return null;
    }

    /**
     * 检查第一个结果
     */
    public SemanticResult checkFirstResult(SemanticResult first) {
        try {
            // A null result throws here and ends in the catch, returning null. An unparsable
            // service gives an empty domain.
            String firstDomain = extractService(first.service);
            LogUtils.i("BOTH_ANAL",
                    "（语义）混合返回结果, 第一次返回结果，" + " 领域， " + firstDomain);
            // An offline result needs both a high confidence and local-list membership, while an
            // online result needs only cloud-list membership. Anything else returns null.
            if (!first.online) {
                // 如果本地已经有结果，并且在白名单里，则使用本地
                if (isWhitelisted(firstDomain, first.service)) {
                    return first;
                }
            } else {
                // 如果云端已经有结果，并且在云端优先领域里，则使用云端
                if (isCloudDomain(firstDomain)) {
                    return first;
                }
            }
        } catch (Exception e) {
            LogUtils.e("TsrBothManager", "onCheckSemanticBetterData", e);
        }

        return null;
    }

    /**
     * 选择较好的结果
     */
    public SemanticResult selectBetterResult(SemanticResult first,
                                             SemanticResult second) {
        try {
            // Roles come only from first.online: if first is offline, second is treated as the
            // online result whatever its own flag says.
            SemanticResult online = first.online ? first : second;
            SemanticResult offline = first.online ? second : first;
            String onlineStr = online != null ? online.service : null;
            String offlineStr = offline != null ? offline.service : null;

            // The cloud list is checked before the local whitelist, so a cloud-preferred domain
            // wins even over a confident, whitelisted offline result.
            if (null != onlineStr) {
                String domain = extractService(onlineStr);
                // 云端领域匹配时选择云端结果
                if (isCloudDomain(domain)) {
                    LogUtils.i("BOTH_ANAL",
                            "（语义）混合返回结果, " + "云端匹配domain成功， " + domain);
                    return online;
                }
            }

            if (null != offlineStr) {
                String domain = extractService(offlineStr);
                // 判断离线端是否已经理解了并且置信度高, 此时选择离线结果.
                if (isWhitelisted(domain, offlineStr)) {
                    LogUtils.i("BOTH_ANAL",
                            "（语义）混合返回结果, " + "本地匹配domain成功， " + domain);
                    return offline;
                }
            }

            // With no list match, the choice falls to confidence. A null second throws inside
            // pickBetterResult, and the catch returns null.
            SemanticResult result = pickBetterResult(first, second);
            if (null != result) {
                LogUtils.i(
                        "BOTH_ANAL",
                        "（语义）混合返回结果, " + "根据可信度做匹配，" + " online = " + result.online + ":可信度 = "
                                + result.confidence);
            }

            return result;
        } catch (Exception e) {
            LogUtils.e("TsrBothManager", "onCheckSemanticBetterData", e);
        }
        return null;
    }

    /**
     * 选择 更合适的结果
     */
    public SemanticResult pickBetterResult(SemanticResult first, SemanticResult second) {
        double maxValue = first.confidence > second.confidence ? first.confidence : second.confidence;
        double minValue = first.confidence > second.confidence ? second.confidence : first.confidence;
        // The online result is the default, and only the maxValue >= maxConfidence branch can pick
        // the offline one.
        SemanticResult target = first.online ? first : second;

        // With defaults 0.7/0.3: 0.9 and 0.8 keep online, and 0.2 and 0.1 keep online. Offline
        // 0.75 against online 0.5 picks offline, and 0.6 and 0.4 keep online.
        if (minValue > maxConfidence) {
            LogUtils.i("TsrBothManager",
                    "BothCheckDatasProcessor::onCheckBetterData()&&both data > max_confidence, choise online data");

        } else if (maxValue < minConfidence) {
            LogUtils.i("TsrBothManager",
                    "BothCheckDatasProcessor::onCheckBetterData()&&both data < min_confidence, choice cloud data");

        } else if (maxValue >= maxConfidence) {
            // The strict > makes a tie pick second: with both at 0.7, min is not above 0.7 but max
            // reaches it, so second is returned.
            target = first.confidence > second.confidence ? first : second;
            LogUtils.i("TsrBothManager",
                    "BothCheckDatasProcessor::onCheckBetterData()&&max data > max_confidence, choice maxData");

        } else {
            target = first.online ? first : second;
            LogUtils.i("TsrBothManager",
                    "BothCheckDatasProcessor::onCheckBetterData()&& both data < max_confidence, no check semantic...，"
                            + " choice cloud data");

        }

        return target;
    }

    /**
     * 缓存结果
     */
    public void putResult(SemanticResult result) {
        // Null is ignored and nothing is cached.
        if (result == null) {
            return;
        }

        synchronized (cachedResults) {
            cachedResults.remove(result.resultId);
            cachedResults.put(result.resultId, result);
        }
    }

    /**
     * 判断是否是高置信度的本地优先domain
     */
    public final boolean isWhitelisted(String domain, String strData) {
        boolean result = false;

        // 本地已经有结果，并且置信度比较高， 此时选择离线结果
        if (isConfident(strData)) {
            synchronized (localDomains) {
                result = localDomains.contains(domain);
            }
        }

        return result;
    }


    public final boolean isConfident(String data) {
        double confidence = 0.0;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject semantic = json.optJSONObject("semantic");

            if (semantic != null) {
                // optDouble gives NaN for a missing key, and NaN fails the >= test. A parse
                // failure leaves 0.0, which is below the default threshold.
                confidence = semantic.optDouble("confidence");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return confidence >= maxConfidence;
    }

    public final boolean isCloudDomain(String domain) {
        synchronized (cloudDomains) {
            return cloudDomains.contains(domain);
        }
    }

    /**
     * 获取领域
     */
    public final String extractService(String strData) {
        String domain = "";
        try {
            JSONObject json = new JSONObject(strData);
            // optString gives an empty string when the key is absent, and a parse failure also
            // returns "", so callers compare "" against the domain lists.
            domain = json.optString("service");
        } catch (Exception e) {
        }
        return domain;
    }

    /**
     * Loads tsr_conf.cfg only once
     */
    public void loadConfig(String assetName) {
        // Double-checked: the unlocked test skips the lock once a load has succeeded. The inner
        // test stops a thread that waited on the lock from loading again.
        if (!loaded) {
            synchronized (lock) {
                if (!loaded) {
                    CfgParseHelper.DomainConfig domainConfig = CfgParseHelper
                            .loadDomainConfig(assetName + "/tsr_conf.cfg");
                    // If no config is parsed, loaded stays false and the current thresholds and
                    // lists are kept, so the next call retries.
                    if (domainConfig != null) {
                        maxConfidence = domainConfig.maxConfidence;
                        minConfidence = domainConfig.minConfidence;

                        // Clear and addAll run under the list's own lock, so isWhitelisted and
                        // isCloudDomain see either the old list or the whole new one.
                        synchronized (localDomains) {
                            localDomains.clear();
                            localDomains.addAll(domainConfig.preOffUsedDomains);
                        }
                        synchronized (cloudDomains) {
                            cloudDomains.clear();
                            cloudDomains.addAll(domainConfig.preOnUsedDomains);
                        }

                        loaded = true;
                    }
                }
            }
        }
    }

    /**
     * 语义结果
     *
     */
    public static class SemanticResult {
        public boolean online = false;
        public double confidence = 0.0;
        public boolean ready = false;
        /**
         * This is the cache key in putResult, and findResult and removeResult look up by request
         * id against it.
         */
        public int resultId = -1;
        public int type = 2;
        public String text = "";
        public int status = 0;
        /**
         * Holds JSON text whose top-level service and semantic.confidence fields are read by
         * extractService and isConfident.
         */
        public String service = "";

        public int code = -1;
        public String message = "";
    }
}
