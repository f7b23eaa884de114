/*
 * Builds and compares local timestamps as 14-digit yyyyMMddHHmmss strings; because fields run from
 * year down to second, reading them as numbers orders them by time, which compareTime relies on.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeHelper {

    /**
     * 获取当前时间(字符串格式)
     */
    public static String getCurrTime()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(System.currentTimeMillis());
    }

    /**
     * 获取一个新的时间间隔(字符串格式)
     * @param dateIndex Calendar 字段，如 Calendar.HOUR
     * @param add       时间递增值
     */
    public static String getNewTimeout(int dateIndex,int add)
    {
        Calendar mycal = Calendar.getInstance();
        // Calendar.add carries into larger fields, so adding 1 HOUR at 23:30 on a month's last day
        // gives 00:30 on the next month's first day.
        mycal.add(dateIndex,add);
        return new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault()).format(mycal.getTime());
    }

    /**
     * 比较时间大小
     * @param time1     yyyyMMddHHmmss
     * @param time2     yyyyMMddHHmmss
     * @return 1: time1>time2, 0: 相等, 2: time1<time2, -1: 非数字
     */
    public static int compareTime(String time1,String time2)
    {
        // The > check unboxes both Longs, while equals compares values; == here would compare
        // object identity for values outside the small-value cache.
        if(TextUtils.isDigitsOnly(time1) && TextUtils.isDigitsOnly(time2))
        {
            Long t1 = Long.valueOf(time1);
            Long t2 = Long.valueOf(time2);
            if(t1 > t2){
                return 1;
            }
            else if(t1.equals(t2))
                return 0;
            else
                return 2;
        }
        return -1;
    }

}
