/*
 * Carries feedback from the front end, the survey text and whether to upload it, under keys survey
 * and upload. Both fields are public and also have accessors.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class VoipFeedbackInfoFromFE extends BaseEntity {
    //收集信息
    @JSONField(name = "survey")
    public String survey;
    //是否上传用户反馈
    @JSONField(name = "upload")
    public boolean upload;

    public VoipFeedbackInfoFromFE(String survey, boolean upload) {
        this.survey = survey;
        this.upload = upload;
    }

    public String getSurvey() {
        return survey;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
