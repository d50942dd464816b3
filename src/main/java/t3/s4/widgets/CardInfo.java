/*
 * Holds gold-card and silver-card display data and writes it to the CardInfo table through an
 * ISQLiteHelper. The data covers images, descriptions, coupon names, instructions and images, and
 * application notes. Save maps each field to a column of the same name and returns the long that
 * insertOrUpdate reports. The class is Serializable, so a whole instance can be passed along as
 * one object.
 */
package t3.s4.widgets;

import android.content.ContentValues;

import java.io.Serializable;

public class CardInfo implements Serializable {

    public String GoldCardImagePath;// 金卡图片地址
    public String GoldCardContent;// 金卡说明
    /**
     * Has no field comment of its own. Save stores it in the CustomerService column by the same
     * empty-to-NULL rule as every other field.
     */
    public String CustomerService;
    public String SilverCardImagePath;// 银卡图片地址
    public String SilverCardContent;// 银卡说明
    public String FinallyInputDate;// 值得录入时间
    public String GoldCardCouponName;// 金卡优惠券名称
    public String GoldCardCouponInstructions;// 金卡优惠券使用说明
    public String SilverCardCouponName;// 银卡优惠券名称
    public String SilverCardCouponInstructions;// 银卡优惠券使用说明
    public String GoldCardApplicationContent;// 金卡申请说明
    public String SilverCardApplicationContent;// 银卡申请说明

    public String GoldCardCouponPath;// 金卡优惠券图片
    public String SilverCardCouponPath;// 银卡优惠券图片

    /**
     * Builds one ContentValues with all fourteen columns, so every save writes the full row. Any
     * field that StringUtil.isEmpty reports as empty is stored as SQL NULL rather than as empty
     * text.
     */
    public long Save(ISQLiteHelper dao) {
        ContentValues cv = new ContentValues();
        if (!StringUtil.isEmpty(GoldCardImagePath))
            cv.put("GoldCardImagePath", GoldCardImagePath);
        else
            cv.putNull("GoldCardImagePath");
        // The test here is written the other way round from the other fields. The effect is the
        // same: an empty value becomes NULL, and any other value is stored as given.
        if (StringUtil.isEmpty(GoldCardContent))
            cv.putNull("GoldCardContent");
        else
            cv.put("GoldCardContent", GoldCardContent.toString());
        if (!StringUtil.isEmpty(CustomerService))
            cv.put("CustomerService", CustomerService);
        else
            cv.putNull("CustomerService");
        if (!StringUtil.isEmpty(SilverCardImagePath))
            cv.put("SilverCardImagePath", SilverCardImagePath);
        else
            cv.putNull("SilverCardImagePath");
        if (!StringUtil.isEmpty(SilverCardContent))
            cv.put("SilverCardContent", SilverCardContent);
        else
            cv.putNull("SilverCardContent");
        if (!StringUtil.isEmpty(FinallyInputDate))
            cv.put("FinallyInputDate", FinallyInputDate);
        else
            cv.putNull("FinallyInputDate");
        if (!StringUtil.isEmpty(GoldCardCouponName))
            cv.put("GoldCardCouponName", GoldCardCouponName);
        else
            cv.putNull("GoldCardCouponName");
        if (!StringUtil.isEmpty(GoldCardCouponInstructions))
            cv.put("GoldCardCouponInstructions", GoldCardCouponInstructions);
        else
            cv.putNull("GoldCardCouponInstructions");
        if (!StringUtil.isEmpty(SilverCardCouponName))
            cv.put("SilverCardCouponName", SilverCardCouponName);
        else
            cv.putNull("SilverCardCouponName");
        if (!StringUtil.isEmpty(SilverCardCouponInstructions))
            cv.put("SilverCardCouponInstructions", SilverCardCouponInstructions);
        else
            cv.putNull("SilverCardCouponInstructions");
        if (!StringUtil.isEmpty(GoldCardApplicationContent))
            cv.put("GoldCardApplicationContent", GoldCardApplicationContent);
        else
            cv.putNull("GoldCardApplicationContent");
        if (!StringUtil.isEmpty(SilverCardApplicationContent))
            cv.put("SilverCardApplicationContent", SilverCardApplicationContent);
        else
            cv.putNull("SilverCardApplicationContent");

        if (!StringUtil.isEmpty(GoldCardCouponPath))
            cv.put("GoldCardCouponPath", GoldCardCouponPath);
        else
            cv.putNull("GoldCardCouponPath");
        if (!StringUtil.isEmpty(SilverCardCouponPath))
            cv.put("SilverCardCouponPath", SilverCardCouponPath);
        else
            cv.putNull("SilverCardCouponPath");
        // No criteria or parameters are passed. How an existing CardInfo row is matched for update
        // is left to the helper's insertOrUpdate.
        return dao.insertOrUpdate(null, null, cv, "CardInfo");
    }
}
