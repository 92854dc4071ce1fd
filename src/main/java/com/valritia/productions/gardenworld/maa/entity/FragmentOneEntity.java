package com.valritia.productions.gardenworld.maa.entity;

/**
 * One entry of a notice's "res" array.
 */
public class FragmentOneEntity {

    private String file;//附件地址

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
