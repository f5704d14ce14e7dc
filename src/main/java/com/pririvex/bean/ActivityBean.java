/*
 * Holds the settings of one activity as plain fields with getters and setters: time window,
 * location, participant and visibility limits, contact-display flags, trade and margin terms, and
 * nine image slots, each with a thumbnail slot. The only logic is in thumbImageList and imageList.
 * They turn each filled image path into a download URL by prefixing HttpUtil.getServer() and a
 * fixed request path, keeping slot order 01 to 09. Neither method caches anything; each call
 * rebuilds its list from the fields as they are at that moment, so no call order is needed.
 */
package com.pririvex.bean;

import com.pririvex.net.HttpUtil;
import com.pririvex.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain data holder whose fields are package-private, so other classes in com.pririvex.bean can
 * read and write them directly without the accessors. Because the class is Serializable, any field
 * added later must also be serializable or be marked transient.
 */
public class ActivityBean implements Serializable {


    /**
     * Kept as text; the iscreateimgroup flag further down is a separate String, and nothing in
     * this class keeps the two consistent.
     */
    String imGroupId;
    /**
     * These begin/end values are Strings, while avatimebegin and avatimeend below are boxed
     * Shorts, so the two pairs cannot be compared without parsing or converting one side.
     */
    String availabletimebegin;
    String availabletimeend;
    String address;
    /**
     * Coordinates are stored as text; any numeric use must parse them, and parsing fails on null
     * or on text that is not a number.
     */
    String latitude;
    String longitude;
    String save2his;
    /**
     * Boxed Long, so it stays null until set; unboxing it into a primitive long while null throws
     * NullPointerException.
     */
    Long partipeomin;
    Long partipeomax;
    String partipeosex;
    /**
     * Flag-like fields such as this one are Strings, so this class does not fix their accepted
     * values; comparisons must match the exact text the producer writes.
     */
    String isagelimit;
    Long agerangemin;
    Long agerangemax;
    String f2ftradeaddr;
    String expdeliveraddr;
    /**
     * A Short holds -32768 to 32767; like the other boxed fields it is null when never set.
     */
    Short avatimebegin;
    Short avatimeend;
    /**
     * Boxed Float, null until set, unlike the primitive float fields further down, which default
     * to 0.0f.
     */
    Float diliverdistance;
    String othercomments;
    String ischarge;
    String paymentterm;
    Float price;
    String isanonymous;
    String isshowphone;
    String isshowlocation;
    String praisable;
    String commentable;
    String visiablesex;
    String limitagevisiable;
    String pubTime;
    Short visiableagemin;
    Short visiableagemax;
    String hideforgroup;
    String isshowbcnumber;
    String isshowqqnumber;
    String isshowwxnumber;
    String isshowmomonumber;
    String isshowweibonumber;
    String iscreateimgroup;
    String isNeedMargin;

    /**
     * Boxed Long, so null is possible and means no type was set.
     */
    Long publishtype;

    String subject;
    Long pubUser;
    String pubStatus;
    /**
     * Primitive long, so an instance whose id was never set reports 0, which cannot be told apart
     * from a real id of 0.
     */
    long id;
    /**
     * Primitive floats default to 0.0f, so an unset minimum or maximum price reads as zero rather
     * than as missing.
     */
    float tradePriceMin;
    float tradePriceMax;
    /**
     * Primitive int, defaulting to 0 when never set.
     */
    int tradeTimeToLive;
    float sellerMargin;
    float buyerMargin;
    String sellerDesc;
    String buyerDesc;
    String tradeType;
    String otherTradeDesc;
    String activityDesc;
    /**
     * Nine fixed full-size image path slots read by imageList in order 01 to 09; an empty slot in
     * the middle is simply skipped, not treated as the end.
     */
    String image01;
    String image02;
    String image03;
    String image04;
    String image05;
    String image06;
    String image07;
    String image08;
    String image09;

    /**
     * Builds one download URL for each thumbnail slot that Utils.isNull does not reject, checking
     * image01thumb through image09thumb in that fixed order. For example, with image01thumb =
     * "a.jpg", image03thumb = "c.jpg" and the rest null, it returns two URLs ending in
     * "filePath=a.jpg" and "filePath=c.jpg". Index 1 then holds slot 03, so list positions do not
     * equal slot numbers. An empty list comes back when every slot is empty.
     */
    public ArrayList<String> thumbImageList() {
        ArrayList<String> strings = new ArrayList<>();

        // The server string is concatenated directly before "Appapi/...", so the URL is only well
        // formed when HttpUtil.getServer() returns a value ending in a separator.
        if (!Utils.isNull(image01thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image01thumb);
        }
        if (!Utils.isNull(image02thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image02thumb);
        }
        if (!Utils.isNull(image03thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image03thumb);
        }
        if (!Utils.isNull(image04thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image04thumb);
        }
        if (!Utils.isNull(image05thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image05thumb);
        }
        if (!Utils.isNull(image06thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image06thumb);
        }
        if (!Utils.isNull(image07thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image07thumb);
        }
        if (!Utils.isNull(image08thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image08thumb);
        }
        if (!Utils.isNull(image09thumb)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image09thumb);
        }
        return strings;
    }

    /**
     * Same construction as thumbImageList, but over the full-size image01 to image09 fields. When
     * a slot has a full image but no thumbnail, or the reverse, the two lists differ in length,
     * and an index in one list then no longer matches the same slot in the other.
     */
    public ArrayList<String> imageList() {
        ArrayList<String> strings = new ArrayList<>();

        // Each slot is checked on its own, so filling image05 alone yields a one-element list.
        if (!Utils.isNull(image01)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image01);
        }
        if (!Utils.isNull(image02)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image02);
        }
        if (!Utils.isNull(image03)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image03);
        }
        if (!Utils.isNull(image04)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image04);
        }
        if (!Utils.isNull(image05)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image05);
        }
        if (!Utils.isNull(image06)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image06);
        }
        if (!Utils.isNull(image07)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image07);
        }
        if (!Utils.isNull(image08)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image08);
        }
        if (!Utils.isNull(image09)) {
            strings.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + image09);
        }
        return strings;
    }

    /**
     * Thumbnail path slots paired by number with image01 to image09; only thumbImageList and their
     * accessors read them.
     */
    String image01thumb;
    String image02thumb;
    String image03thumb;
    String image04thumb;
    String image05thumb;
    String image06thumb;
    String image07thumb;
    String image08thumb;
    String image09thumb;

    /**
     * The accessors below are plain field reads and writes with no validation; null is stored and
     * returned as is.
     */
    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getAvailabletimebegin() {
        return availabletimebegin;
    }

    public void setAvailabletimebegin(String availabletimebegin) {
        this.availabletimebegin = availabletimebegin;
    }

    public String getAvailabletimeend() {
        return availabletimeend;
    }

    public void setAvailabletimeend(String availabletimeend) {
        this.availabletimeend = availabletimeend;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSave2his() {
        return save2his;
    }

    public void setSave2his(String save2his) {
        this.save2his = save2his;
    }

    public Long getPartipeomin() {
        return partipeomin;
    }

    public void setPartipeomin(Long partipeomin) {
        this.partipeomin = partipeomin;
    }

    public Long getPartipeomax() {
        return partipeomax;
    }

    public void setPartipeomax(Long partipeomax) {
        this.partipeomax = partipeomax;
    }

    public String getPartipeosex() {
        return partipeosex;
    }

    public void setPartipeosex(String partipeosex) {
        this.partipeosex = partipeosex;
    }

    public String getIsagelimit() {
        return isagelimit;
    }

    public void setIsagelimit(String isagelimit) {
        this.isagelimit = isagelimit;
    }

    public Long getAgerangemin() {
        return agerangemin;
    }

    public void setAgerangemin(Long agerangemin) {
        this.agerangemin = agerangemin;
    }

    public Long getAgerangemax() {
        return agerangemax;
    }

    public void setAgerangemax(Long agerangemax) {
        this.agerangemax = agerangemax;
    }

    public String getF2ftradeaddr() {
        return f2ftradeaddr;
    }

    public void setF2ftradeaddr(String f2ftradeaddr) {
        this.f2ftradeaddr = f2ftradeaddr;
    }

    public String getExpdeliveraddr() {
        return expdeliveraddr;
    }

    public void setExpdeliveraddr(String expdeliveraddr) {
        this.expdeliveraddr = expdeliveraddr;
    }

    public Short getAvatimebegin() {
        return avatimebegin;
    }

    public void setAvatimebegin(Short avatimebegin) {
        this.avatimebegin = avatimebegin;
    }

    public Short getAvatimeend() {
        return avatimeend;
    }

    public void setAvatimeend(Short avatimeend) {
        this.avatimeend = avatimeend;
    }

    public Float getDiliverdistance() {
        return diliverdistance;
    }

    public void setDiliverdistance(Float diliverdistance) {
        this.diliverdistance = diliverdistance;
    }

    public String getOthercomments() {
        return othercomments;
    }

    public void setOthercomments(String othercomments) {
        this.othercomments = othercomments;
    }

    public String getIscharge() {
        return ischarge;
    }

    public void setIscharge(String ischarge) {
        this.ischarge = ischarge;
    }

    public String getPaymentterm() {
        return paymentterm;
    }

    public void setPaymentterm(String paymentterm) {
        this.paymentterm = paymentterm;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getIsshowphone() {
        return isshowphone;
    }

    public void setIsshowphone(String isshowphone) {
        this.isshowphone = isshowphone;
    }

    public String getIsshowlocation() {
        return isshowlocation;
    }

    public void setIsshowlocation(String isshowlocation) {
        this.isshowlocation = isshowlocation;
    }

    public String getPraisable() {
        return praisable;
    }

    public void setPraisable(String praisable) {
        this.praisable = praisable;
    }

    public String getCommentable() {
        return commentable;
    }

    public void setCommentable(String commentable) {
        this.commentable = commentable;
    }

    public String getVisiablesex() {
        return visiablesex;
    }

    public void setVisiablesex(String visiablesex) {
        this.visiablesex = visiablesex;
    }

    public String getLimitagevisiable() {
        return limitagevisiable;
    }

    public void setLimitagevisiable(String limitagevisiable) {
        this.limitagevisiable = limitagevisiable;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public Short getVisiableagemin() {
        return visiableagemin;
    }

    public void setVisiableagemin(Short visiableagemin) {
        this.visiableagemin = visiableagemin;
    }

    public Short getVisiableagemax() {
        return visiableagemax;
    }

    public void setVisiableagemax(Short visiableagemax) {
        this.visiableagemax = visiableagemax;
    }

    public String getHideforgroup() {
        return hideforgroup;
    }

    public void setHideforgroup(String hideforgroup) {
        this.hideforgroup = hideforgroup;
    }

    public String getIsshowbcnumber() {
        return isshowbcnumber;
    }

    public void setIsshowbcnumber(String isshowbcnumber) {
        this.isshowbcnumber = isshowbcnumber;
    }

    public String getIsshowqqnumber() {
        return isshowqqnumber;
    }

    public void setIsshowqqnumber(String isshowqqnumber) {
        this.isshowqqnumber = isshowqqnumber;
    }

    public String getIsshowwxnumber() {
        return isshowwxnumber;
    }

    public void setIsshowwxnumber(String isshowwxnumber) {
        this.isshowwxnumber = isshowwxnumber;
    }

    public String getIsshowmomonumber() {
        return isshowmomonumber;
    }

    public void setIsshowmomonumber(String isshowmomonumber) {
        this.isshowmomonumber = isshowmomonumber;
    }

    public String getIsshowweibonumber() {
        return isshowweibonumber;
    }

    public void setIsshowweibonumber(String isshowweibonumber) {
        this.isshowweibonumber = isshowweibonumber;
    }

    public String getIscreateimgroup() {
        return iscreateimgroup;
    }

    public void setIscreateimgroup(String iscreateimgroup) {
        this.iscreateimgroup = iscreateimgroup;
    }

    public Long getPublishtype() {
        return publishtype;
    }

    public void setPublishtype(Long publishtype) {
        this.publishtype = publishtype;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getPubUser() {
        return pubUser;
    }

    public void setPubUser(Long pubUser) {
        this.pubUser = pubUser;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    /**
     * Returns 0.0f when never set, because the field is a primitive float.
     */
    public float getTradePriceMin() {
        return tradePriceMin;
    }

    public void setTradePriceMin(float tradePriceMin) {
        this.tradePriceMin = tradePriceMin;
    }

    public float getTradePriceMax() {
        return tradePriceMax;
    }

    public void setTradePriceMax(float tradePriceMax) {
        this.tradePriceMax = tradePriceMax;
    }

    /**
     * Returns 0 when never set.
     */
    public int getTradeTimeToLive() {
        return tradeTimeToLive;
    }

    public void setTradeTimeToLive(int tradeTimeToLive) {
        this.tradeTimeToLive = tradeTimeToLive;
    }

    /**
     * The margin flag is a String, while sellerMargin and buyerMargin are primitive floats that
     * read 0.0f when unset; this class does not tie the flag to the amounts.
     */
    public String getIsNeedMargin() {
        return isNeedMargin;
    }

    public void setIsNeedMargin(String isNeedMargin) {
        this.isNeedMargin = isNeedMargin;
    }

    public float getSellerMargin() {
        return sellerMargin;
    }

    public void setSellerMargin(float sellerMargin) {
        this.sellerMargin = sellerMargin;
    }

    public float getBuyerMargin() {
        return buyerMargin;
    }

    public void setBuyerMargin(float buyerMargin) {
        this.buyerMargin = buyerMargin;
    }

    public String getSellerDesc() {
        return sellerDesc;
    }

    public void setSellerDesc(String sellerDesc) {
        this.sellerDesc = sellerDesc;
    }

    public String getBuyerDesc() {
        return buyerDesc;
    }

    public void setBuyerDesc(String buyerDesc) {
        this.buyerDesc = buyerDesc;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getOtherTradeDesc() {
        return otherTradeDesc;
    }

    public void setOtherTradeDesc(String otherTradeDesc) {
        this.otherTradeDesc = otherTradeDesc;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    /**
     * Changing an image slot here changes what the next imageList call returns, since that method
     * reads the fields directly.
     */
    public String getImage01() {
        return image01;
    }

    public void setImage01(String image01) {
        this.image01 = image01;
    }

    public String getImage02() {
        return image02;
    }

    public void setImage02(String image02) {
        this.image02 = image02;
    }

    public String getImage03() {
        return image03;
    }

    public void setImage03(String image03) {
        this.image03 = image03;
    }

    public String getImage04() {
        return image04;
    }

    public void setImage04(String image04) {
        this.image04 = image04;
    }

    public String getImage05() {
        return image05;
    }

    public void setImage05(String image05) {
        this.image05 = image05;
    }

    public String getImage06() {
        return image06;
    }

    public void setImage06(String image06) {
        this.image06 = image06;
    }

    public String getImage07() {
        return image07;
    }

    public void setImage07(String image07) {
        this.image07 = image07;
    }

    public String getImage08() {
        return image08;
    }

    public void setImage08(String image08) {
        this.image08 = image08;
    }

    public String getImage09() {
        return image09;
    }

    public void setImage09(String image09) {
        this.image09 = image09;
    }

    /**
     * Changing a thumbnail slot here changes what the next thumbImageList call returns.
     */
    public String getImage01thumb() {
        return image01thumb;
    }

    public void setImage01thumb(String image01thumb) {
        this.image01thumb = image01thumb;
    }

    public String getImage02thumb() {
        return image02thumb;
    }

    public void setImage02thumb(String image02thumb) {
        this.image02thumb = image02thumb;
    }

    public String getImage03thumb() {
        return image03thumb;
    }

    public void setImage03thumb(String image03thumb) {
        this.image03thumb = image03thumb;
    }

    public String getImage04thumb() {
        return image04thumb;
    }

    public void setImage04thumb(String image04thumb) {
        this.image04thumb = image04thumb;
    }

    public String getImage05thumb() {
        return image05thumb;
    }

    public void setImage05thumb(String image05thumb) {
        this.image05thumb = image05thumb;
    }

    public String getImage06thumb() {
        return image06thumb;
    }

    public void setImage06thumb(String image06thumb) {
        this.image06thumb = image06thumb;
    }

    public String getImage07thumb() {
        return image07thumb;
    }

    public void setImage07thumb(String image07thumb) {
        this.image07thumb = image07thumb;
    }

    public String getImage08thumb() {
        return image08thumb;
    }

    public void setImage08thumb(String image08thumb) {
        this.image08thumb = image08thumb;
    }

    public String getImage09thumb() {
        return image09thumb;
    }

    public void setImage09thumb(String image09thumb) {
        this.image09thumb = image09thumb;
    }

    /**
     * Returns 0 for an instance whose id was never set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
