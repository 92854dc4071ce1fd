/*
 * Describes one event carried through the SyncObject queue: its creation time, source object,
 * source device and point ids, and integer level, status and type codes. JAXB maps it to XML
 * directly from its fields because access is set to FIELD, and type is written as the element
 * dataType. The getters and setters only read and write these values.
 */
package com.valritia.standard.common.lang;

import com.valritia.standard.common.bean.BaseBean;
import com.valritia.standard.common.doc.adapter.TimestampTypeAdapter;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 异步数据传递对象携带的数据
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class SyncObjectAdditionData extends BaseBean implements Serializable {

	private static final long serialVersionUID = -673155015251290415L;

	/**
	 * Converted by TimestampTypeAdapter whenever the bean is marshalled to or unmarshalled from
	 * XML.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(TimestampTypeAdapter.class)
	private Timestamp createDate;

	// 事件源
	@XmlElement
	private Object eventSource;

	/**
	 * ID
	 */
	@XmlElement
	private String id;

	/**
	 * 级别（错误、警告）
	 */
	@XmlElement
	private int level;

	/**
	 * 事件源的设备ID
	 */
	@XmlElement
	private String sourceDev;

	/**
	 * 事件源的测点ID
	 */
	@XmlElement
	private String sourcePoint;

	/**
	 * 状态（未读、已读、已处理）
	 */
	@XmlElement
	private int status;

	/**
	 * 类型（自定义）
	 */
	@XmlElement(name = "dataType")
	private int type = -1;

	public Timestamp getCreateDate() {
		return createDate;
	}

	public Object getEventSource() {
		return eventSource;
	}

	public String getId() {
		return id;
	}

	/**
	 * Level and status stay 0 until their setters are called.
	 */
	public int getLevel() {
		return level;
	}

	public String getSourceDev() {
		return sourceDev;
	}

	public String getSourcePoint() {
		return sourcePoint;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns -1 until setType is called.
	 */
	public int getType() {
		return type;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	/**
	 * Takes any object as the source, with no type check.
	 */
	public void setEventSource(Object eventSource) {
		this.eventSource = eventSource;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSourceDev(String sourceDev) {
		this.sourceDev = sourceDev;
	}

	public void setSourcePoint(String sourcePoint) {
		this.sourcePoint = sourcePoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
}
