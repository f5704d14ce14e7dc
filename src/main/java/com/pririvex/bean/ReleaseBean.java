/*
 * Holds the settings of one posting that is about to be published. These include its type and
 * name, whether it is free or paid, who may join or see it (age and sex limits), its location,
 * time window and addresses, estimated prices and deposits, which contact details to share, and
 * lists of proxy users, images and thumbnails. Every method is a plain getter or setter, so
 * nothing is checked or derived. A minimum may exceed its maximum, and a flag may disagree with
 * the values it governs. All fields are primitives, Strings or ArrayList<String>, which lets the
 * bean pass through Java serialization.
 */
package com.pririvex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields have package access, so other classes in com.pririvex.bean can read and write them
 * without the accessors below. Fields never set keep their Java defaults, except for the few given
 * initial values.
 */
public class ReleaseBean implements Serializable {

	/**
	 * 程序使用 true：单次交易 false：持续交易
	 */
	boolean MOD_SINGLE = true;

	/**
	 * 类型：0，系统保留类型 1 跑步 2 美食 3 KTV 4 逛街 5 游戏 6 旅游 7 健身 8 足疗 9 买水果 10 拼车 11
	 * 浮点红包 12 定时红包 13 红包接龙 14 红包答题 15 短信红包 16 邮箱红包 34 终端红包 57 猜拳 58 答题 62
	 * 发某人红包
	 */
	int publishtype = 56;

	/**
	 * 交易类型名称
	 */
	String publishtypename = "最新";

	/**
	 * 1免费; 2 付费
	 */
	int ischarge;

	/**
	 * 价格
	 */
	float price;

	/**
	 * 是否有年龄限制: 0 表示没有; 1 表示要求某些年龄段
	 */
	int isagelimit;

	/**
	 * 限制最小年龄
	 */
	int agerangemin;

	/**
	 * 限制最大年龄
	 */
	int agerangemax;

	/**
	 * 还可以加入
	 */
	int partipeomax;

	/**
	 * 还可以加入最少
	 */
	int partipeomin;

	/**
	 * 参与者性别限制
	 */
	int partipeosex = 3;

	/**
	 * 可见性最小年龄
	 */
	int visiableagemin;

	/**
	 * 可见性最大年龄
	 */
	int visiableagemax;

	/**
	 * 可见性
	 */
	int visiablesex = 3;

	/**
	 * 发起拼单坐标
	 */
	double longitude;

	/**
	 * 发起拼单坐标
	 */
	double latitude;

	/**
	 * DM开始有效时间
	 */
	long availabletimebegin;

	/**
	 * DM截止有效时间
	 */
	long availabletimeend;

	/**
	 * 时间段
	 */
	int avatimebegin;

	/**
	 * 时间段
	 */
	int avatimeend;

	/**
	 * 拼单详细地址：地址 或 当C类，C端输入的地址
	 */
	String address;

	/**
	 * 拼单详细地址：到店自取地址
	 */
	String f2ftradeaddr;

	/**
	 * 拼单详细地址：物流地址
	 */
	String expdeliveraddr;

	/**
	 * 拼单详细地址：物流离开其他标注
	 */
	String othercomments;

	/**
	 * 散承配送范围
	 */
	float diliverdistance;

	/**
	 * 产品描述
	 */
	String subject;

	/**
	 * 预估 价格 (有可能是一个定值, 或范围值)
	 */
	double tradePriceMin;

	/**
	 * 预估 价格 (有可能是一个定值, 或范围值)
	 */
	double tradePriceMax;

	/**
	 * 预计销售时间段
	 */
	int tradeTimeToLive;

	/**
	 * 付款条件: 0 款到发货; 1 平台担保; 2 担保转账到指定账户
	 */
	int paymentterm;

	/**
	 * 0 不需要保证金; 1 需要保证金(需要两边都提交保证金才能看见对方真实信息)
	 */
	int isNeedMargin;

	/**
	 * 卖家保证金
	 */
	double sellerMargin;

	/**
	 * 买家保证金
	 */
	double buyerMargin;

	/**
	 * 卖家要求
	 */
	String sellerDesc;

	/**
	 * 买家要求
	 */
	String buyerDesc;

	/**
	 * 代理商: 可以是别名, 也可以是组
	 */
	ArrayList<String> proxyUsers = new ArrayList<String>();

	/**
	 * 是否匿名
	 */
	int isanonymous;

	/**
	 * 是否将自己电话发给对方
	 */
	int isshowphone;

	/**
	 * 是否将自己位置发个对方
	 */
	int isshowlocation;

	/**
	 * 是否允许点赞(对该帖子)
	 */
	int praisable;

	/**
	 * 是否允许评论
	 */
	int commentable;

	/**
	 * 是否 限制 visiable 的年龄范围
	 */
	int limitagevisiable;

	/**
	 * 配置hidden在某些组中隐身
	 */
	String hideforgroup;

	/**
	 * 是否提供个人bc号
	 */
	int isshowbcnumber;

	/**
	 * 是否提供个人QQ
	 */
	int isshowqqnumber;

	/**
	 * 是否提供个人微信
	 */
	int isshowwxnumber;

	/**
	 * 是否提供个人陌陌
	 */
	int isshowmomonumber;

	/**
	 * 是否提供个人微薄
	 */
	int isshowweibonumber;

	/**
	 * 是否创建聊天群
	 */
	int iscreateimgroup;

	/**
	 * 交易照片
	 */
	ArrayList<String> images = new ArrayList<String>();

	/**
	 * 交易图像缩略图
	 */
	ArrayList<String> thumbs = new ArrayList<String>();

	/**
	 * 是否保存到历史
	 */
	int save2his;

	/**
	 * publishtypename starts as "最新" and is stored apart from publishtype. Changing one never
	 * updates the other.
	 */
	public String getPublishtypename() {
		return publishtypename;
	}

	public void setPublishtypename(String publishtypename) {
		this.publishtypename = publishtypename;
	}

	/**
	 * activityDesc is declared below its accessors. Java allows this because field order does not
	 * affect method access.
	 */
	public String getActivityDesc() {
		return activityDesc;
	}

	/**
	 * tradetype is 0 until set. Per the field note, 0 means starting a group order and 1 means
	 * replying to one.
	 */
	public int getTradetype() {
		return tradetype;
	}

	public void setTradetype(int tradetype) {
		this.tradetype = tradetype;
	}

	/* 活动 */

	/**
	 * 补充描述，不用于查询
	 */
	String activityDesc;

	/**
	 * 交易类型 0 发起拼单; 1 回复拼单
	 */
	int tradetype;

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public int getPaymentterm() {
		return paymentterm;
	}

	public void setPaymentterm(int paymentterm) {
		this.paymentterm = paymentterm;
	}

	/**
	 * MOD_SINGLE starts as true, which the field note reads as a single trade rather than an
	 * ongoing one.
	 */
	public boolean isMOD_SINGLE() {
		return MOD_SINGLE;
	}

	/**
	 * The parameter differs from the field only in letter case. Because of that, the plain
	 * assignment reaches the field without using this.
	 */
	public void setMOD_SINGLE(boolean mOD_SINGLE) {
		MOD_SINGLE = mOD_SINGLE;
	}

	/**
	 * The bean itself places no order between the begin and end instants; availabletimebegin may
	 * be later than availabletimeend.
	 */
	public long getAvailabletimebegin() {
		return availabletimebegin;
	}

	public void setAvailabletimebegin(long availabletimebegin) {
		this.availabletimebegin = availabletimebegin;
	}

	public long getAvailabletimeend() {
		return availabletimeend;
	}

	public void setAvailabletimeend(long availabletimeend) {
		this.availabletimeend = availabletimeend;
	}

	/**
	 * publishtype starts at 56 unless set. The setter accepts any int, with no check against the
	 * codes listed on the field.
	 */
	public int getPublishtype() {
		return publishtype;
	}

	public void setPublishtype(int publishtype) {
		this.publishtype = publishtype;
	}

	/**
	 * visiablesex and partipeosex both start at 3, while every other int field starts at 0.
	 */
	public int getVisiablesex() {
		return visiablesex;
	}

	public void setVisiablesex(int visiablesex) {
		this.visiablesex = visiablesex;
	}

	public int getSave2his() {
		return save2his;
	}

	public void setSave2his(int save2his) {
		this.save2his = save2his;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * partipeomin and partipeomax are independent. Its accessors are split across the class, and
	 * no rule keeps min at or below max.
	 */
	public int getPartipeomin() {
		return partipeomin;
	}

	public void setPartipeomin(int partipeomin) {
		this.partipeomin = partipeomin;
	}

	public int getPartipeomax() {
		return partipeomax;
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

	/**
	 * avatimebegin and avatimeend are int fields kept apart from the long availabletime pair.
	 * Setting one pair does not touch the other.
	 */
	public int getAvatimebegin() {
		return avatimebegin;
	}

	public void setAvatimebegin(int avatimebegin) {
		this.avatimebegin = avatimebegin;
	}

	public int getAvatimeend() {
		return avatimeend;
	}

	public void setAvatimeend(int avatimeend) {
		this.avatimeend = avatimeend;
	}

	/**
	 * diliverdistance is a float with no unit fixed by this class.
	 */
	public float getDiliverdistance() {
		return diliverdistance;
	}

	public void setDiliverdistance(float diliverdistance) {
		this.diliverdistance = diliverdistance;
	}

	public String getOthercomments() {
		return othercomments;
	}

	public void setOthercomments(String othercomments) {
		this.othercomments = othercomments;
	}

	public void setPartipeomax(int partipeomax) {
		this.partipeomax = partipeomax;
	}

	public int getPartipeosex() {
		return partipeosex;
	}

	public void setPartipeosex(int partipeosex) {
		this.partipeosex = partipeosex;
	}

	/**
	 * The isagelimit flag is stored on its own; setting it to 0 leaves agerangemin and agerangemax
	 * unchanged.
	 */
	public int getIsagelimit() {
		return isagelimit;
	}

	public void setIsagelimit(int isagelimit) {
		this.isagelimit = isagelimit;
	}

	public int getAgerangemin() {
		return agerangemin;
	}

	public void setAgerangemin(int agerangemin) {
		this.agerangemin = agerangemin;
	}

	public int getAgerangemax() {
		return agerangemax;
	}

	public void setAgerangemax(int agerangemax) {
		this.agerangemax = agerangemax;
	}

	/**
	 * latitude and longitude are 0.0 until set, which is a real coordinate rather than a marker
	 * for "unknown".
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * tradePriceMin and tradePriceMax are doubles, while price is a float. No method links the
	 * estimate range to price.
	 */
	public double getTradePriceMin() {
		return tradePriceMin;
	}

	public void setTradePriceMin(double tradePriceMin) {
		this.tradePriceMin = tradePriceMin;
	}

	public double getTradePriceMax() {
		return tradePriceMax;
	}

	public void setTradePriceMax(double tradePriceMax) {
		this.tradePriceMax = tradePriceMax;
	}

	public int getTradeTimeToLive() {
		return tradeTimeToLive;
	}

	public void setTradeTimeToLive(int tradeTimeToLive) {
		this.tradeTimeToLive = tradeTimeToLive;
	}

	/**
	 * sellerMargin and buyerMargin keep their values whatever isNeedMargin says.
	 */
	public int getIsNeedMargin() {
		return isNeedMargin;
	}

	public void setIsNeedMargin(int isNeedMargin) {
		this.isNeedMargin = isNeedMargin;
	}

	public double getSellerMargin() {
		return sellerMargin;
	}

	public void setSellerMargin(double sellerMargin) {
		this.sellerMargin = sellerMargin;
	}

	public double getBuyerMargin() {
		return buyerMargin;
	}

	public void setBuyerMargin(double buyerMargin) {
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

	/**
	 * Returns the bean's own list rather than a copy, so callers that add to it change this bean.
	 */
	public ArrayList<String> getProxyUsers() {
		return proxyUsers;
	}

	/**
	 * Replaces the list reference; passing null makes getProxyUsers return null instead of the
	 * initial empty list.
	 */
	public void setProxyUsers(ArrayList<String> proxyUsers) {
		this.proxyUsers = proxyUsers;
	}

	/**
	 * images and thumbs are separate lists; nothing keeps their sizes or order matched.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public ArrayList<String> getThumbs() {
		return thumbs;
	}

	public void setThumbs(ArrayList<String> thumbs) {
		this.thumbs = thumbs;
	}

	/**
	 * ischarge stays 0 until set, and the field note lists only 1 and 2.
	 */
	public int getIscharge() {
		return ischarge;
	}

	public void setIscharge(int ischarge) {
		this.ischarge = ischarge;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * visiableagemax and visiableagemin are kept independently of limitagevisiable and of the
	 * participant age range.
	 */
	public int getVisiableagemax() {
		return visiableagemax;
	}

	public void setVisiableagemax(int visiableagemax) {
		this.visiableagemax = visiableagemax;
	}

	/**
	 * Each contact and visibility flag from here on is a plain int that is 0 until set.
	 */
	public int getIsanonymous() {
		return isanonymous;
	}

	public void setIsanonymous(int isanonymous) {
		this.isanonymous = isanonymous;
	}

	public int getIsshowphone() {
		return isshowphone;
	}

	public void setIsshowphone(int isshowphone) {
		this.isshowphone = isshowphone;
	}

	public int getIsshowlocation() {
		return isshowlocation;
	}

	public void setIsshowlocation(int isshowlocation) {
		this.isshowlocation = isshowlocation;
	}

	public int getPraisable() {
		return praisable;
	}

	public void setPraisable(int praisable) {
		this.praisable = praisable;
	}

	public int getCommentable() {
		return commentable;
	}

	public void setCommentable(int commentable) {
		this.commentable = commentable;
	}

	public int getLimitagevisiable() {
		return limitagevisiable;
	}

	public void setLimitagevisiable(int limitagevisiable) {
		this.limitagevisiable = limitagevisiable;
	}

	public int getVisiableagemin() {
		return visiableagemin;
	}

	public void setVisiableagemin(int visiableagemin) {
		this.visiableagemin = visiableagemin;
	}

	/**
	 * hideforgroup is a single String, not a list.
	 */
	public String getHideforgroup() {
		return hideforgroup;
	}

	public void setHideforgroup(String hideforgroup) {
		this.hideforgroup = hideforgroup;
	}

	public int getIsshowbcnumber() {
		return isshowbcnumber;
	}

	public void setIsshowbcnumber(int isshowbcnumber) {
		this.isshowbcnumber = isshowbcnumber;
	}

	public int getIsshowqqnumber() {
		return isshowqqnumber;
	}

	public void setIsshowqqnumber(int isshowqqnumber) {
		this.isshowqqnumber = isshowqqnumber;
	}

	public int getIsshowwxnumber() {
		return isshowwxnumber;
	}

	public void setIsshowwxnumber(int isshowwxnumber) {
		this.isshowwxnumber = isshowwxnumber;
	}

	public int getIsshowmomonumber() {
		return isshowmomonumber;
	}

	public void setIsshowmomonumber(int isshowmomonumber) {
		this.isshowmomonumber = isshowmomonumber;
	}

	public int getIsshowweibonumber() {
		return isshowweibonumber;
	}

	public void setIsshowweibonumber(int isshowweibonumber) {
		this.isshowweibonumber = isshowweibonumber;
	}

	/**
	 * iscreateimgroup is the last accessor pair; save2his is handled earlier, near visiablesex.
	 */
	public int getIscreateimgroup() {
		return iscreateimgroup;
	}

	public void setIscreateimgroup(int iscreateimgroup) {
		this.iscreateimgroup = iscreateimgroup;
	}

}
