/*
 * Formats times for display. A time on the current local day shows as a localized "today" label
 * plus hour and minute; any other time shows the full date and time. isToday compares day numbers
 * after shifting both instants by the default time zone's offset. The Date overload always uses
 * the full format.
 */
package com.pelradex.simplekey.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelradex.simplekey.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatManager {

    /**
     * Built with the default locale and time zone in effect when the class loads.
     */
    private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * The leading space separates the time from the today label, giving a result like label + "
     * 09:30".
     */
    private static final SimpleDateFormat TODAY = new SimpleDateFormat(" HH:mm");

    /**
     * 上下文的引用
     */
    private Context context;

    public TimeFormatManager(Context context) {
        this.context = context;
    }

    /**
     * 获取输入时间的字符串
     *
     * @param time 时间
     * @return 返回与当前时间格式化的匹配的时间字符串
     */
    @SuppressLint("DefaultLocale")
    public String getTimeString(Timestamp time) {
        // 返回已格式化的时间字符串
        if (isToday(time.getTime())) {
            // 今天
            return context.getString(R.string.text_today) + TODAY.format(time);
        } else {
            // 不是今天
            return FULL.format(time);
        }
    }

    /**
     * 获取输入时间的字符串
     *
     * @param time 时间
     * @return 返回与当前时间格式化的匹配的时间字符串
     */
    @SuppressLint("DefaultLocale")
    public String getTimeString(Date time) {
        // 返回已格式化的时间字符串
        return FULL.format(time.getTime());
    }

    /**
     * 计算某一时间是不是今天
     *
     * @param time 某一天的毫秒时间戳
     * @return 是今天返回true
     */
    private boolean isToday(long time) {
        Date date = new Date();
        // 按本地时区划分日期
        TimeZone zone = TimeZone.getDefault();
        // Adding the offset turns UTC milliseconds into local clock milliseconds, so dividing by
        // 86,400,000 gives a local day number. Example: at +8 h, an instant 20 h after a UTC
        // midnight becomes 28 h local, which falls on the next day.
        long now = date.getTime() + zone.getOffset(date.getTime());
        // The offset is taken for each instant separately, so a daylight-saving change between the
        // two times is counted.
        long then = time + zone.getOffset(time);
        return (now / (1000 * 60 * 60 * 24)) == (then / (1000 * 60 * 60 * 24));
    }

}
