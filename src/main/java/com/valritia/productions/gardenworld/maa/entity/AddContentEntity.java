/*
 * Holds an int flag and a string for one reminder entry, read and written only through plain
 * getters and setters.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class AddContentEntity {
    private int pson;//是否被提醒人
    private String content;//被提醒人id

    public int getPson() {
        return pson;
    }

    public void setPson(int pson) {
        this.pson = pson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
