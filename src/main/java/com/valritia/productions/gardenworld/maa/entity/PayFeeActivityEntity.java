/*
 * Holds one payment record as a prepay summary plus a list of detail lines, filled and read only
 * through setters and getters with no logic of its own. The outer class and both static nested
 * classes implement Serializable, so a whole instance can go through Java object serialization.
 * That works only if the list in paydtls and every value put in the Object-typed fields are
 * serializable too. No code here ties the summary amounts to the detail lines, so any totals are
 * left to callers.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;
import java.util.List;

/**
 *   支付板块 详情
 */

public class PayFeeActivityEntity  implements Serializable{

    /**
     * Null until setPrepay is called; getPrepay returns whatever was last set, including null.
     */
    private PrepayBean prepay;
    /**
     * Stored and returned by reference with no copy, so adding to the list returned by getPaydtls
     * changes this entity; null and an empty list are both accepted and neither is checked.
     */
    private List<PaydtlsBean> paydtls;

    public PrepayBean getPrepay() {
        return prepay;
    }

    public void setPrepay(PrepayBean prepay) {
        this.prepay = prepay;
    }

    public List<PaydtlsBean> getPaydtls() {
        return paydtls;
    }

    public void setPaydtls(List<PaydtlsBean> paydtls) {
        this.paydtls = paydtls;
    }

    /**
     * Static nested, so it can be created and serialized without an outer instance; with no
     * serialVersionUID declared, the serial version is derived from the class structure, so
     * adding, removing or retyping a field changes it and data serialized before the change no
     * longer reads back.
     */
    public static class PrepayBean  implements Serializable{

        private String childId;
        private String crdate;
        /**
         * creator, periodstr and periodtag are declared as Object and accept any value, but when
         * the entity is serialized each must hold a Serializable value or null, otherwise writing
         * throws NotSerializableException.
         */
        private Object creator;
        /**
         * Primitive int fields default to 0 when never set, so a zero cannot be told apart from a
         * value that was never supplied.
         */
        private int edufee;
        private String endDate;
        private String gcName;
        private String id;
        private int meals;
        private String name;
        private String note;
        private int otherfee;
        /**
         * payAmt and shouldAmt are separate floats with no relation enforced; for example
         * shouldAmt 100 with payAmt 80 is stored as is, and any difference is left for callers to
         * compute.
         */
        private float payAmt;
        private String payDate;
        private Object periodstr;
        private Object periodtag;
        private float shouldAmt;
        private String startDate;
        private int tag;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCrdate() {
            return crdate;
        }

        public void setCrdate(String crdate) {
            this.crdate = crdate;
        }

        public Object getCreator() {
            return creator;
        }

        public void setCreator(Object creator) {
            this.creator = creator;
        }

        public int getEdufee() {
            return edufee;
        }

        public void setEdufee(int edufee) {
            this.edufee = edufee;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getGcName() {
            return gcName;
        }

        public void setGcName(String gcName) {
            this.gcName = gcName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMeals() {
            return meals;
        }

        public void setMeals(int meals) {
            this.meals = meals;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getOtherfee() {
            return otherfee;
        }

        public void setOtherfee(int otherfee) {
            this.otherfee = otherfee;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public Object getPeriodstr() {
            return periodstr;
        }

        public void setPeriodstr(Object periodstr) {
            this.periodstr = periodstr;
        }

        public Object getPeriodtag() {
            return periodtag;
        }

        public void setPeriodtag(Object periodtag) {
            this.periodtag = periodtag;
        }

        public float getShouldAmt() {
            return shouldAmt;
        }

        public void setShouldAmt(float shouldAmt) {
            this.shouldAmt = shouldAmt;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public float getPayAmt() {
            return payAmt;
        }

        public void setPayAmt(float payAmt) {
            this.payAmt = payAmt;
        }
    }

    /**
     * One detail line; its billid is a field apart from id, and nothing here checks it against the
     * id of a PrepayBean.
     */
    public static class PaydtlsBean  implements Serializable{

        private String billid;
        private String endDate;
        private String feeitem_id;
        private String feeitem_name;
        private String id;
        private String note;
        /**
         * Defaults to 0.0f if never set; the per-line values are not summed into
         * PrepayBean.shouldAmt anywhere in this class.
         */
        private float shouldAmt;
        private String startDate;

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getFeeitem_id() {
            return feeitem_id;
        }

        public void setFeeitem_id(String feeitem_id) {
            this.feeitem_id = feeitem_id;
        }

        public String getFeeitem_name() {
            return feeitem_name;
        }

        public void setFeeitem_name(String feeitem_name) {
            this.feeitem_name = feeitem_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public float getShouldAmt() {
            return shouldAmt;
        }

        public void setShouldAmt(float shouldAmt) {
            this.shouldAmt = shouldAmt;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }
}
