/*
 * Declares no members; an instance carries no state of its own.
 */
package com.ixrolix.dto.user;

public class UserAttentionBean {
}
