/*
 * A top-up package offer with its price, product id, diamond amounts and descriptions. Gson reads
 * it under the plain field names, and Android passes it between components as a Parcelable.
 * writeToParcel and the protected Parcel constructor agree on one field order, and CREATOR turns
 * parcels back into instances through that constructor.
 */
package com.jt.liaop.data.model_new;

import android.os.Parcel;
import android.os.Parcelable;

import com.jt.liaop.core.base.placeholder.BaseBean;

public class TopUpPackageEntity extends BaseBean implements Parcelable {

    /**
     * money is the only numeric field; the diamond amounts diamon and free_diamon are kept as
     * strings, so any arithmetic on them needs parsing first.
     */
    private int money;
    private String apple_product_id;
    private String diamon;
    private String free_diamon;
    private String desc;
    private String activity_desc;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getApple_product_id() {
        return apple_product_id;
    }

    public void setApple_product_id(String apple_product_id) {
        this.apple_product_id = apple_product_id;
    }

    public String getDiamon() {
        return diamon;
    }

    public void setDiamon(String diamon) {
        this.diamon = diamon;
    }

    public String getFree_diamon() {
        return free_diamon;
    }

    public void setFree_diamon(String free_diamon) {
        this.free_diamon = free_diamon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns 0 since the parcel holds only an int and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is money, apple_product_id, diamon, free_diamon, desc, activity_desc, read
     * back in that order by the protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.money);
        dest.writeString(this.apple_product_id);
        dest.writeString(this.diamon);
        dest.writeString(this.free_diamon);
        dest.writeString(this.desc);
        dest.writeString(this.activity_desc);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg constructor;
     * Gson and plain callers can create empty instances through this one.
     */
    public TopUpPackageEntity() {
    }

    /**
     * Must read in writeToParcel's order; the int comes first, then five strings.
     */
    protected TopUpPackageEntity(Parcel in) {
        this.money = in.readInt();
        this.apple_product_id = in.readString();
        this.diamon = in.readString();
        this.free_diamon = in.readString();
        this.desc = in.readString();
        this.activity_desc = in.readString();
    }

    /**
     * Android finds this static CREATOR by name. createFromParcel goes through
     * readTopUpPackageEntity to the Parcel constructor, and newArray allocates an array of null
     * slots, so size 3 gives three nulls.
     */
    public static final Creator<TopUpPackageEntity> CREATOR = new Creator<TopUpPackageEntity>() {
        public TopUpPackageEntity readTopUpPackageEntity(Parcel in) {
            return new TopUpPackageEntity(in);
        }

        public TopUpPackageEntity[] newTopUpPackageEntityArray(int size) {
            return new TopUpPackageEntity[size];
        }


        @Override
        public TopUpPackageEntity createFromParcel(Parcel in) {
            return readTopUpPackageEntity(in);
        }

        @Override
        public TopUpPackageEntity[] newArray(int size) {
            return newTopUpPackageEntityArray(size);
        }
    } ;

    /**
     * The activity_desc accessors sit after CREATOR, but the field is still written last and read
     * last in the parcel.
     */
    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }
}
