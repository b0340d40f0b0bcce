/*
 * Checks that NativeLogger's Info, Warning and Error each write one android.util.Log entry at the
 * matching level (INFO, WARN and ERROR), in call order, with the tag and message unchanged and no
 * throwable.
 */
package com.evratec.nativelogger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeLoggerTest {
    @Test
    public void eachLevelReachesLogWithTagAndMessage() {
        NativeLogger.Info("Game", "started");
        NativeLogger.Warning("Game", "slow frame");
        NativeLogger.Error("Game", "no save");
        // Any other entry logged under the tag Game would make this equality fail.
        assertEquals(Arrays.asList(
                new LogItem(Log.INFO, "Game", "started", null),
                new LogItem(Log.WARN, "Game", "slow frame", null),
                new LogItem(Log.ERROR, "Game", "no save", null)), ShadowLog.getLogsForTag("Game"));
    }
}
