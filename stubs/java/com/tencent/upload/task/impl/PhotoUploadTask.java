// Stand-in for Tencent COS upload SDK photo task (com.tencent.upload.task.impl.PhotoUploadTask).
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class PhotoUploadTask extends UploadTask {

    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        super(filePath, listener);
    }
}
