/*
 * Contract for loading the teacher's classes by two different requests and for submitting a
 * ParamAddWork; SendWorkManagerIpm implements it.
 */
package com.calvetro.tearchsendwork.manager;

import com.calvetro.tearchsendwork.model.ParamAddWork;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.util.List;

public interface SendWorkManager {

	public List<Teachermebers> loaderNetClassInfo();

	public List<Teachermebers> loaderNetClassInfoNew();

	public String SendWorkNet(ParamAddWork work);

}
