package com.valritia.productions.gardenworld.maa.entity;

/**
 * 本地缓存的图片，一行对应本地表DownloadImg的一条记录。id is the row's _id and stays null until
 * the row has been read from the table.
 */
public class DownLoadImageEntity {
    private Integer id;//_id
    private String path;//imgpath 图片地址
    private byte[] resource;//resource_img 图片数据

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getResource() {
        return resource;
    }

    public void setResource(byte[] resource) {
        this.resource = resource;
    }
}
