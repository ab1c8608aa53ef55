/*
 * Searches company invoice titles by keyword and caches each keyword's results in
 * SharedPreferences. search trims the keyword and answers at once with an empty list when it is
 * too short. It answers from the cache when an entry exists; otherwise it requests the server,
 * then parses, caches and delivers a successful response. A separate index key lists cached
 * keywords in first-write order, so at most MAX_CACHE_KEYWORDS entries are kept and the oldest
 * leave first. Every outcome goes through reply, which skips a null callback.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人票/企业票抬头模糊搜索工具：端侧过滤 + 请求结果缓存。
 */
public final class InvoiceTitleSearchUtil {

    public static final int MIN_KEYWORD_LENGTH = 3;
    private static final int REQUEST_TYPE_SEARCH = 0x2009;
    /**
     * Each cache key is this prefix plus the trimmed keyword, so matching is case-sensitive and
     * "abc" and "ABC" are stored separately.
     */
    private static final String PREF_CACHE_PREFIX = "invoice_title_search_cache_";
    private static final String PREF_CACHE_INDEX = "invoice_title_search_cache_index";
    private static final int MAX_CACHE_KEYWORDS = 50;

    private InvoiceTitleSearchUtil() {
    }

    public interface SearchCallback {
        void onSearchFinished(List<CompanyInfo> results, String errorMessage);
    }

    public static class CompanyInfo {
        private final String name;
        private final String taxNo;
        private final String address;
        private final String telephone;
        private final String bankName;
        private final String bankAccount;

        CompanyInfo(String name, String taxNo, String address, String telephone,
                    String bankName, String bankAccount) {
            // Nulls become empty strings, so no getter ever returns null.
            this.name = safe(name);
            this.taxNo = safe(taxNo);
            this.address = safe(address);
            this.telephone = safe(telephone);
            this.bankName = safe(bankName);
            this.bankAccount = safe(bankAccount);
        }

        public String getName() {
            return name;
        }

        public String getTaxNo() {
            return taxNo;
        }

        public String getAddress() {
            return address;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        /**
         * Joins tax number and address with a full-width space, and uses the telephone only when
         * both are empty. Tax "X", no address and phone "T" gives "税号：X" with no phone.
         */
        public String getSummary() {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(taxNo)) {
                builder.append("税号：").append(taxNo);
            }
            if (!TextUtils.isEmpty(address)) {
                if (builder.length() > 0) {
                    builder.append("　");
                }
                builder.append("地址：").append(address);
            }
            if (builder.length() == 0 && !TextUtils.isEmpty(telephone)) {
                builder.append("电话：").append(telephone);
            }
            return builder.toString();
        }
    }

    /**
     * Length is measured after trimming: "  ab " becomes "ab", 2 chars, which is below 3.
     */
    public static boolean isSearchable(String keyword) {
        return keyword != null && keyword.trim().length() >= MIN_KEYWORD_LENGTH;
    }

    public static void search(String keyword, SearchCallback callback) {
        // Trimming here lets " abc" and "abc" share one cache entry and one request form.
        String normalized = keyword == null ? "" : keyword.trim();
        if (!isSearchable(normalized)) {
            // Short keywords and cache hits are answered synchronously, before search returns;
            // only the network path answers later.
            reply(callback, Collections.<CompanyInfo>emptyList(), null);
            return;
        }
        List<CompanyInfo> cached = readCache(normalized);
        // null means no usable entry. An empty list is a valid hit because an empty result is
        // stored as "[]", so a keyword with no matches is not requested again.
        if (cached != null) {
            reply(callback, cached, null);
            return;
        }
        request(normalized, callback);
    }

    private static void request(final String keyword, final SearchCallback callback) {
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(
                REQUEST_TYPE_SEARCH, UrlUtil.searchInvoiceCompany(keyword),
                new OkHttpClientManager.JsonObjectCallback() {
                    @Override
                    public void onResponse(int requestCode, JSONObject response) {
                        // A null response is reported with the generic network-error text and an
                        // empty list, never a null list.
                        if (response == null) {
                            reply(callback, Collections.<CompanyInfo>emptyList(), "网络异常");
                            return;
                        }
                        // Only code 0 counts as success; a missing code defaults to -1 and is
                        // treated as an error.
                        if (response.optInt("code", -1) != 0) {
                            reply(callback, Collections.<CompanyInfo>emptyList(),
                                    describeError(response.optString("msg", "")));
                            return;
                        }
                        JSONArray data = response.optJSONArray("data");
                        List<CompanyInfo> result = parseCompanies(data);
                        // Written before reply, so a callback that searches the same keyword again
                        // at once gets the cached copy.
                        writeCache(keyword, result);
                        reply(callback, result, null);
                    }
                });
    }

    private static void reply(final SearchCallback callback,
                              final List<CompanyInfo> results,
                              final String errorMessage) {
        if (callback != null) {
            callback.onSearchFinished(results, errorMessage);
        }
    }

    /**
     * Empty, blank or literal "null" messages become the generic network-error text; anything else
     * passes through trimmed.
     */
    private static String describeError(String message) {
        String text = message == null ? "" : message.trim();
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return "网络异常";
        }
        return text;
    }

    /**
     * Items that are not objects or lack a non-empty title are skipped, so the list can be shorter
     * than the array; a null array gives an empty list.
     */
    private static List<CompanyInfo> parseCompanies(JSONArray array) {
        List<CompanyInfo> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String title = readText(item, "title");
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            result.add(new CompanyInfo(
                    title,
                    readText(item, "taxNo"),
                    readText(item, "address"),
                    readText(item, "telephone"),
                    readText(item, "bankName"),
                    readText(item, "bankAccount")
            ));
        }
        return result;
    }

    /**
     * Absent or JSON null gives "", an array gives its first element as text ("" if empty), a
     * nested object gives "", and the string "null" in any case gives "".
     */
    private static String readText(JSONObject item, String field) {
        Object value = item.opt(field);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (array.length() == 0) {
                return "";
            }
            return String.valueOf(array.opt(0)).trim();
        }
        if (value instanceof JSONObject) {
            return "";
        }
        String text = String.valueOf(value).trim();
        return "null".equalsIgnoreCase(text) ? "" : text;
    }

    /**
     * Cached items use "name" where the server uses "title". Items without a name are skipped, and
     * unparseable content returns null, so the keyword is fetched again.
     */
    private static List<CompanyInfo> readCache(String keyword) {
        String key = PREF_CACHE_PREFIX + keyword;
        String content = (String) SharedPreferencesUtil.getData(key, "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(content);
            List<CompanyInfo> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String name = item.optString("name", "");
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                result.add(new CompanyInfo(
                        name,
                        item.optString("taxNo", ""),
                        item.optString("address", ""),
                        item.optString("telephone", ""),
                        item.optString("bankName", ""),
                        item.optString("bankAccount", "")
                ));
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    private static void writeCache(String keyword, List<CompanyInfo> results) {
        String key = PREF_CACHE_PREFIX + keyword;
        // Only a keyword not yet stored joins the index. Rewriting an existing keyword keeps its
        // old position, so eviction follows first-write order, not last use.
        if (!SharedPreferencesUtil.contains(key)) {
            touchCacheIndex(key);
        }
        // The list is stored even when empty, which is what lets readCache treat "[]" as a hit.
        SharedPreferencesUtil.saveData(key, toJson(results));
    }

    /**
     * Drops entries from the front until fewer than MAX_CACHE_KEYWORDS remain, then appends, so
     * the index never exceeds 50. Evicted entries are removed.
     */
    private static void touchCacheIndex(String key) {
        JSONArray index = readCacheIndex();
        while (index.length() >= MAX_CACHE_KEYWORDS) {
            String oldestKey = index.optString(0, "");
            if (!TextUtils.isEmpty(oldestKey)) {
                // An empty index entry is dropped from the index without removing any preference.
                SharedPreferencesUtil.remove(oldestKey);
            }
            index.remove(0);
        }
        index.put(key);
        SharedPreferencesUtil.saveData(PREF_CACHE_INDEX, index.toString());
    }

    /**
     * An absent or unparseable index is treated as empty, so the next write starts a new one.
     */
    private static JSONArray readCacheIndex() {
        String content = (String) SharedPreferencesUtil.getData(PREF_CACHE_INDEX, "");
        if (TextUtils.isEmpty(content)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(content);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * An item whose put fails is left out instead of stopping the whole list.
     */
    private static String toJson(List<CompanyInfo> results) {
        JSONArray array = new JSONArray();
        for (CompanyInfo info : results) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", info.getName());
                item.put("taxNo", info.getTaxNo());
                item.put("address", info.getAddress());
                item.put("telephone", info.getTelephone());
                item.put("bankName", info.getBankName());
                item.put("bankAccount", info.getBankAccount());
                array.put(item);
            } catch (JSONException ignored) {
            }
        }
        return array.toString();
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
