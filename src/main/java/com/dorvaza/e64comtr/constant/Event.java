/*
 * Enum for events passed to EventListener; it defines no constants.
 */
package com.dorvaza.e64comtr.constant;

public enum Event {
}
