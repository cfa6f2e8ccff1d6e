/*
 * Holds fixed constants for debug output in the wheel widgets.
 */
package com.elvilio.ixrolix.viewutils.wheel;

/** 
 * 应用程序配置类
 */
public class AppConfig {
	/** debug开关 */
	public static final boolean DEBUG_ENABLE = false;
	public static final String DEBUG_TAG = "wheeldebug";

}
