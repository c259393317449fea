/*
 * Plain holder pairing a second value name and its integer id with a list of GSColor entries; it
 * has no JSON constructor and, unlike the other entities here, is not Serializable.
 */
package com.wb.gardenlife.model.entity;

import java.util.List;

public class CustomGSizeModel {

    private String value2;
    private int valueid2;

    private List<GSColor> s_list;

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public int getValueid2() {
        return valueid2;
    }

    public void setValueid2(int valueid2) {
        this.valueid2 = valueid2;
    }

    public List<GSColor> getS_list() {
        return s_list;
    }

    public void setS_list(List<GSColor> s_list) {
        this.s_list = s_list;
    }

}
