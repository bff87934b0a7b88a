/*
 * Root of the tree with the fixed id "DataObject"; setting its Bean list names each bean
 * "DataObject-bean" plus its index and sets "DataObject" as its superior, which cascades ids down
 * through years and classes.
 */
package com.calvetro.iischool.ui.officesms.model;

import java.util.List;

public class Data{
        private  List<Bean>bean;
        String id;



        /**
         * Overwrites the field with "DataObject" before returning, so a value passed to setId is
         * never returned.
         */
        public  String getId(){
            id="DataObject";
            return id;
        }
        public void setId(String id) {
            this.id =id;
        }
        public void setBean(List<Bean> bean) {
            if(bean!=null&&bean.size()>0) {
                for(int i=0;i<bean.size();i++){
                    bean.get(i).setSuperior("DataObject");
                    bean.get(i).setId("DataObject-bean"+i);
                }
            }
            this.bean = bean;
        }
        public List<Bean> getBean() {
            return bean;
        }

  }
