/*
 * Holds a pending friend record: the other user, its future-friend type from the IM SDK, and a
 * time.
 */
package com.jt.liaop.message.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.tencent.TIMFutureFriendType;

public class FriendRequestEntity extends BaseEntity {

    public UserEntity userEntity;

    public TIMFutureFriendType type;

    public long time;

}
