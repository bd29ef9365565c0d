// Stand-in for the YOC ad SDK (com.yoc.sdk), which no registry serves. Only the members the app
// calls.
package com.yoc.sdk.util;

public enum AdSize {
    BANNER_SMARTPHONE_320x53
}
