/*
 * Location result holder with GPS accuracy status, coordinates and an address split into country,
 * province, city, district and street parts, plus region codes and indoor building and floor.
 * Defaults are zeros and empty strings, so an unfilled instance reads as coordinates 0.0, 0.0 with
 * a blank address.
 */
package com.selrinia.aprilIdiom.dto

/**
 * There is no constructor argument and every field is a mutable var with a default, so callers
 * create an empty instance and then assign fields one by one.
 */
class AMapInfo {
    /**
     * GPS精度状态
     */
    var GpsAccuracyStatus = 0

    /**
     * 精度信息
     */
    var accuracy = 0f

    /**
     * 纬度信息
     */
    var latitude = 0.0

    /**
     * 定位类型
     */
    var locationType = 0

    /**
     * 经度信息
     */
    var longitude = 0.0

    /**
     * 地址信息
     */
    var address = ""

    /**
     * 国家
     */
    var country = ""

    /**
     * 省份信息
     */
    var province = ""

    /**
     * 城市信息
     */
    var city = ""

    /**
     * 区县信息
     */
    var district = ""

    /**
     * 街道信息
     */
    var street = ""

    /**
     * 街道门牌号信息
     */
    var streetNum = ""

    /**
     * 城市编码
     */
    var cityCode = ""

    /**
     * 地区编码
     */
    var adCode = ""

    /**
     * 获取当前室内定位的建筑物Id
     */
    var buildingId = ""

    /**
     * 获取当前室内定位的楼层
     */
    var floor = ""


}
