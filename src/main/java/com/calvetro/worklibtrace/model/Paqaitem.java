/*
 * Describes one item as a mutable, Serializable bean. It holds scalar int and String fields plus
 * four lists of the small Qadetail, Qans, Qamain and Qaitemlist types, and the last of these holds
 * Qaitem lists of its own. Paqamaincont wraps one instance, so it sits at the leaf of the Paqacont
 * tree. Every accessor is a direct field read or write with no checks, and the constructor's call
 * into Lite.printter is its only other behaviour.
 */
package com.calvetro.worklibtrace.model;

import com.welridex.core.Lite;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and bytes written before the change then fail
 * to deserialize with InvalidClassException.
 */
public class Paqaitem implements Serializable {
	/**
	 * Calls Lite.printter.println with the class name each time this no-arg constructor runs,
	 * including when a framework instantiates the bean reflectively. Java deserialization skips
	 * the call, because it runs only the no-arg constructor of the first non-Serializable
	 * superclass, here Object.
	 */
	public Paqaitem(){
		Lite.printter.println("Paqaitem");
	}
   private int qacoursecode;
   private String qagradecode;
   private int qavercode;
   private int qaterm; 
   private int qatype;
   private String qapointname;
   private String qapointid;
   private String qapointlabels;
   private String qatitile;
   private String qacomment;
   private String qanalysis; 
   /**
    * The four list fields are null until their setters run. For the object to serialize, the List
    * implementation the caller supplies must itself be Serializable, as the declared element types
    * are.
    */
   private List<Qadetail> qadetail;
   private String qateachreq;
   private String qafrom;
   private String qadesc;
   private List<Qans> qans;
   private List<Qamain> qamain;
   private List<Qaitemlist> qaitemlist;
   private String qaitemlistline;
   private String qachoose;
   /**
    * qaitemseq and qaitemcont reuse the names and types found in Qaitem, Qadetail and Qans, but
    * they are separate storage on this item and are not kept in step with the entries inside those
    * lists.
    */
   private int    qaitemseq;
   private String qaitemcont;
   private String qadif;
   private String qadis;
   private String qalert;
   private String qausefeq;
   private String qacent;
   private String qatime;
   private String qadir;
   /**
    * The five qabk fields are independent Strings with identical accessors, and nothing in this
    * class relates them to each other or to any other field.
    */
   private String qabk1;
   private String qabk2;
   private String qabk3;
   private String qabk4;
   private String qabk5;
   private String qattach;
   private String qascore;
   /**
    * Being an int, this reads 0 until set, so an unset flag cannot be told apart from an explicit
    * 0.
    */
   private int postdetailflag;
   
	public void setQacoursecode(int qacoursecode) {
		this.qacoursecode = qacoursecode;
	}
	public int getQacoursecode() {
		return qacoursecode;
	}
	public void setQagradecode(String qagradecode) {
		this.qagradecode = qagradecode;
	}
	public String getQagradecode() {
		return qagradecode;
	}
	public void setQavercode(int qavercode) {
		this.qavercode = qavercode;
	}
	public int getQavercode() {
		return qavercode;
	}
	public void setQaterm(int qaterm) {
		this.qaterm = qaterm;
	}
	public int getQaterm() {
		return qaterm;
	}
	public void setQatype(int qatype) {
		this.qatype = qatype;
	}
	public int getQatype() {
		return qatype;
	}
	public void setQapointname(String qapointname) {
		this.qapointname = qapointname;
	}
	public String getQapointname() {
		return qapointname;
	}
	public void setQapointid(String qapointid) {
		this.qapointid = qapointid;
	}
	public String getQapointid() {
		return qapointid;
	}
	public void setQapointlabels(String qapointlabels) {
		this.qapointlabels = qapointlabels;
	}
	public String getQapointlabels() {
		return qapointlabels;
	}
	public void setQatitile(String qatitile) {
		this.qatitile = qatitile;
	}
	public String getQatitile() {
		return qatitile;
	}
	public void setQacomment(String qacomment) {
		this.qacomment = qacomment;
	}
	public String getQacomment() {
		return qacomment;
	}
	public void setQanalysis(String qanalysis) {
		this.qanalysis = qanalysis;
	}
	public String getQanalysis() {
		return qanalysis;
	}
	public void setQadetail(List<Qadetail> qadetail) {
		this.qadetail = qadetail;
	}
	public List<Qadetail> getQadetail() {
		return qadetail;
	}
	public void setQateachreq(String qateachreq) {
		this.qateachreq = qateachreq;
	}
	public String getQateachreq() {
		return qateachreq;
	}
	public void setQafrom(String qafrom) {
		this.qafrom = qafrom;
	}
	public String getQafrom() {
		return qafrom;
	}
	public void setQadesc(String qadesc) {
		this.qadesc = qadesc;
	}
	public String getQadesc() {
		return qadesc;
	}
	public void setQans(List<Qans> qans) {
		this.qans = qans;
	}
	public List<Qans> getQans() {
		return qans;
	}
	public void setQamain(List<Qamain> qamain) {
		this.qamain = qamain;
	}
	public List<Qamain> getQamain() {
		return qamain;
	}
	public void setQaitemlist(List<Qaitemlist> qaitemlist) {
		this.qaitemlist = qaitemlist;
	}
	public List<Qaitemlist> getQaitemlist() {
		return qaitemlist;
	}
	public void setQaitemlistline(String qaitemlistline) {
		this.qaitemlistline = qaitemlistline;
	}
	public String getQaitemlistline() {
		return qaitemlistline;
	}
	public void setQachoose(String qachoose) {
		this.qachoose = qachoose;
	}
	public String getQachoose() {
		return qachoose;
	}
	public void setQaitemseq(int qaitemseq) {
		this.qaitemseq = qaitemseq;
	}
	public int getQaitemseq() {
		return qaitemseq;
	}
	public void setQaitemcont(String qaitemcont) {
		this.qaitemcont = qaitemcont;
	}
	public String getQaitemcont() {
		return qaitemcont;
	}
	public void setQadif(String qadif) {
		this.qadif = qadif;
	}
	public String getQadif() {
		return qadif;
	}
	public void setQadis(String qadis) {
		this.qadis = qadis;
	}
	public String getQadis() {
		return qadis;
	}
	public void setQalert(String qalert) {
		this.qalert = qalert;
	}
	public String getQalert() {
		return qalert;
	}
	public void setQausefeq(String qausefeq) {
		this.qausefeq = qausefeq;
	}
	public String getQausefeq() {
		return qausefeq;
	}
	public void setQacent(String qacent) {
		this.qacent = qacent;
	}
	public String getQacent() {
		return qacent;
	}
	public void setQatime(String qatime) {
		this.qatime = qatime;
	}
	public String getQatime() {
		return qatime;
	}
	public void setQadir(String qadir) {
		this.qadir = qadir;
	}
	public String getQadir() {
		return qadir;
	}
	public void setQabk1(String qabk1) {
		this.qabk1 = qabk1;
	}
	public String getQabk1() {
		return qabk1;
	}
	public void setQabk2(String qabk2) {
		this.qabk2 = qabk2;
	}
	public String getQabk2() {
		return qabk2;
	}
	public void setQabk3(String qabk3) {
		this.qabk3 = qabk3;
	}
	public String getQabk3() {
		return qabk3;
	}
	public void setQabk4(String qabk4) {
		this.qabk4 = qabk4;
	}
	public String getQabk4() {
		return qabk4;
	}
	public void setQabk5(String qabk5) {
		this.qabk5 = qabk5;
	}
	public String getQabk5() {
		return qabk5;
	}
	public void setQattach(String qattach) {
		this.qattach = qattach;
	}
	public String getQattach() {
		return qattach;
	}
	public void setQascore(String qascore) {
		this.qascore = qascore;
	}
	public String getQascore() {
		return qascore;
	}
	public void setPostdetailflag(int postdetailflag) {
		this.postdetailflag = postdetailflag;
	}
	public int getPostdetailflag() {
		return postdetailflag;
	}
}
