/*
 * Holds one homework record as plain Strings: teacher and class names and ids, the homework id,
 * content, subject, status, date, image and audio. Nothing is parsed or checked, so status and
 * date stay raw text and unset fields read as null.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 接收推送过来的作业信息
 * 
 */
public class LessonHomeworkEntity {

	/**
	 * Field names mix camelCase and underscore styles. If the object is filled by field-name
	 * mapping, incoming keys must match these exact spellings, so renaming a field changes which
	 * value lands in it.
	 */
	private String empName;//老师姓名
	private String homework_content;//作业内容
	private String gcName;//班级名字
	private String emp_id;//老师id
	private String homework_mstype;//作业状态
	private String gc_id;//班级id
	private String homework_id;//作业id
	private String homework_voices;//音频
	/**
	 * Kept as a String, so any date comparison or sorting must parse it first.
	 */
	private String homework_date;//作业日期

	private String homework_image;//作业图片

	private String homework_subject;//作业科目

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getHomework_image() {
		return homework_image;
	}

	public void setHomework_image(String homework_image) {
		this.homework_image = homework_image;
	}

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getHomework_date() {
		return homework_date;
	}

	public void setHomework_date(String homework_date) {
		this.homework_date = homework_date;
	}

	public String getEmp_id() {
		return emp_id;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public String getHomework_voices() {
		return homework_voices;
	}

	public void setHomework_voices(String homework_voices) {
		this.homework_voices = homework_voices;
	}

	public String getHomework_id() {
		return homework_id;
	}

	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}

	public String getHomework_mstype() {
		return homework_mstype;
	}

	public void setHomework_mstype(String homework_mstype) {
		this.homework_mstype = homework_mstype;
	}

	public String getHomework_subject() {
		return homework_subject;
	}

	public void setHomework_subject(String homework_subject) {
		this.homework_subject = homework_subject;
	}

	public String getHomework_content() {
		return homework_content;
	}

	public void setHomework_content(String homework_content) {
		this.homework_content = homework_content;
	}

}
