/*
 * Holds a latitude, longitude and city, filled by App.myLocation from stored values; there a
 * coordinate of 0 means no value was stored.
 */
package com.pririvex.bean;

/**
 * 设备位置
 */
public class AppLoc {
	private double latitude;
	private double longitude;
	private String city;

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
}
