/*
 * Declares an empty class with no fields or methods.
 */
package com.ixrolix.dto.discover;

public class GiftDataInfo {
}
