/*
 * Holder for a list of Vacad items and one boolean flag; setIsViese and setViese both write that
 * flag.
 */
package com.calvetro.iischool.ui.officesms;

import java.util.List;

public class VacadOne {
    List<Vacad> vacadList;

    public List<Vacad> getVacadList() {
        return vacadList;
    }

    public void setVacadList(List<Vacad> vacadList) {
        this.vacadList = vacadList;
    }


    public void setIsViese(boolean viese) {
        isViese = viese;
    }

    public boolean getIsViese() {
        return isViese;
    }

    /**
     * Stays false until either setter runs.
     */
    boolean isViese;

    public void setViese(boolean viese) {
        isViese = viese;
    }


}
