/*
 * Pairs an int resource id with an int visibility code, with plain accessors and a toString.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class ModifyIconHeadInfo implements Serializable {
	
  private int resId;
  //0显示，  1不显示
  private int visable;
  public int getResId() {
	return resId;
}
public void setResId(int resId) {
	this.resId = resId;
}
public int getVisable() {
	return visable;
}
public void setVisable(int visable) {
	this.visable = visable;
}
@Override
public String toString() {
	return "ModifyIconHeadInfo [resId=" + resId + ", visable=" + visable + "]";
}
 

 
}
