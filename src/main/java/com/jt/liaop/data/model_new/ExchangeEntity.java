package com.jt.liaop.data.model_new;

import com.jt.liaop.core.base.placeholder.BaseBean;

/**
 * 兑换信息
 */
public class ExchangeEntity extends BaseBean {
}
