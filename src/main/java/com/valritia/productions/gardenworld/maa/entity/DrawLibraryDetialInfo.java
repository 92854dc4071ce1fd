/*
 * Carries one picture book's detail: its descriptive text, two stock counts and its inside page
 * pictures.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 绘本详情 (/rest/book/query/bookdetail).
 */
public class DrawLibraryDetialInfo {
    private String name;//书名
    private String publishers;//出版社
    private String img;//封面，相对 DOWNLOAD_IMG
    private String note;//内容简介
    /**
     * number is a String while borrownum is an int. Working out how many copies are left means
     * parsing number first; for example, "5" with 2 borrowed leaves 3.
     */
    private String number;//总数量
    private int borrownum;//已借出数量
    /**
     * Each entry holds one page's address in DrawLibraryDetialPiInfo. The setter keeps the given
     * list reference rather than a copy.
     */
    private List<DrawLibraryDetialPiInfo> resource;//内页图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishers() {
        return publishers;
    }

    public void setPublishers(String publishers) {
        this.publishers = publishers;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getBorrownum() {
        return borrownum;
    }

    public void setBorrownum(int borrownum) {
        this.borrownum = borrownum;
    }

    public List<DrawLibraryDetialPiInfo> getResource() {
        return resource;
    }

    public void setResource(List<DrawLibraryDetialPiInfo> resource) {
        this.resource = resource;
    }
}
