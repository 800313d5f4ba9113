/*
 * Plain serializable holder for one node's data, split into three groups of fields. The first is
 * the node's own id, parentId, typeId, caption, ch, comPort and cameraType. The second is a host_
 * group with id, parent id, caption, address, port, type and login fields. The third is a sub_
 * group with the same shape but no login fields. Every method is a bare getter or setter with no
 * checks or side effects, so any agreement between the groups is up to the code that fills the
 * object.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;
import java.util.List;

//树结构CME
public class PT_DeviceDetails implements Serializable {

	/**
	 * Kept by reference: the setter stores the caller's list and the getter hands back that same
	 * list, so changes made through either side show here; it stays null until set.
	 */
	private List<Integer> authority;//权限

	/**
	 * Like every int field here it reads 0 until set, and the class gives 0 no special meaning.
	 */
	private int cameraType;

	private String caption;
	
	private int ch;

	private int comPort;

	private String id;

	/**
	 * Holds another node's id as plain text; nothing here checks that such a node exists or that
	 * it differs from id.
	 */
	private String parentId;

	private int  typeId;

	private String host_Caption;
	
	private String host_Id;
	
	private String host_Ip;
	
	private String host_ParentId;
	  
	/**
	 * Login values are kept as plain Strings; since toString is not overridden, printing the
	 * object shows only the class name and hash code, not these fields.
	 */
	private String host_Username;
	
	private String host_Password;
	
	private int host_Port;
	
	private int host_TypeId;

	private String sub_Caption;//子集名称
	
	private String sub_Id;
	
	private String sub_Ip;
	
	private String sub_ParentId;

	private int sub_Port;
  
	private int sub_TypeId;
	
	
	

	
    
	
	public List<Integer> getAuthority() {
		return authority;
	}

	public void setAuthority(List<Integer> authority) {
		this.authority = authority;
	}

	

	

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public int getComPort() {
		return comPort;
	}

	public void setComPort(int comPort) {
		this.comPort = comPort;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	
	public String getHost_Caption() {
		return host_Caption;
	}

	public void setHost_Caption(String host_Caption) {
		this.host_Caption = host_Caption;
	}

	public String getHost_Id() {
		return host_Id;
	}

	public void setHost_Id(String host_Id) {
		this.host_Id = host_Id;
	}

	public String getHost_Ip() {
		return host_Ip;
	}

	public void setHost_Ip(String host_Ip) {
		this.host_Ip = host_Ip;
	}

	public String getHost_ParentId() {
		return host_ParentId;
	}

	public void setHost_ParentId(String host_ParentId) {
		this.host_ParentId = host_ParentId;
	}

	

	public String getHost_Username() {
		return host_Username;
	}

	public void setHost_Username(String host_Username) {
		this.host_Username = host_Username;
	}

	public String getHost_Password() {
		return host_Password;
	}

	public void setHost_Password(String host_Password) {
		this.host_Password = host_Password;
	}

	public int getHost_Port() {
		return host_Port;
	}

	public void setHost_Port(int host_Port) {
		this.host_Port = host_Port;
	}

	public int getHost_TypeId() {
		return host_TypeId;
	}

	public void setHost_TypeId(int host_TypeId) {
		this.host_TypeId = host_TypeId;
	}

	public String getSub_Caption() {
		return sub_Caption;
	}

	public void setSub_Caption(String sub_Caption) {
		this.sub_Caption = sub_Caption;
	}

	public String getSub_Id() {
		return sub_Id;
	}

	public void setSub_Id(String sub_Id) {
		this.sub_Id = sub_Id;
	}

	public String getSub_Ip() {
		return sub_Ip;
	}

	public void setSub_Ip(String sub_Ip) {
		this.sub_Ip = sub_Ip;
	}

	public String getSub_ParentId() {
		return sub_ParentId;
	}

	public void setSub_ParentId(String sub_ParentId) {
		this.sub_ParentId = sub_ParentId;
	}

	

	public int getSub_Port() {
		return sub_Port;
	}

	public void setSub_Port(int sub_Port) {
		this.sub_Port = sub_Port;
	}

	public int getSub_TypeId() {
		return sub_TypeId;
	}

	public void setSub_TypeId(int sub_TypeId) {
		this.sub_TypeId = sub_TypeId;
	}

}
