/*
 * Checks what QttManip sends back to the game script and to the GCenterSDK log. Each test starts
 * the app with permissions, calls static methods, then compares the logged lines.
 */
package com.quaveza;

import com.manager.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QttManipTest {
    @Test
    public void loginGivesTheScriptEightArguments() throws Exception {
        TestGame.start(true);

        QttManip.login("onLogin");

        // The login answer is one script call with eight arguments: code 3001, a message, false
        // and five empty strings.
        assertEquals(Collections.singletonList("onLogin(3001, \"no account signs in here\", false, \"\", \"\", \"\", \"\", \"\");"),
                TestGame.scripts());
    }

    @Test
    public void authWithdrawAnswersTheLatestCallbackOnce() throws Exception {
        TestGame.start(true);

        QttManip.authWithdraw(100, 1, "onAuthFirst");
        // The second call replaces the first callback before any answer comes, so only onAuth is
        // called, and only once.
        QttManip.authWithdraw(100, 1, "onAuth");

        assertEquals(Collections.singletonList("onAuth(-1, \"nothing is paid out here\", -1, \"\");"), TestGame.scripts());
    }

    @Test
    public void smallAmountWithdrawAdFailsAtOnceOnBadJson() throws Exception {
        TestGame.start(true);

        QttManip.showSmallAmountWithdrawAd("not json", "onBad");
        QttManip.showSmallAmountWithdrawAd("{}", "onNoIndex");
        // Bad JSON and JSON with no index fail without idling the looper, so logs already holds
        // both lines.
        assertEquals(Arrays.asList("onBad(\"onFail\");", "onNoIndex(\"onFail\");"), TestGame.logs("Cocos2dxJavascriptJavaBridge"));

        QttManip.showSmallAmountWithdrawAd("{\"index\": \"1\"}", "onWithdraw");
        // get(2) is the third bridge line, after the two failures above.
        assertEquals("onWithdraw(\"onFail\");", TestGame.scripts().get(2));
    }

    @Test
    public void reportInfoNeedsInfoType() throws Exception {
        TestGame.start(true);

        QttManip.reportInfo("{\"infoType\": \"enterServer\", \"roleID\": \"7\", \"serverName\": \"s1\", \"unknown\": \"x\"}");
        // Without infoType nothing is reported. The unknown key in the first call is dropped from
        // the logged GCReportInfo.
        QttManip.reportInfo("{\"roleID\": \"8\"}");

        assertEquals(Collections.singletonList("reportInfo GCReportInfo{infoType=enterServer, roleID=7, serverName=s1}"),
                TestGame.logs("GCenterSDK"));
    }

    @Test
    public void sdkFactsAndPages() throws Exception {
        TestGame.start(true);

        assertEquals("0.0.1-stand-in", QttManip.getSdkVersionName());
        assertEquals(1, QttManip.getSdkVersionCode());
        assertEquals("stand-in", QttManip.getChannelName());
        assertNull(QttManip.getTUid());
        assertNull(QttManip.getTk());
        QttManip.setGameHotFixedVersion("1.0", "3");
        QttManip.openFeedBackPage();
        // The getters log nothing, so only the setter and the page call reach the GCenterSDK log,
        // in call order.
        assertEquals(Arrays.asList("setGameHotFixedVersion 1.0 3", "openFeedBackPage"), TestGame.logs("GCenterSDK"));
    }
}
