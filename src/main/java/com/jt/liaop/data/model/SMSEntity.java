/*
 * Public-field holder for an SMS code with its user key, creation date and open id, all kept as
 * strings.
 */
package com.jt.liaop.data.model;

import com.jt.liaop.core.base.placeholder.BaseBean;

public class SMSEntity extends BaseBean{

    public String smsCode;
    public String user_key;
    public String createDate;
    public String openId;


}
