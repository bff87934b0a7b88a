package com.calvetro.iischool.ui.officesms;

/**
 * VacadOne 列表中的一项(没有被读取的字段)
 */
public class Vacad {
}
