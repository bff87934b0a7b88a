/*
 * Middle node of a tree read as Data, then Bean, Yearbean, Classbean and finally Stubean, carrying
 * a type id and name plus its list of Yearbean children. Setting either this node's id or its
 * child list stamps every child with this id as its superior and with a derived id, so the ids
 * reach the children whichever of the two setters runs last.
 */
package com.calvetro.iischool.ui.officesms.model;

import java.util.List;

public class Bean{
        private String id;
        private  String superior;
        private String typeid;
        private String typename;
        private List<Yearbean> yearbean;



        public String getId() {
            return id;
        }
        /**
         * Children get ids of the form id + "-yearbean" + index, so "DataObject-bean0" yields
         * "DataObject-bean0-yearbean0", "DataObject-bean0-yearbean1" and so on; each child's own
         * setId then pushes the new id further down.
         */
        public void setId(String id) {
            this.id = id;
            if(yearbean!=null&&yearbean.size()>0) {
                for (int i = 0; i < yearbean.size(); i++) {
                    yearbean.get(i).setSuperior(id);
                    yearbean.get(i).setId(id + "-yearbean" + i);
                }
            }
        }
        public  String getSuperior() {
            return superior;
        }
        public void setSuperior(String superior) {
            this.superior = superior;
        }
        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }
        public String getTypeid() {
            return typeid;
        }
        public void setTypename(String typename) {
            this.typename = typename;
        }
        public String getTypename() {
            return typename;
        }
        /**
         * Child ids are derived here only when this node's id is already set; otherwise setId
         * labels them later. A null or empty list is stored as it is.
         */
        public void setYearbean(List<Yearbean> yearbean) {
            if(id!=null&&yearbean!=null&&yearbean.size()>0){
                for(int i=0;i<yearbean.size();i++){
                    yearbean.get(i).setSuperior(id);
                    yearbean.get(i).setId(id+"-yearbean"+i);
                }
            }
            this.yearbean = yearbean;
        }
        public List<Yearbean> getYearbean() {
            return yearbean;
        }
        

   }
