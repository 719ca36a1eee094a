/*
 * Calls AppsFlyerApi.trackEvent with an event name, user id, device id, price and recharge id, and
 * reads back what reached the AppsFlyerLib instance through its eventNames and eventValues lists.
 * The tests pin which events go out on every call, which go out once per user or per recharge id,
 * how those sent marks are kept in the AppsFlyer.cf file under GetSDResPath, and which inputs are
 * only logged.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.pokercity.common.GlobalMethod;
import com.pokercity.main.StartedGame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AppsFlyerApiTest extends StartedGame {
    static final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();

    @Before
    public void nothingSentYet() {
        appsFlyer.eventNames.clear();
        appsFlyer.eventValues.clear();
    }

    static Map<String, Object> lastValues() {
        // The values map of the most recent event; it throws when nothing was sent.
        return appsFlyer.eventValues.get(appsFlyer.eventValues.size() - 1);
    }

    @Test
    public void clickAndLoginGoOutOnEveryCall() {
        AppsFlyerApi.trackEvent("click_game", "u1", "dev1", "", "");
        AppsFlyerApi.trackEvent("click_game", "u1", "dev1", "", "");
        AppsFlyerApi.trackEvent("login_game", "u1", "dev1", "", "");
        AppsFlyerApi.trackEvent("login_game", "u1", "dev1", "", "");
        assertEquals(Arrays.asList("click_game", "click_game", "login_game", "login_game"), appsFlyer.eventNames);
        assertEquals("dev1", lastValues().get("mac"));
        assertEquals("u1", lastValues().get("user_id"));
    }

    @Test
    public void registerAndEffectiveAccountGoOutOncePerUser() {
        // reg1 twice then reg2: the repeat for reg1 sends neither event, so the list holds one
        // register and effective pair per user.
        for (String user : new String[]{"reg1", "reg1", "reg2"}) {
            AppsFlyerApi.trackEvent("register_account", user, "dev1", "", "");
            AppsFlyerApi.trackEvent("effective_account", user, "dev1", "", "");
        }
        assertEquals(Arrays.asList("register_account", "effective_account", "register_account", "effective_account"),
                appsFlyer.eventNames);
        assertEquals("reg2", lastValues().get("user_id"));
    }

    @Test
    public void sentAccountsAreKeptAcrossARestart() throws Exception {
        File cache = new File(GlobalMethod.GetSDResPath(activity) + "AppsFlyer.cf");
        Files.write(cache.toPath(), "{\"register_account_kept1\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        // Ini reads the file written just above, so kept1 counts as already sent and only kept2
        // goes out; kept2 is then written back in the same key form.
        AppsFlyerApi.Ini(activity);

        AppsFlyerApi.trackEvent("register_account", "kept1", "dev1", "", "");
        AppsFlyerApi.trackEvent("register_account", "kept2", "dev1", "", "");
        assertEquals(Arrays.asList("register_account"), appsFlyer.eventNames);
        String saved = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"register_account_kept2\":\"1\""));
    }

    @Test
    public void rechargeGoesOutOncePerRechargeIdWithItsUsdPriceInHex() {
        AppsFlyerApi.trackEvent("game_recharge", "pay1", "dev1", "6", "r1");
        // Price "6" maps to this fixed amount string, sent with USD as the currency.
        assertEquals("302E3939", lastValues().get("amount"));
        assertEquals("USD", lastValues().get("currency"));
        assertEquals("pay1", lastValues().get("user_id"));
        assertEquals("r1", lastValues().get("recharge_id"));
        assertEquals("dev1", lastValues().get("mac"));

        // The same recharge id r1 again sends nothing, while the new id r2 does.
        AppsFlyerApi.trackEvent("game_recharge", "pay1", "dev1", "6", "r1");
        AppsFlyerApi.trackEvent("game_recharge", "pay1", "dev1", "12", "r2");
        assertEquals(Arrays.asList("game_recharge", "game_recharge"), appsFlyer.eventNames);
        assertEquals("r2", lastValues().get("recharge_id"));
    }

    @Test
    public void rechargeOfAnUnknownAmountOrNoNumberSendsNothing() {
        AppsFlyerApi.trackEvent("game_recharge", "pay2", "dev1", "7", "r1");
        AppsFlyerApi.trackEvent("game_recharge", "pay2", "dev1", "six", "r2");
        assertEquals(Arrays.asList(), appsFlyer.eventNames);
        // Neither an unlisted price nor a price that is no number sends an event; the test only
        // requires that a trackEvent exception was logged.
        assertTrue(logged("AppsFlyer_4.9.0", "trackEvent Exception"));
    }

    @Test
    public void unknownEventIsLogged() {
        AppsFlyerApi.trackEvent("level_up", "u1", "dev1", "", "");
        assertEquals(Arrays.asList(), appsFlyer.eventNames);
        assertTrue(logged("AppsFlyer_4.9.0", "Unknown event: level_up"));
    }
}
