/*
 * Stand-in for the Baidu BOS SDK's CannedAccessControlList (object storage, not served).
 */
package com.baidubce.services.bos.model;

public enum CannedAccessControlList {
    Private
}
