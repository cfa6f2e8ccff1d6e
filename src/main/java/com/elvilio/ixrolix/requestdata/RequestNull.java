package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 空的Request对象
 */

public class RequestNull implements IRequestMainData {

}
