/*
 * Groups class photos under one day: date names the day and listDocGcphoto holds that day's photo
 * records. Each listEntity carries creation time, category id, id, concreteClass, gcId and image
 * path, all as strings.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class ClassPhotoDayCateEntity {
    /**
     * Both fields are package-private, so code in this package can read them directly as well as
     * through the accessors.
     */
    String date;
    List<listEntity> listDocGcphoto;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<listEntity> getListDocGcphoto() {
        return listDocGcphoto;
    }

    public void setListDocGcphoto(List<listEntity> listDocGcphoto) {
        this.listDocGcphoto = listDocGcphoto;
    }

    /**
     * listEntity is a non-static inner class, so every instance is tied to an enclosing
     * ClassPhotoDayCateEntity and cannot be created without one.
     */
    public class listEntity
    {
        String crtime;//创建时间
        String cateId;//类目
        String id;//id
        String concreteClass;//大类
        String img;

        public String getCrtime() {
            return crtime;
        }

        public void setCrtime(String crtime) {
            this.crtime = crtime;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        /**
         * gcId is declared between the accessors but is an ordinary field like the ones above.
         */
        String gcId;

        public String getGcId() {
            return gcId;
        }

        public void setGcId(String gcId) {
            this.gcId = gcId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getConcreteClass() {
            return concreteClass;
        }

        public void setConcreteClass(String concreteClass) {
            this.concreteClass = concreteClass;
        }

        @Override
        public String toString() {
            // Builds a debug string of all six fields; a null field prints as the text null inside
            // the quotes, for example img='null'.
            return "listEntity{" +
                    "crtime='" + crtime + '\'' +
                    ", img='" + img + '\'' +
                    ", cateId='" + cateId + '\'' +
                    ", gcId='" + gcId + '\'' +
                    ", id='" + id + '\'' +
                    ", concreteClass='" + concreteClass + '\'' +
                    '}';
        }
    }
}
