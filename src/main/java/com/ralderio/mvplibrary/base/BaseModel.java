package com.ralderio.mvplibrary.base;

/**
 * MVP中的M层
 */

public interface BaseModel {
}
