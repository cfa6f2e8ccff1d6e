/*
 * Declares an empty class with no fields or methods.
 */
package com.ixrolix.dto.response.blessing;

public class BlessGoodsH5Bean {
}
