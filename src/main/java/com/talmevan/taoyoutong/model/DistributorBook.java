/*
 * Groups DistributorBookBean entries three ways. orer and youke are flat lists, and yewu is a list
 * of YeWuBean, each being a name plus its own dList. The getters return the live list objects, so
 * a caller that adds to them changes this object.
 */
package com.talmevan.taoyoutong.model;

import java.util.ArrayList;
import java.util.List;

public class DistributorBook {
    private List<DistributorBookBean> orer = new ArrayList<>();    // a list the reply leaves out stays empty
    private List<YeWuBean> yewu = new ArrayList<>();
    private List<DistributorBookBean> youke = new ArrayList<>();

    public List<DistributorBookBean> getOrer() {
        return orer;
    }

    public List<YeWuBean> getYewu() {
        return yewu;
    }

    public List<DistributorBookBean> getYouke() {
        return youke;
    }

    /**
     * A named group in the yewu list. Like the outer lists, dList starts as an empty ArrayList.
     */
    public static class YeWuBean {
        private String name;
        private List<DistributorBookBean> dList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<DistributorBookBean> getdList() {
            return dList;
        }
    }
}
