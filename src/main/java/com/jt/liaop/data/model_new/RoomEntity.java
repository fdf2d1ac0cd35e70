package com.jt.liaop.data.model_new;

import java.io.Serializable;

/**
 * 直播间（LiveEntity 的 "room"）。
 */
public class RoomEntity implements Serializable {
}
