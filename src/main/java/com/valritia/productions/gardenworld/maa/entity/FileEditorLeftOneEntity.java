/*
 * Same shape as FileEditorLeftEntity: a page list of FileEditorLeftTwoEntity items, null until
 * set.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class FileEditorLeftOneEntity {//页码管理

    private List<FileEditorLeftTwoEntity> page;

    public List<FileEditorLeftTwoEntity> getPage() {
        return page;
    }

    public void setPage(List<FileEditorLeftTwoEntity> page) {
        this.page = page;
    }
}
