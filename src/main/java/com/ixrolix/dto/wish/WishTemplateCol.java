/*
 * Serializable, yet declares no fields, so an instance carries no state.
 */
package com.ixrolix.dto.wish;

import java.io.Serializable;

public class WishTemplateCol implements Serializable {
}
