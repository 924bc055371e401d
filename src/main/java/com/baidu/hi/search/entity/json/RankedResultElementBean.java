/*
 * One hit in a ranked search result: candidate ids and type, the matched string, a rank score, a
 * recent-choice type, and a nested RankedShowDataBean with what to display. Each annotation
 * repeats the field's own name, so the JSON keys are camelCase and stay fixed by the annotations.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class RankedResultElementBean extends BaseJsonEntity {

    @JSONField(name = "candId")
    private String candId;

    @JSONField(name = "candidateType")
    private int candidateType;

    @JSONField(name = "matchString")
    private String matchString;

    /**
     * An int, while PublicItemJsonEntity keeps its rankScore as a long.
     */
    @JSONField(name = "rankScore")
    private int rankScore;

    @JSONField(name = "recentChoiceType")
    private int recentChoiceType;

    /**
     * Parsed from the nested showData object. It stays null when the hit has none, so read it with
     * a null check.
     */
    @JSONField(name = "showData")
    private RankedShowDataBean showData;

    /**
     * A second String id kept next to candId; neither is checked here.
     */
    @JSONField(name = "candItemId")
    private String candItemId;

    public String getCandId() {
        return candId;
    }

    public String getCandItemId() {
        return candItemId;
    }

    public int getCandidateType() {
        return candidateType;
    }

    public String getMatchString() {
        return matchString;
    }

    public int getRankScore() {
        return rankScore;
    }

    public int getRecentChoiceType() {
        return recentChoiceType;
    }

    public RankedShowDataBean getShowData() {
        return showData;
    }

    public void setCandId(String candId) {
        this.candId = candId;
    }

    public void setCandItemId(String candItemId) {
        this.candItemId = candItemId;
    }

    public void setCandidateType(int candidateType) {
        this.candidateType = candidateType;
    }

    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public void setRankScore(int rankScore) {
        this.rankScore = rankScore;
    }

    public void setRecentChoiceType(int recentChoiceType) {
        this.recentChoiceType = recentChoiceType;
    }

    public void setShowData(RankedShowDataBean showData) {
        this.showData = showData;
    }
}
