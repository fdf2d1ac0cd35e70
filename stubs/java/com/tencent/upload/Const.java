// Stand-in for Tencent COS upload SDK constants (com.tencent.upload.Const).
package com.tencent.upload;

public class Const {

    /** What a manager uploads. */
    public enum FileType {
        Photo, File
    }
}
