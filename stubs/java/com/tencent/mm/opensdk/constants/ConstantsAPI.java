/*
 * Stand-in for the WeChat Open SDK (payment service, not rebuilt): the command type numbers.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
