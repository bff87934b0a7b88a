/*
 * Holds the signed-in user's identity, platform prefix, feature digit string and child package
 * list in one lazily built singleton, and answers feature, package and address questions from
 * them. getInstance fills the fields from the table cache and the platform item on first use. init
 * and the setters replace them later, and the feature string is also written to the cache under
 * "userFunctionList". getUserFunctionType rereads that cache entry on every call, so the cached
 * copy, not the field, decides its result. The package helpers map fixed code strings to prices,
 * flags or display text.
 */
package com.calvetro;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.ChildrenInfo;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.app.Config;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.db.ChildDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserType {

    /**
     * The single shared instance, built on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static UserType _Instance = null;

    private String identity;
    /**
     * Feature digit string: each character is the one-digit type of the feature at that index, as
     * read by getUserFunctionType.
     */
    private String userFunctionList;
    /**
     * Platform prefix, compared with fixed codes to choose the feature 0 override, the energy
     * address and the push check.
     */
    private String iip;
    /**
     * Per-child package entries; getInstance fills this from the login result only for the parent
     * identity.
     */
    private List<ChildrenInfo> childrenInfos;

    public void setChildrenInfos(List<ChildrenInfo> childrenInfos) {
        this.childrenInfos = childrenInfos;
    }

    /**
     * Also saves the feature string to the cache, because getUserFunctionType reads it from there
     * rather than from the field.
     */
    public void init(String identity, String userFunctionList, String iip, List<ChildrenInfo> childrenInfos){
        Lite.tableCache.saveString("userFunctionList", userFunctionList);
        this.identity=identity;
        this.userFunctionList=userFunctionList;
        this.iip=iip;
        this.childrenInfos=childrenInfos;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setUserFunctionList(String userFunctionList) {
        this.userFunctionList = userFunctionList;
         Lite.tableCache.saveString("userFunctionList", userFunctionList);
    }

    public String getIip() {
        return iip;
    }

    /**
     * Base addresses returned by getGreen_energy_Url when config gives no override.
     */
    String Green_energy_Formal="http://203.0.113.1:8084/";
    String Green_energy_Test="http://203.0.113.2:8082/" ;

    /**
     * Builds the instance only on the first call; later calls return it even if the cache has
     * changed since, so refreshing goes through init or the setters.
     */
    public static UserType getInstance() {
        if (_Instance == null) {
            Lite.logger.d("UserType", "_Instance = null.....new UserType()......");
            _Instance = new UserType();

            // Reads the stored login result and identity string from the table cache.
            LoginResult loginResult=(LoginResult)Lite.tableCache.readObject("_user_login");
            String promi=Lite.tableCache.readString("_user_identity");

            String function = "";

            // The prefix stays empty when no platform item is available.
            String query_iip="";
            PlatfromItem mPlatfromItem = PlatfromCompat.data();
            if (mPlatfromItem != null) {
                query_iip=mPlatfromItem.getIiprefix();
            }

            // Starts empty, so identities other than parent end up with an empty list rather than
            // null.
            List<ChildrenInfo> _childrenTaocan=new ArrayList<ChildrenInfo>();
            // The identity selects which feature string of the login result applies; an
            // unrecognised identity leaves it empty.
            if ("teacher".equals(promi)) {

                function=loginResult.getFeatures_t();
            }else if ("student".equals(promi)) {

                function=loginResult.getFeatures_s();
            }else if ("parent".equals(promi)){

                function=loginResult.getFeatures_p();
                _childrenTaocan=loginResult.getChildrenTaocan();
            }else if ("member".equals(promi)){

                function=loginResult.getFeatures_u();
            }

            _Instance.identity=promi;
            _Instance.iip=query_iip;
            _Instance.userFunctionList=function;
            _Instance.childrenInfos=_childrenTaocan;
            // Mirrors the chosen string into the cache for getUserFunctionType.
            Lite.tableCache.saveString("userFunctionList", _Instance.userFunctionList);
        }

        return _Instance;
    }

    /**
     * Returns the one-digit type at index functionOrder of the feature string, or 0 when that
     * index does not exist; for example, string "0101" gives 1 for order 1 and 0 for order 9, and
     * a non-digit character at that index makes parseInt throw.
     */
    public int getUserFunctionType(int functionOrder) {
        // Overwrites the field with the cached copy on each call, so a value placed only in the
        // field is ignored.
        userFunctionList = Lite.tableCache.readString("userFunctionList");

        // With no cached string, it falls back to a built-in string chosen by identity.
        if (userFunctionList == null) {
            if (isStudent()) {
                userFunctionList = "01010000000000100011000000101";
            } else if (isTeacher()) {
                userFunctionList = "01010000000000000011000000101";
            } else if (isParent()) {
                userFunctionList = "01010000000000100011000000101";
            }else {
                userFunctionList = "01010000000000100011000000101";
            }
        }
        int type = 0;
        if (userFunctionList.length()>=functionOrder-1) {
            // Scans every index and keeps the digit at functionOrder; a negative or too-large
            // order matches nothing and leaves type at 0.
            for (int i = 0; i < userFunctionList.length(); i++) {
                if (i == functionOrder) {
                    type = Integer.parseInt(String.valueOf(userFunctionList.charAt(i)));
                }
            }
        }
        /**iip 为 836 的平台，第0项功能类型固定为3*/
        if (functionOrder==0) {
            if ("836".equals(iip)) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * 学生
     */
    public boolean isStudent(){
        return "student".equals(identity);
    }

    /**
     * 教师
     */
    public boolean isTeacher(){
        return "teacher".equals(identity);
    }

    /**
     * 家长
     */
    public boolean isParent(){

        return "parent".equals(identity);
    }

    /**
     * 普通用户
     */
    public boolean isMember(){

        return "member".equals(identity);
    }

    /**
     * 学校管理员 只要有一个学校相关的就可
     */
    public boolean isSchoolAdmin(List<String> pmsation){

        // A null or empty list gives false; otherwise the result is true as soon as any entry
        // starts with "m_sch".
        if(pmsation != null && pmsation.size() > 0){

            for(String str : pmsation){

                if(str.startsWith("m_sch")){
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * 学校是否单独的套餐费用
     */
    public boolean isSchoolTaocanFree(String schTaocan){
        // Only the three codes on the second branch return false; null, empty, "90080000" and
        // every other code return true.
        boolean flag=true;
        if (null!=schTaocan) {
            if (schTaocan.equals("")||schTaocan.equals("90080000")) {
                flag=true;
            }else if(schTaocan.equals("90080843")||schTaocan.equals("90080844")||
                    schTaocan.equals("90080845")){
                flag=false;
            }else{
                flag=true;
            }
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * 孩子某项功能的套餐类型，取自该孩子功能列表中第 functionOrder 位
     */
    public int childPackageType(String type,int functionOrder){
        // type is a child's student id; the result is 0 when it is null, no children are held, or
        // no child matches.
        int childType = 0;
        String childFun="";
        if (type!=null) {//判断有没有选择的孩子
            if (childrenInfos!=null&&childrenInfos.size()>0) {
                // Checks every child without stopping, so if ids repeat, the last match's feature
                // string wins.
                for (ChildrenInfo ch_info : childrenInfos) {
                    if (type.equals(ch_info.getStuid())) {
                        childFun=ch_info.getFeature();

                    }
                }

                // Same index lookup as getUserFunctionType: the digit at functionOrder, or 0 past
                // the end; a non-digit there throws.
                for (int i=0;i<childFun.length();i++) {
                    if (i==functionOrder) {
                        childType=Integer.parseInt(String.valueOf(childFun.charAt(i)));
                    }
                }
            }
        }
        return childType;
    }

    /**
     * 根据套餐代码获取费用
     */
    public int personType(String phoneInfo){
        // Null, empty or unlisted codes give a price of 0.
        int price = 0;

        if (null!=phoneInfo&&!phoneInfo.equals("")) {
            if (phoneInfo.equals("GSZHJY5")) {//5元
                price = 5;
            }else if(phoneInfo.equals("GSZHJY8")){//8元
                price = 8;
            }else if(phoneInfo.equals("GSZHJY18")){//18元
                price = 18;
            }else if(phoneInfo.equals("GSZHJY25")){//25元
                price = 25;
            } else if (phoneInfo.equals("GSZHJY08")) {//体验套餐
                price = 80;
            }

        }
        return price;
    }

    /**
     * 判断孩子套餐是否免费
     */
    public boolean isChildTaocanFree(String phoneInfo){
        boolean flag =true;

        // Only "5", "8", "18" and "08" count as paid; null, empty, "0" and any other value return
        // true.
        if (null!=phoneInfo&&!phoneInfo.equals("")&&!phoneInfo.equals("0")) {
            if (phoneInfo.equals("5")) {// 5元
                flag=false;
            }else if(phoneInfo.equals("8")){// 8元
                flag=false;
            }else if(phoneInfo.equals("18")){// 18元
                flag=false;
            }else if(phoneInfo.equals("08")){// 体验套餐
                flag=false;
            }
        }else {
            flag = true;
        }
        return flag;
    }

    /**
     * 孩子订购结果
     */
    public String parseChildPackageInfo(ChildDetail child){
        String resule="";
        // Uses exact string matches; any unlisted value, including null, gives the not-ordered
        // text.
        String pkginfo=child.getUserpackageid();
        if ("08".equals(pkginfo)) {
            resule="体验套餐";
        }else if ("5".equals(pkginfo)) {
            resule="已订购5元套餐";
        }else if ("8".equals(pkginfo)) {
            resule="已订购8元套餐";
        }else if ("18".equals(pkginfo)) {
            resule="已订购18元套餐";
        }else if ("GXKTZB10".equals(pkginfo)) {
            resule="已订购10元套餐";
        }else{
            resule="没有订购套餐";
        }
        return resule;
    }

    /**  1代表订购，2代表退订*/
    public String parseChildOrderInfo(ChildDetail child){
        // orderNum needs at least three characters or substring throws; an action other than
        // "1"/"2", or an unmatched fee, leaves the result empty.
        String resule="";
        String isdingyue=child.getOrderNum().substring(0,1);
        // The two-character fee is used only for "08" and "18"; otherwise the single character at
        // index 1 is used, so "15x" gives fee "5" and "208" gives "08".
        String fee_str_temp=child.getOrderNum().substring(1,3);
        String fee_str;
        if ("08".equals(fee_str_temp)||"18".equals(fee_str_temp)) {
            fee_str=fee_str_temp;
        }else{
            fee_str=child.getOrderNum().substring(1,2);
        }
        if (isdingyue.equals("1")) {
           if (fee_str.equals("5")) {
                resule="5元套餐订购中";
           }else if ("8".equals(fee_str)) {
                resule="8元套餐订购中";
           }else if ("18".equals(fee_str)) {
                resule="18元套餐订购中";
           }else if ("08".equals(fee_str)) {
                resule="体验元套餐订购中";
          }
        }else if (isdingyue.equals("2")) {
            if (fee_str.equals("5")) {
                resule="5元套餐退订中";
            }else if ("8".equals(fee_str)) {
                resule="8元套餐退订中";
            }else if ("18".equals(fee_str)) {
                resule="18元套餐退订中";
            }else if ("08".equals(fee_str)) {
                resule="体验元套餐退订中";
            }
        }

        return resule;
    }

    /**
     * 获取绿色能源地址
     */
    public String getGreen_energy_Url(){
        // config.properties 的 green_energy_server 配置时使用配置的地址
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("green_energy_server", null) : null;
        // An empty configured value counts as unset.
        if (_server != null && _server.length() > 0) {
            return _server;
        }
        // Without an override, these four prefixes select Green_energy_Test and all other prefixes
        // select Green_energy_Formal.
        if ("9836".equals(getIip())||"925".equals(getIip())||"198".equals(getIip())||"89".equals(getIip())) {
            return   Green_energy_Test;
        }else{
            return   Green_energy_Formal;
        }
    }

    public boolean isPushWorkPeopleandClass(){
        // Reads the prefix through getInstance rather than this object; the result is true only
        // for the four listed prefixes.
        return "9836".equals(getInstance().getIip())||"198".equals(getInstance().getIip())||"89".equals(getInstance().getIip())||"93".equals(getInstance().getIip());
    }

    public boolean isOperator(){
        // A missing "platformNum" also returns true; only the exact string "0" gives false.
        String platformNum=Lite.tableCache.readString("platformNum");
        if("0".equals(platformNum)){
            return false;
        }else{
            return true;
        }
    }

}
