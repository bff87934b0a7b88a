/*
 * Declares profile-card access over a card type T: the current user's card, cached and network
 * lookups per contact, a bulk network load, profile edits, and listener registration.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.VCardCallBack;
import com.welridex.core.chat.listener.VCardLisetner;

import java.util.List;

public interface VCardManger<T> {

    void setCurrentUser(String currentUser);

    T getUserVCard();

    void init();

    T laodLocalCacheVCard(String contact);

    void removeLocalCacheVCard(String contact);

    T loadNetVCard(String contact);

    /**
     * A separate forced variant of loadNetVCard that returns the card directly; the deprecated
     * loadVCardForced below reports through a VCardCallBack instead.
     */
    T loadNetVCardForced(String contact);

    @Deprecated
    T loadVCardForced(String contact, VCardCallBack vCardCallBack);

    void setOnLoadListener(OnLoadListener onLoadListener);

    void loadNetAllVCard();

    List<T> getVCards();

    /**
     * Asynchronous profile edit that reports through an EditVCardCallBack; the deprecated
     * editPerson below takes fewer fields and uses VCardCallBack.
     */
    void editVCardPersonAsyn(String nike, String sign, String birth, String sex, String area, String path, EditVCardCallBack vCardCallBack);

    @Deprecated
    void editPerson(String nike, String sign, String path, VCardCallBack vCardCallBack);

    void addVCardListener(VCardLisetner vCardLisetner);

    void removeVCardListener(VCardLisetner vCardLisetner);
}
