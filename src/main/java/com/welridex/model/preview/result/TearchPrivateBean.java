package com.welridex.model.preview.result;

/**
 * 教师预习课时,按UserId区分用户
 */
public class TearchPrivateBean extends StudentPrivateBean {
}
