/*
 * Holds one page of same-city service results: a total count and the rows, each row a nested
 * SameCityList1 with title, time, description, photo and detail address. As the class comment
 * says, Gson fills fields by matching JSON keys to field names, so renaming a field stops that key
 * from being read.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 同城服务  (Gson解析，字段名即JSON键名)
 */
public class SameCityEntity {

    /**
     * The total is text, not a number, so it must be parsed before any arithmetic; a missing key
     * leaves it null.
     */
    private String total;//总条数
    private List<SameCityList1> rows;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<SameCityList1> getRows() {
        return rows;
    }

    public void setRows(List<SameCityList1> rows) {
        this.rows = rows;
    }

    /**
     * Declared static so Gson can create rows without an enclosing SameCityEntity instance.
     */
    public static class SameCityList1 {

        private String title;//标题
        private String createTime;//时间
        private String describe;//描述
        private String photo;//图片
        private String url;//详情地址

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
