/*
 * Turns the body of a remote configuration response into a RemoteConfiguration object.
 * parseConfigApiResponse reads the body as one JSON object and copies each known key into the
 * result only when that key is present, so absent keys keep whatever the RemoteConfiguration
 * constructor set. Keys holding "blocked" or "allowed" go through getStateFromResponse, several
 * second values are scaled to milliseconds, and string arrays become lists. Any exception while
 * parsing is logged and yields null instead of a partial result.
 */
package com.moengage.core.remoteconfig;

import com.moengage.core.ApiResponseUtility;
import com.moengage.core.Logger;
import com.moengage.core.model.RemoteConfiguration;
import com.moengage.core.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class RemoteConfigResponseParser {
    private static final String TAG = "RemoteConfigResponseParser";
    /**
     * Every key below is optional in the response, and each trailing note tells how the parser
     * reads that key's value.
     */
    private static final String RESPONSE_ATTR_LOG_ENTRY_STATUS = "le_s";                // boolean
    private static final String RESPONSE_ATTR_LOG_ENTRY_TOKEN = "le_tkn";               // String
    private static final String RESPONSE_ATTR_PUSH_AMP_SYNC_DELAY = "m_s_t";            // long : Seconds
    private static final String RESPONSE_ATTR_BLACKLIST_EVENT = "b_e";                  // JSONArray[String]
    private static final String RESPONSE_ATTR_APP_STATE = "a_s";                        // String : blocked / allowed
    private static final String RESPONSE_ATTR_IN_APP_STATE = "i_s";                     // String : blocked / allowed
    private static final String RESPONSE_ATTR_GEO_STATE = "g_s";                        // String : blocked / allowed
    private static final String RESPONSE_ATTR_PUSH_AMP_STATE = "in_s";                  // String : blocked / allowed
    private static final String RESPONSE_ATTR_EVENT_SYNC_COUNT = "e_b_c";               // int
    private static final String RESPONSE_ATTR_DATA_SYNC_RETRY_INTERVAL = "d_s_r_i";     // long : Seconds
    private static final String RESPONSE_ATTR_FLUSH_EVENTS = "f_e";                     // JSONArray[String]

    private static final String RESPONSE_ATTR_PERIODIC_FLUSH_STATE = "p_f_s";           // String: blocked/allowed
    private static final String RESPONSE_ATTR_PERIODIC_FLUSH_TIME = "p_f_t";            // long

    private static final String RESPONSE_ATTR_CAMPAIGN_ID_EXPIRY = "cid_ex";            // long

    private static final String RESPONSE_ATTR_REAL_TIME_TRIGGER_STATE = "d_t";          // String: blocked/allowed
    private static final String RESPONSE_ATTR_REAL_TIME_TRIGGER_SYNC_TIME = "dt_s_t";   // long

    private static final String RESPONSE_ATTR_GDPR_WHITELIST_EVENTS = "d_t_w_e";        // JSONArray[String]
    private static final String RESPONSE_ATTR_APP_EXIT_EVENT_TRACKING = "e_e_t";        // String: blocked/allowed

    private static final String RESPONSE_ATTR_USER_ATTRIBUTE_CACHING_TIME = "u_a_c_t";  // long : Seconds

    private static final String RESPONSE_ATTR_BLOCKED_UNIQUE_ID_REGEX = "b_uid_r"; // JSONArray[String]

    /**
     * Maps "blocked" to false and "allowed" to true; any other string, or a key that can't be
     * read, returns defaultVale unchanged. Callers check has() first, so the default only decides
     * the result for values outside those two words, e.g. "a_s": "paused" gives true while "in_s":
     * "paused" gives false.
     */
    private boolean getStateFromResponse(JSONObject jsonObject, String attrName, boolean defaultVale) {
        try {
            String state = jsonObject.getString(attrName);
            switch (state) {
                case "blocked":
                    defaultVale = false;
                    break;
                case "allowed":
                    defaultVale = true;
                    break;
            }
        } catch (JSONException e) {
            // The exception is logged and swallowed here, so a bad state value never aborts the
            // outer parse.
            Logger.f( "ConfigApiNetworkTask: getStateFromResponse ", e);
        }

        return defaultVale;
    }

    RemoteConfiguration parseConfigApiResponse(Response response) {
        try {
            // A body that is not a JSON object throws here, and the method then returns null
            // through the catch below.
            JSONObject jsonObject = new JSONObject(response.getResponseBody());
            RemoteConfiguration configurationItem = new RemoteConfiguration();

            // Every block follows the same pattern: has() guards the read, so a missing key leaves
            // that field untouched rather than throwing.
            if (jsonObject.has(RESPONSE_ATTR_LOG_ENTRY_STATUS)) {
                configurationItem.setLogEntryStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_LOG_ENTRY_STATUS, false));
            }
            if (jsonObject.has(RESPONSE_ATTR_LOG_ENTRY_TOKEN)) {
                // getString, getLong, getInt and getJSONArray throw when a value can't be read as
                // the requested type, which abandons the whole parse and discards the fields
                // already set.
                configurationItem.setLogEntryToken(jsonObject.getString(RESPONSE_ATTR_LOG_ENTRY_TOKEN));
            }

            if (jsonObject.has(RESPONSE_ATTR_PUSH_AMP_SYNC_DELAY)) {

                // Converting server time in seconds to milliseconds
                long pushAmpSyncDelayTimeMillis = jsonObject.getLong(RESPONSE_ATTR_PUSH_AMP_SYNC_DELAY) * 1000;
                // Example: a sent value of 30 is stored as 30000.
                configurationItem.setPushAmpSyncDelay(pushAmpSyncDelayTimeMillis);
            }

            if (jsonObject.has(RESPONSE_ATTR_BLACKLIST_EVENT)) {
                JSONArray jsonArray = jsonObject.getJSONArray(RESPONSE_ATTR_BLACKLIST_EVENT);
                // Each string-array key is turned into a List<String> by ApiResponseUtility before
                // it is stored.
                List<String> blacklistEventList = ApiResponseUtility.jsonArrayToStringList(jsonArray);
                configurationItem.setBlacklistedEventList(blacklistEventList);
            }

            if (jsonObject.has(RESPONSE_ATTR_APP_STATE)) {
                // The four feature states differ in their default: app, in-app and geofence fall
                // back to true for an unrecognized word, push amp to false.
                configurationItem.setAppStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_APP_STATE, true));
            }
            if (jsonObject.has(RESPONSE_ATTR_IN_APP_STATE)) {
                configurationItem.setInAppStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_IN_APP_STATE, true));
            }
            if (jsonObject.has(RESPONSE_ATTR_GEO_STATE)) {
                configurationItem.setGeofenceStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_GEO_STATE, true));
            }
            if (jsonObject.has(RESPONSE_ATTR_PUSH_AMP_STATE)) {
                configurationItem.setPushAmpStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_PUSH_AMP_STATE, false));
            }

            if (jsonObject.has(RESPONSE_ATTR_EVENT_SYNC_COUNT)) {
                configurationItem.setEventBatchCount(jsonObject.getInt(RESPONSE_ATTR_EVENT_SYNC_COUNT));
            }
            if (jsonObject.has(RESPONSE_ATTR_DATA_SYNC_RETRY_INTERVAL)) {

                // Converting server time in seconds to milliseconds
                long dataSyncRetryInterval = jsonObject.getLong(RESPONSE_ATTR_DATA_SYNC_RETRY_INTERVAL) * 1000;
                configurationItem.setDataSyncRetryInterval(dataSyncRetryInterval);
            }

            if (jsonObject.has(RESPONSE_ATTR_FLUSH_EVENTS)) {
                JSONArray jsonArray = jsonObject.getJSONArray(RESPONSE_ATTR_FLUSH_EVENTS);
                List<String> flushEventList = ApiResponseUtility.jsonArrayToStringList(jsonArray);
                configurationItem.setFlushEventList(flushEventList);
            }

            if (jsonObject.has(RESPONSE_ATTR_PERIODIC_FLUSH_STATE)) {
                // Periodic flush falls back to true for an unrecognized word, while the real-time
                // trigger and app exit states below fall back to false.
                configurationItem.setPeriodicFlushStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_PERIODIC_FLUSH_STATE, true));
            }

            if (jsonObject.has(RESPONSE_ATTR_PERIODIC_FLUSH_TIME)) {
                // Unlike the delay and interval keys, the periodic flush time and the campaign id
                // expiry are stored exactly as sent, with no scaling.
                configurationItem.setPeriodicFlushTime(jsonObject.getLong(RESPONSE_ATTR_PERIODIC_FLUSH_TIME));
            }

            if (jsonObject.has(RESPONSE_ATTR_CAMPAIGN_ID_EXPIRY)) {
                configurationItem.setPushAmpCampaignExpiryTime(jsonObject.getLong(RESPONSE_ATTR_CAMPAIGN_ID_EXPIRY));
            }

            if (jsonObject.has(RESPONSE_ATTR_REAL_TIME_TRIGGER_STATE)) {
                configurationItem.setRealTimeTriggerStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_REAL_TIME_TRIGGER_STATE, false));
            }

            if (jsonObject.has(RESPONSE_ATTR_REAL_TIME_TRIGGER_SYNC_TIME)) {
                // Multiplied by 1000 before storing, so a sent 5 is stored as 5000.
                long realTimeTriggerSyncTime = jsonObject.getLong(RESPONSE_ATTR_REAL_TIME_TRIGGER_SYNC_TIME) * 1000;
                configurationItem.setRealTimeTriggerSyncTime(realTimeTriggerSyncTime);
            }

            if (jsonObject.has(RESPONSE_ATTR_GDPR_WHITELIST_EVENTS)) {
                JSONArray jsonArray = jsonObject.getJSONArray(RESPONSE_ATTR_GDPR_WHITELIST_EVENTS);
                List<String> gdprWhitelistEventList = ApiResponseUtility.jsonArrayToStringList(jsonArray);
                configurationItem.setGdprWhitelistEventList(gdprWhitelistEventList);
            }

            if (jsonObject.has(RESPONSE_ATTR_APP_EXIT_EVENT_TRACKING)) {
                configurationItem.setTrackingAppExitStatus(getStateFromResponse(jsonObject, RESPONSE_ATTR_APP_EXIT_EVENT_TRACKING, false));
            }

            if (jsonObject.has(RESPONSE_ATTR_USER_ATTRIBUTE_CACHING_TIME)){
                // Seconds to milliseconds: 3600 is stored as 3600000.
                long caching_time = jsonObject.getLong(RESPONSE_ATTR_USER_ATTRIBUTE_CACHING_TIME) * 1000;
                configurationItem.setUserAttributeCachingTime(caching_time);
            }

            if (jsonObject.has(RESPONSE_ATTR_BLOCKED_UNIQUE_ID_REGEX)){
                // The patterns are stored as plain strings; nothing here compiles or checks them.
                JSONArray array = jsonObject.getJSONArray(RESPONSE_ATTR_BLOCKED_UNIQUE_ID_REGEX);
                List<String> blockedRegexList = ApiResponseUtility.jsonArrayToStringList(array);
                configurationItem.setBlockedUniqueIdRegex(blockedRegexList);
            }

            return configurationItem;
        }catch (Exception e){
            // Catching Exception rather than only JSONException also turns runtime errors, such as
            // a null response, into a null result.
            Logger.f(TAG+" parseConfigApiResponse() : Exception ",e);
        }
        // Callers must handle null, which means the body could not be parsed as a whole.
        return null;
    }
}
