/*
 * Class node holding a class id and name and its list of Stubean students. Its id is derived by
 * the parent Yearbean, and it passes that id to each student as the superior, but gives students
 * no id of their own.
 */
package com.calvetro.iischool.ui.officesms.model;

import java.util.List;

public class Classbean {
        private String id;
        private String superior;
        private String classid;
        private String classname;
        private List<Stubean> stubean;



        public String getId() {
            return id;
        }
        /**
         * Only each student's superior is updated, so students keep whatever id they had; a null
         * or empty list skips the loop.
         */
        public void setId(String id) {
            this.id = id;
            if(stubean!=null&&stubean.size()>0) {
                for (int i = 0; i < stubean.size(); i++) {
                    stubean.get(i).setSuperior(id);
                }
            }
        }
        public  String getSuperior() {
            return superior;
        }
        public void setSuperior(String superior) {
            this.superior = superior;
        }
        public void setClassid(String classid) {
            this.classid = classid;
        }
        public String getClassid() {
            return classid;
        }
        public void setClassname(String classname) {
            this.classname = classname;
        }
        public String getClassname() {
            return classname;
        }
        /**
         * With a null id the students stay unlinked until setId runs; the list is stored either
         * way.
         */
        public void setStubean(List<Stubean> stubean) {
            if(id!=null&&stubean!=null&&stubean.size()>0){
                for(int i=0;i<stubean.size();i++){
                    stubean.get(i).setSuperior(id);
                }
            }
            this.stubean = stubean;
        }
        public List<Stubean> getStubean() {
            return stubean;
        }

    }
