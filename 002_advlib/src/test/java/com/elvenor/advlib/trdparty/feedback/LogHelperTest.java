/*
 * LogHelper hands the message to LogFeedbackHelper, which logs it under its tag with "sdk_" and
 * version 4.001.1 put in front.
 */
package com.elvenor.advlib.trdparty.feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {
    @Test
    public void feedbackLogGetsTheSdkVersionPrefix() {
        LogHelper.getInstance().sendLogMsg("ad shown");

        assertEquals("sdk_4.001.1 ad shown", ShadowLog.getLogsForTag("LogFeedbackHelper").get(0).msg);
    }
}
