package com.pririvex.bean;

/**
 * 我的店铺列表的一项（固定店铺与移动店铺同形），与附近店铺的一项同形
 */
public class ShopmefixedBean extends ShopfixedBean {
}
