package com.welridex.core.talent;

/**
 * 才艺秀接口实例
 */
public class LiteTalent {

    public static Talent mtalent;

    /**
     * 用无参构造创建实例
     */
    public static void newTalentInstance(Class<? extends Talent> _class) {
        try {
            mtalent = _class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
