/*
 * Two enums that map each constant to a fixed string, readable through getValue: storage path
 * prefixes and a function code.
 */
package com.valritia.productions.gardenworld.maa.config;

/**
 *    desc   : 通用的枚举
 */
public class CommonEnumConstants {

    public enum FileBaseUrlEnum{
        SYS("client/maa/sys/"), //系统相关拼接路径
        IMCOMMUNICATE("client/maa/imcommunicate/"), //即时通讯图片，设置背景图，聊天内图片
        CIRLEEXCHANGE("client/maa/cirleexchange/"), //圈子动态上传图片存储路径
        PSSACTIVITYMAIN("client/maa/pssactivitymain/"), //游戏大厅—竞赛活动封面拼接路径
        /**
         * Like COMMUNITY and UFACEPHOTO, this prefix has no trailing slash, so text concatenated
         * onto it is joined without a separator.
         */
        SMALLTASK("client/maa/SMALLTASK"), //小任务存储路径
        COMMUNITY("/client/community"), //后期新加模块使用的存储路径，使用这个一级目录，二级目录 -- 日历
        INFORMATION("client/maa/information/"), //咨询
        IMMESSAGE("client/maa/message/"), //即时通讯聊天
        INTERGRAL("client/maa/intergral/"), //积分商城
        BABYSHOW("client/maa/babyshow/"), //宝宝秀
        HEAD("client/maa/head/"), //头像
        GROWRECORDPHOTO("client/maa/growup/"),
        UFACEPHOTO("client/maa/photo");
        private String value;
        private FileBaseUrlEnum(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        /**
         * Each enum constant is one shared instance, so this replaces the prefix for every later
         * caller of getValue in the process.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 功能标识
     */
    public enum FunctionEnum{
        F_10000("10000"); //消息中心
        private String value;

        FunctionEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The same shared-instance rule holds: a new value is seen by every user of F_10000.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
