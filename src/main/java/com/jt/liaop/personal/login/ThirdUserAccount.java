/*
 * Serializable holder for a third-party account's key, openid, source and two wb fields.
 */
package com.jt.liaop.personal.login;

import com.jt.liaop.core.base.placeholder.BaseBean;

import java.io.Serializable;

public class ThirdUserAccount extends BaseBean implements Serializable{
	private static final long serialVersionUID = 1748287779555308421L;
	public String user_key;
	public String openid;
	public String source;
	public String wbId;
	public String wbName;
	/**
	 * The text form includes user_key, openid and source only; wbId and wbName are left out.
	 */
	@Override
	public String toString() {
		return "ThirdUserAccount{"
		+ ", user_key='" + user_key + '\'' 
		+ ", openid='" + openid + '\'' 
		+ ", source='" + source + '\''
		+ '}';
	}
}
