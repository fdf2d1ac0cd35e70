// Stand-in for Tencent COS upload SDK task (com.tencent.upload.task.UploadTask): one local file to upload.
package com.tencent.upload.task;

public abstract class UploadTask extends ITask {

    public final String filePath;
    public final IUploadTaskListener listener;
    public String bucket;
    public String auth;

    protected UploadTask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /** The upload signature; the server stand-in refuses an upload without one. */
    public void setAuth(String auth) {
        this.auth = auth;
    }
}
