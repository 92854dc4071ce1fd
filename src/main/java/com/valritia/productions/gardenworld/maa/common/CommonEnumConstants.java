/*
 * Holds date-format selector enums; DateFormatEnum2 repeats the first three constants of
 * DateFormatEnum.
 */
package com.valritia.productions.gardenworld.maa.common;

public class CommonEnumConstants {
    // 日期格式
    public static enum DateFormatEnum {
        FORMAT_DATE_FULLTIME, FORMAT_DATE_FULLDATE, FORMAT_TIME, CHINA_TIME, MMSS_TIME
    }

    public static enum DateFormatEnum2 {
        FORMAT_DATE_FULLTIME, FORMAT_DATE_FULLDATE, FORMAT_TIME
    }
}
