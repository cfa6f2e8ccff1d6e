/*
 * Declares an empty type that holds no fields and adds no methods of its own.
 */
package com.elvilio.ixrolix.model;

public class VerificationCode {
}
