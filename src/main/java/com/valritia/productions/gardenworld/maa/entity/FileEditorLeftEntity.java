/*
 * Holds a list of FileEditorLeftTwoEntity page items, which stays null until setPage assigns one.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class FileEditorLeftEntity {//页码管理

    private List<FileEditorLeftTwoEntity> page;

    public List<FileEditorLeftTwoEntity> getPage() {
        return page;
    }

    public void setPage(List<FileEditorLeftTwoEntity> page) {
        this.page = page;
    }
}
