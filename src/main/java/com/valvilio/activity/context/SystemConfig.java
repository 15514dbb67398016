/*
 * Declares an empty class with no fields or methods.
 */
package com.valvilio.activity.context;

public class SystemConfig {
}
