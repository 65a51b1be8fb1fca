/*
 * Two constants, SDCARD and EMAIL, compared by identity like any enum.
 */
package app.common;

public enum StorageType {
    SDCARD, EMAIL
}
