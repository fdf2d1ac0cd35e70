// Stand-in for Tencent COS upload SDK result (com.tencent.upload.task.data.FileInfo): where the uploaded file is served.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
    public String fileId;
}
