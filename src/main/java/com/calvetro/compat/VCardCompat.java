/*
 * Resolves the current user's VCard by trying sources in turn: the chat client's VCard manager,
 * the table cache entry "_user_vcard", and finally a VCard assembled from the cached login result.
 * userIINum checks a cached id string before this lookup and uses a caller-supplied default last.
 */
package com.calvetro.compat;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;

/**
 * VCard Model Manger
 */
public class VCardCompat {

    public static VCard userVCard(){
        VCard _userVCard = null;
        if(LiteChat.chatclient!=null){
            VCardManger<VCard> _manger = LiteChat.chatclient.getVCardManager();
            // When the chat client exists but its manager is null, the "_user_vcard" cache is not
            // read and control goes straight to the login-result fallback.
            if(_manger!=null){
                _userVCard = _manger.getUserVCard();
                if(_userVCard==null){
                    if(Lite.tableCache!=null){
                        _userVCard = (VCard) Lite.tableCache.readObject("_user_vcard");
                    }
                }
            }
        }
        else{
            if(Lite.tableCache!=null){
                _userVCard = (VCard) Lite.tableCache.readObject("_user_vcard");
            }
        }

        // Reached whenever the earlier sources gave null; a missing "_user_login" entry leaves the
        // result null.
        if(_userVCard==null && Lite.tableCache!=null){
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if(loginResult!=null){

                _userVCard = new VCard();
                _userVCard.setIinum(loginResult.getChatUserid());
                _userVCard.setOccupation(loginResult.getOccupation());

                LoginUserDetail _userDetail = loginResult.getUserDetail();

                _userVCard.setUna(loginResult.getName());

                // Without a user detail, only iinum, occupation and name are set. uid, sig,
                // account and uimg come from loginResult but are copied only inside this branch.
                if(_userDetail!=null){
                    _userVCard.setEmil(_userDetail.getEmail());
                    _userVCard.setBirthday(_userDetail.getBirthday());
                    _userVCard.setCommentnum(_userDetail.getCnum());
                    _userVCard.setFocue(_userDetail.getFocue());
                    _userVCard.setLnam(_userDetail.getLnam());
                    _userVCard.setMob(_userDetail.getMob());
                    _userVCard.setSex(_userDetail.getSex());
                    _userVCard.setPraisenum(_userDetail.getPnum());
                    _userVCard.setUid(loginResult.getSid());
                    _userVCard.setSig(loginResult.getSig());
                    _userVCard.setSnam(_userDetail.getSnam());
                    _userVCard.setSlid(_userDetail.getSlid());
                    _userVCard.setAccount(loginResult.getChatUserid());
                    _userVCard.setUpto(_userDetail.getUpto());
                    _userVCard.setStr(_userDetail.getStr());
                    _userVCard.setUimg(loginResult.getHeadicon());
                }
            }
        }

        return _userVCard;
    }

    public static String userIINum(String varDefatul){
        String s;
        if(Lite.tableCache!=null){
            // A cached "_user_iinum" value accepted by StringCompat.isNotNull is returned before
            // any VCard lookup.
            s = Lite.tableCache.readString("_user_iinum");
            if(StringCompat.isNotNull(s)){
                return s;
            }
        }

        VCard _userVCard = userVCard();
        // The default is used only when no VCard is found; a found VCard's iinum is returned even
        // if it is null or empty.
        if(_userVCard!=null){
            s = _userVCard.getIinum();
        }
        else {
            s = varDefatul;
        }

        return s;
    }
}
