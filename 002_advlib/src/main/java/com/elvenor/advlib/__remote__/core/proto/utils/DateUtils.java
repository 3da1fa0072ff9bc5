package com.elvenor.advlib.__remote__.core.proto.utils;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * True when the day stored under key is before today. Today is stored under key either way, so
     * a key seen for the first time is not a new day.
     */
    public static boolean isNewDay(String key) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String day = UniBundle.getString(key, "");
        UniBundle.putString(key, today);
        return !TextUtils.isEmpty(day) && day.compareTo(today) < 0;
    }
}
