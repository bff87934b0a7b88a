package com.calvetro.app.notice.selectcontactacts;

/**
 * 联系人多级菜单的接口结果：code 1 成功，data 为部门(班级)树
 */
public class MultiLevelMenuBean extends com.welridex.model.result.ResultDataList<DepartmentMainBean> {
}
