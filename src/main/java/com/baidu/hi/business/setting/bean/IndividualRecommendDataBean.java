package com.baidu.hi.business.setting.bean;

/**
 * The recommendation setting of the user: individual is 1 when personal recommendations are on.
 */
public class IndividualRecommendDataBean extends IndividualRecommendBaseBean {
    private int individual;

    public int getIndividual() {
        return individual;
    }

    public void setIndividual(int individual) {
        this.individual = individual;
    }
}
