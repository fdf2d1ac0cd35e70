/*
 * Gives each report reason returned by the server one bean holding its text.
 */
package com.jt.liaop.message.entity;

/**
 * 举报选项列表（"data" 数组）。
 */
public class RreportEntity {

    public static class ReportBean {
        /** 举报理由 */
        public String content;
    }
}
