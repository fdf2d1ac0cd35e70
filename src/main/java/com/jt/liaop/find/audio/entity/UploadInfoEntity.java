/*
 * Plain holder for upload details: bucket, path, sign value, file name and an int error code, with
 * no logic.
 */
package com.jt.liaop.find.audio.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class UploadInfoEntity extends BaseEntity {
    public String bucket;
    public String cospath;
    public String sign;
    public String filename;
    public int errcode;

}
