/*
 * Carries one live-room message of a given type, with sender, gift and like details, and can
 * render itself as JSON text.
 */
package com.jt.liaop.live.entity;

import com.google.gson.Gson;
import com.jt.liaop.core.base.placeholder.BaseBean;

public class MsgEntity extends BaseBean {


    public int ticket;//该用户贝壳收益
    public int messageTypeKey;//消息类型. Join,gift,like,comment,Leave ,totalLike(返回有多少点赞数)
    public String uid;
    public String nickname;
    public String logo;
    public int animation_type = 0;//0,表示没有动画,1,表示礼物动画展示, 2表示进入房间神座动画 3.表示分享的动画
    public String desc;
    public String messageSenderIdKey;
    public boolean isFirstLike;//判断是否是第一次点击点赞
    public long timestamp;

    public int likeCnt; //当前这次点赞的总数量
    public int giftPrice;
    public String giftName;//礼物名字
    public String giftId; //礼物id
    public String giftLogo; //礼物图标
    public String message;
    public String level;//等级
    public int maxCntMembers; //最高点赞记录[送过礼才有]
    public long liveDuration;
    public int likeIndex;
    public int cnt;//礼物连送数量

    /**
     * Builds a new Gson each call and serializes this object's fields; Gson writes zero ints such
     * as animation_type but omits null strings by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
