/*
 * Gson-mapped banner record whose snake_case JSON keys are bound to camelCase fields through
 * SerializedName, with plain getters and setters over them.
 */
package com.jt.liaop.data.model_new;

import com.google.gson.annotations.SerializedName;
import com.jt.liaop.core.base.placeholder.BaseBean;

public class Banner extends BaseBean {
    @SerializedName("adv_info")
    private String advInfo;
    @SerializedName("image")
    private String image;
    /**
     * adv_type is read as an int, so a missing key leaves it at 0.
     */
    @SerializedName("adv_type")
    private int advType;
    @SerializedName("seq")
    private String seq;
    @SerializedName("title")
    private String title;

    public String getAdvInfo() {
        return advInfo;
    }

    public void setAdvInfo(String advInfo) {
        this.advInfo = advInfo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }
}
