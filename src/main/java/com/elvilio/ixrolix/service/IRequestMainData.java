package com.elvilio.ixrolix.service;

/**
 * 请求数据的父类接口
 */

public interface IRequestMainData {
}
