package com.valritia.productions.gardenworld.maa.entity;

/**
 * 可以聊天的老师. Filled by hand from the teacher list: acc_id, emp_dutyname, emp_id, emp_img,
 * emp_name, emp_phone and count.
 */
public class ChatEmp {
    private String accId;//acc_id
    private String dutyname;//emp_dutyname 职务
    private String empId;//emp_id
    private String img;//emp_img 头像
    private String name;//emp_name
    private String phone;//emp_phone
    private String count;//count 未读条数

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getDutyname() {
        return dutyname;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
