package com.valritia.productions.gardenworld.maa.entity;

/**
 * 校车. One entry of the school bus list (/rest/gpsSchool/query/schoolbusall); id is sent as busid
 * when asking for the bus position.
 */
public class CarInfo {
    private String id;//校车标识
    private String name;//校车名称
    private String model;//车牌号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
