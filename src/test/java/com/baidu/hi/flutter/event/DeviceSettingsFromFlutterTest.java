/*
 * Attaches a Flutter engine under "settings" and sends it event_device_setting_changed calls whose
 * region is a JSON object with key, action and, for updates, value. Before that each test signs in
 * a user and turns on the flutter_settings_page gate by feeding an abtest config to ConfigLogic
 * and rebuilding FeatureGatesLogic's cache. Updates are checked through SettingLogic or
 * HiApplication.settings. Queries are checked through the "value" field of the JSON string that
 * comes back as the reply's first element.
 */
package com.baidu.hi.flutter.event;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.SignedIn;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.base.PigeonHostSetup;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.route.SettingAPIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngine;
import xml.XmlParser;

/**
 * The Flutter settings page, with its gate on, changes a native setting and reads one back through
 * the device-settings event of the host channel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsFromFlutterTest {

    /**
     * Returns at once with a reference that the reply callback fills later; callers that only
     * update ignore it, while queries wait on it.
     */
    private static AtomicReference<Object> send(FlutterEngine engine, String region) throws InterruptedException {
        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        call.setHost("flutter_msg_type_normal");
        call.setToken("event_device_setting_changed");
        call.setRegion(region);
        AtomicReference<Object> reply = new AtomicReference<>();
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));
        return reply;
    }

    private static void settingsPageGateOn() {
        // One gate, flutter_settings_page, whose content is itself a JSON string with enable 1,
        // hence the doubled escapes.
        String gates = "{\"code\":200,\"response\":[{\"code\":200,\"name\":\"flutter_settings_page\",\"effectType\":0,"
                + "\"content\":\"{\\\"enable\\\":1}\"}]}";
        // The gate list is Base64 encoded without line wraps and placed in the abtest element of a
        // config XML.
        ConfigLogic.getInstance().processAbTest(new XmlParser().parse("<config><abtest>"
                + Base64.encodeToString(gates.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "</abtest></config>"));
        // The cache is cleared and rebuilt after processAbTest so that gate lookups see the gate
        // just stored.
        FeatureGatesLogic.getInstance().clearCache();
        FeatureGatesLogic.getInstance().initAbTestCache();
    }

    @Test
    public void settingsPageChangesAndReadsNativeSettings() throws Exception {
        SignedIn.as(7301L, "settings");
        settingsPageGateOn();

        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("settings", engine);

        // An update with value "1" turns enter-to-send on.
        send(engine, "{\"key\":\"device.enter.key.sends.message\",\"action\":\"update\",\"value\":\"1\"}");
        // Null until SettingLogic reports that enter sends the message.
        assertEquals("enter sends the message", Boolean.TRUE,
                waitFor(() -> SettingLogic.getInstance().isPressEnterSendMsg() ? true : null));

        // Set natively first, so the query below must read 30 back.
        SettingAPIRouter.getInstance().setMessageTimeLimit(30);
        AtomicReference<Object> reply = send(engine, "{\"key\":\"msg_time_limit\",\"action\":\"query\"}");
        List<?> answer = (List<?>) waitFor(reply::get);
        // The reply's first element is a JSON string whose value is the text "30".
        assertEquals("30", JSON.parseObject((String) answer.get(0)).getString("value"));
    }

    @Test
    public void settingsPageReadsTheNewMessageDetailSwitch() throws Exception {
        SignedIn.as(7302L, "settings");
        settingsPageGateOn();
        // With sound settings applied as true, the detail switch must read "1".
        SettingLogic.getInstance().applySoundSetting(true);
        // Points HiApplication.settings at the signed-in user's settings, the object the third
        // test checks after its update.
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("settings", engine);

        AtomicReference<Object> reply = send(engine, "{\"key\":\"device.new.message.detail.switch\",\"action\":\"query\"}");
        List<?> answer = (List<?>) waitFor(reply::get);
        assertEquals("1", JSON.parseObject((String) answer.get(0)).getString("value"));
    }

    @Test
    public void settingsPageTurnsTheNewMessageDetailSwitchOff() throws Exception {
        SignedIn.as(7303L, "settings");
        settingsPageGateOn();
        SettingLogic.getInstance().applySoundSetting(true);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("settings", engine);

        // An update with value "0" turns the switch off.
        send(engine, "{\"key\":\"device.new.message.detail.switch\",\"action\":\"update\",\"value\":\"0\"}");
        // Null while showDetail is still true.
        assertEquals("notifications no longer show the message", Boolean.TRUE,
                waitFor(() -> HiApplication.settings.showDetail ? null : true));
    }
}
