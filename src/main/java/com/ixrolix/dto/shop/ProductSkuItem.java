/*
 * Declares no members, so an instance carries no state of its own.
 */
package com.ixrolix.dto.shop;

public class ProductSkuItem {
}
