/*
 * Two file kinds, video or image, with no int conversion of their own.
 */
package com.midatix.instamour.enums;

public enum  FileType {
    VIDEO,
    IMAGE
}
