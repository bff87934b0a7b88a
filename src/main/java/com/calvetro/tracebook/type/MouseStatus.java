package com.calvetro.tracebook.type;

/**
 * Pointer state: normal drawing or input, element selected, or modifying.
 */
public enum MouseStatus {
    normal,             //正常状态  能画图画点 输入
    selected,           //已选中某元素
    modify              //正在修改状态 判断修改点的位置等
}
