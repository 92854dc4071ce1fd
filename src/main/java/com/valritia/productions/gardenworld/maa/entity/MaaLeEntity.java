/*
 * Serializable pair of a funid string and a file string with no checks. Both read null until their
 * setters run.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

public class MaaLeEntity implements Serializable{

    private String funid;
    private String file;

    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
