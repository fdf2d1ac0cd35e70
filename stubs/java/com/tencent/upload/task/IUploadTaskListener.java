// Stand-in for Tencent COS upload SDK listener (com.tencent.upload.task.IUploadTaskListener): called on the upload manager's thread.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {
    void onUploadStateChange(ITask.TaskState state);

    void onUploadProgress(long totalSize, long sendSize);

    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int errorCode, String errorMsg);
}
