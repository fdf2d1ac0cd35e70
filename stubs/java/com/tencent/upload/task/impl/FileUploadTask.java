// Stand-in for Tencent COS upload SDK file task (com.tencent.upload.task.impl.FileUploadTask).
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class FileUploadTask extends UploadTask {

    /** The server stand-in names the file itself, so destPath and bizAttr are not sent. */
    public FileUploadTask(String bucket, String srcPath, String destPath, String bizAttr, IUploadTaskListener listener) {
        super(srcPath, listener);
        setBucket(bucket);
    }
}
