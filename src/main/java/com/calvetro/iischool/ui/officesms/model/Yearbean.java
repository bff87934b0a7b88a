/*
 * Grade-year node with a year id and name and a list of Classbean children. It receives its id
 * from the parent Bean and derives each class id from it, so the third class of the second year
 * under the first bean gets "DataObject-bean0-yearbean1-classbean2".
 */
package com.calvetro.iischool.ui.officesms.model;

import java.util.List;

public class Yearbean {
        private String id;
        private String superior;
        private  String yearid;
        private String yearname;
        private List<Classbean> classbean;




        public String getId() {
            return id;
        }
        /**
         * Re-derives ids for classes already attached: child i gets id + "-classbean" + i and this
         * id as its superior, and Classbean.setId then passes its id to its students.
         */
        public void setId(String id) {
            this.id = id;
            if(classbean!=null&&classbean.size()>0) {
                for (int i = 0; i < classbean.size(); i++) {
                    classbean.get(i).setSuperior(id);
                    classbean.get(i).setId(id + "-classbean" + i);
                }
            }
        }
        public  String getSuperior() {
            return superior;
        }
        public void setSuperior(String superior) {
            this.superior = superior;
        }
        public void setYearid(String yearid) {
            this.yearid = yearid;
        }
        public String getYearid() {
            return yearid;
        }
        public void setYearname(String yearname) {
            this.yearname = yearname;
        }
        public String getYearname() {
            return yearname;
        }
        /**
         * Class ids are derived only when this year's id is known; with a null id the list is
         * stored unchanged and setId labels it later. A null or empty list skips the loop.
         */
        public void setClassbean(List<Classbean> classbean) {
            if(id!=null&&classbean!=null&&classbean.size()>0){
                for(int i=0;i<classbean.size();i++){
                    classbean.get(i).setSuperior(id);
                    classbean.get(i).setId(id+"-classbean"+i);
                }
            }
            this.classbean = classbean;
        }
        public List<Classbean> getClassbean() {
            return classbean;
        }

    }
