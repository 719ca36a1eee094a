/*
 * Bridges game events to the AppsFlyer SDK. initAppsFlyer registers a conversion listener that
 * only logs results. Ini starts tracking, fills the recharge-amount-to-USD table and loads a JSON
 * cache of already-sent events from a file. trackEvent dispatches by event name to one sender per
 * event; register, effective-account and recharge events are checked against the cache first and
 * written back after sending, so they stay suppressed across restarts. The static activity set in
 * Ini is used by every sender and for the cache file path, so Ini must run before trackEvent.
 * Public methods catch and log failures rather than throwing them to the caller.
 */
package com.calteto;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.pokercity.common.GlobalMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerApi {
    private static final String TAG = "AppsFlyer_4.9.0";

    /**
     * The SDK gets the application context rather than an activity, and each listener callback
     * only logs every key and value it receives.
     */
    public static void initAppsFlyer(Application app) {
        try {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.d(TAG, "onInstallConversionDataLoaded: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d(TAG, "error onInstallConversionFailure: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet())
                        Log.d(TAG, "onAppOpenAttribution: " + attrName + " = " + attributionData.get(attrName));
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(TAG, "error onAttributionFailure: " + errorMessage);
                }
            };

            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, app.getApplicationContext());
        } catch (Exception e) {
            Log.d(TAG, "initAppsFlyer() Exception: " + e.getMessage());
        }
    }

    /**
     * The activity is stored before the try, but startTracking runs first inside it, so if that
     * call throws, the price table and cache are never filled and every recharge is then skipped.
     */
    public static void Ini(Activity now) {
        activity = now;
        try {
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
            // recharge amount -> USD price
            purchasePrices.put(2, 0.25f);
            purchasePrices.put(6, 0.99f);
            purchasePrices.put(12, 1.99f);
            purchasePrices.put(28, 3.99f);
            purchasePrices.put(50, 7.99f);
            purchasePrices.put(108, 15.99f);
            purchasePrices.put(328, 49.99f);
            purchasePrices.put(618, 94.99f);
            // Runs on each Ini call and replaces the in-memory cache only when the file exists and
            // parses.
            loadTrackEventCache();
        } catch (Exception e) {
            Log.d(TAG, "Ini Exception: " + e.getMessage());
        }
    }

    /**
     * paidPrice is parsed only for game_recharge; a null or non-numeric value throws, is caught
     * below, and nothing is sent. Unknown names are logged and ignored.
     */
    public static void trackEvent(String eventName, String player_customer_id, String deviceId, String paidPrice, String recharge_id) {
        try {
            if ("click_game".equals(eventName))
                trackClickGame(player_customer_id);
            else if ("register_account".equals(eventName))
                trackRegisterAccount(player_customer_id, deviceId);
            else if ("login_game".equals(eventName))
                trackLoginGame(player_customer_id, deviceId);
            else if ("effective_account".equals(eventName))
                trackEffectiveAccount(player_customer_id, deviceId);
            else if ("game_recharge".equals(eventName))
                trackGameRecharge(player_customer_id, recharge_id, Float.valueOf(paidPrice), deviceId);
            else
                Log.d(TAG, "Unknown event: " + eventName);
        } catch (Exception e) {
            Log.d(TAG, "trackEvent Exception: " + e.getMessage());
        }
    }

    /**
     * Sent on every call with no dedup check, and the player id is reported under the key mac.
     */
    private static void trackClickGame(String player_customer_id) {
        try {
            Log.d(TAG, "trackClickGame mac: " + player_customer_id);
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("mac", player_customer_id);
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "click_game", eventValue);
        } catch (Exception e) {
            Log.d(TAG, "trackClickGame Exception: " + e.getMessage());
        }
    }

    private static void trackRegisterAccount(String player_customer_id, String deviceId) {
        try {
            Log.d(TAG, "trackRegisterAccount userId: " + player_customer_id);
            String eventName = "register_account";
            // The cache key is the event name plus the player id, for example register_account_42
            // with value 1. This means each player's registration is sent at most once for as long
            // as the cache file is saved and kept.
            if (!hasTrackedEvent(eventName + "_" + player_customer_id, "1")) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("user_id", player_customer_id);
                eventValue.put("mac", deviceId);
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventName, eventValue);
                // Saved only after trackEvent returns, so if the SDK call throws, the key stays
                // unsaved and the event is tried again on the next call.
                saveTrackEvent(eventName + "_" + player_customer_id, "1");
            }
        } catch (Exception e) {
            Log.d(TAG, "trackRegisterAccount Exception: " + e.getMessage());
        }
    }

    /**
     * Like click_game, login is sent on every call without consulting the cache.
     */
    private static void trackLoginGame(String player_customer_id, String deviceId) {
        try {
            Log.d(TAG, "trackLoginGame userId: " + player_customer_id);
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("user_id", player_customer_id);
            eventValue.put("mac", deviceId);
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "login_game", eventValue);
        } catch (Exception e) {
            Log.d(TAG, "trackLoginGame Exception: " + e.getMessage());
        }
    }

    private static void trackEffectiveAccount(String player_customer_id, String deviceId) {
        try {
            Log.d(TAG, "trackEffectiveAccount userId: " + player_customer_id);
            String eventName = "effective_account";
            // Same once-per-player rule as register_account, under the key
            // effective_account_<player>.
            if (!hasTrackedEvent(eventName + "_" + player_customer_id, "1")) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("user_id", player_customer_id);
                eventValue.put("mac", deviceId);
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventName, eventValue);
                saveTrackEvent(eventName + "_" + player_customer_id, "1");
            }
        } catch (Exception e) {
            Log.d(TAG, "trackEffectiveAccount Exception: " + e.getMessage());
        }
    }

    private static void trackGameRecharge(String player_customer_id, String recharge_id, float price, String deviceId) {
        try {
            Log.d(TAG, "trackGameRecharge userId: " + player_customer_id + " rechargeId: " + recharge_id + " Price: " + price);
            String eventName = "game_recharge";
            // The (int) cast truncates the paid amount, so 6 and 6.7 both map to 0.99 USD. Amounts
            // missing from the table, such as 7, are neither sent nor saved. The cache holds one
            // recharge_id per player, so only a repeat of that player's latest id is suppressed.
            if (!hasTrackedEvent(eventName + "_" + player_customer_id, recharge_id) && purchasePrices.containsKey((int) price)) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("user_id", player_customer_id);
                eventValue.put("recharge_id", recharge_id);
                // the USD price is sent hex-encoded
                eventValue.put("amount", toHexString(String.valueOf(purchasePrices.get((int) price)).getBytes()));
                eventValue.put("currency", "USD");
                eventValue.put("mac", deviceId);
                AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventName, eventValue);
                // This replaces the player's previous recharge_id in the cache.
                saveTrackEvent(eventName + "_" + player_customer_id, recharge_id);
            }
        } catch (Exception e) {
            Log.d(TAG, "trackGameRecharge Exception: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the key exists and its stored string equals value exactly. A null
     * cache, a missing key or a different value all yield false, which lets the caller send the
     * event.
     */
    private static boolean hasTrackedEvent(String eventName, String value) {
        try {
            if (trackEventCache != null
                    && trackEventCache.has(eventName)
                    && trackEventCache.optString(eventName).equals(value))
                return true;
        } catch (Exception e) {
            Log.d(TAG, "checkAppsFlyerTrackEvent Exception: " + e.getMessage());
        }
        return false;
    }

    private static void loadTrackEventCache() {
        try {
            // GetSDResPath's result is joined directly to the file name; no separator is added
            // here.
            File file = new File(GlobalMethod.GetSDResPath(activity) + "AppsFlyer.cf");
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read call.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();

                String cachedJson = new String(buffer, "UTF-8");
                Log.d(TAG, "getAppsFlyerTrackEvent Success " + cachedJson);

                // A malformed file throws here and leaves the previous cache in place, which is
                // null on first load, so deduplicated events will be sent again.
                trackEventCache = new JSONObject(cachedJson);
            }
        } catch (Exception e) {
            Log.d(TAG, "getAppsFlyerTrackEvent Exception: " + e.getMessage());
        }
    }

    /**
     * Rewrites the whole file from the in-memory JSON after adding one key. If nothing was loaded
     * earlier, the new object starts with just this entry and replaces whatever was on disk.
     */
    private static void saveTrackEvent(String eventName, String value) {
        try {
            File file = new File(GlobalMethod.GetSDResPath(activity) + "AppsFlyer.cf");
            if (file.exists())
                file.delete();
            file.createNewFile();

            if (trackEventCache == null)
                trackEventCache = new JSONObject();
            trackEventCache.put(eventName, value);

            FileOutputStream outputStream = new FileOutputStream(file, false);
            outputStream.write(trackEventCache.toString().getBytes("UTF-8"));
            outputStream.close();
            Log.d(TAG, "SaveAppsFlyerTrackEvent Success " + trackEventCache.toString());
        } catch (Exception e) {
            Log.d(TAG, "SaveAppsFlyerTrackEvent Exception: " + e.getMessage());
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xF0 before the
     * shift keeps negative bytes in range; for example, byte -1 gives (0xF0 >> 4) = 15 and 0x0F =
     * 15, which is "FF".
     */
    private static String toHexString(byte[] buffer) {
        String table = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(buffer.length * 2);

        for (byte t : buffer) {
            sb.append(table.charAt((t & 0xF0) >> 4));
            sb.append(table.charAt((t & 0x0F)));
        }
        String hex = sb.toString();
        Log.d(TAG, "GetHexString hex: " + hex);
        return hex;
    }

    /**
     * Set by Ini, then read by every sender and by both cache-file helpers.
     */
    private static Activity activity = null;
    /**
     * Maps event-plus-player keys to the last tracked value; it stays null until a file loads or
     * the first save creates it.
     */
    private static JSONObject trackEventCache = null;
    /**
     * Keyed by whole recharge amount with the USD price as value; it is empty until Ini fills it.
     */
    private static Map<Integer, Float> purchasePrices = new HashMap<>();
}
