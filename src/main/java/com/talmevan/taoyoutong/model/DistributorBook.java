package com.talmevan.taoyoutong.model;

import java.util.List;

public class DistributorBook {
    private List<DistributorBookBean> orer;
    private List<YeWuBean> yewu;
    private List<DistributorBookBean> youke;

    public List<DistributorBookBean> getOrer() {
        return orer;
    }

    public List<YeWuBean> getYewu() {
        return yewu;
    }

    public List<DistributorBookBean> getYouke() {
        return youke;
    }

    public static class YeWuBean {
        private String name;
        private List<DistributorBookBean> dList;

        public String getName() {
            return name;
        }

        public List<DistributorBookBean> getdList() {
            return dList;
        }
    }
}
