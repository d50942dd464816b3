/*
 * Records the current epoch time in milliseconds for each key through AppConfigManager, under the
 * name "TimeCheck_" plus the key, and reports how many milliseconds have passed since then.
 */
package com.dorrevio.timer;

import com.dorrevio.application.AppConfigManager;

import java.util.Date;

public class TimeCheck {
    private AppConfigManager mAppConfigManager;

    public TimeCheck(AppConfigManager appConfigManager) {
        mAppConfigManager = appConfigManager;
    }

    public void set(String key) {
        long date = new Date().getTime();
        mAppConfigManager.setConfig("TimeCheck_" + key, String.valueOf(date));
    }

    public long get(String key) {
        // A key that was never set reads as Long.MAX_VALUE, so getInterval returns a negative
        // number for it.
        return !mAppConfigManager.isHavaConfig("TimeCheck_" + key) ? Long.MAX_VALUE : mAppConfigManager.getLongConfig("TimeCheck_" + key);
    }

    public long getInterval(String key) {
        return new Date().getTime() - get(key);
    }
}
