/*
 * Holds one aggregated intelligent-answer result read from JSON, with nested holders for its
 * source, its buttons, its links and a url-value pair. Fields without @JSONField are matched by
 * property name, while Source maps the short JSON keys target, image, name and type onto prefixed
 * fields. Apart from toString, each method is a plain getter or setter, so no field is checked or
 * derived, and any list or object missing from the JSON stays null.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 聚合智能实体
 */
public class IntelligenceEntity extends ArHolderA {

    /**
     * Strings taken straight from JSON; null rather than an empty list when the key is absent.
     */
    private List<String> queryRecResults;

    /**
     * Free text; no value is checked against a fixed set in this class.
     */
    private String type;

    private String title;

    private String content;

    private String url;

    @SuppressWarnings("all")
    private String imageUrl;

    /**
     * A string here, whereas KnowledgeItemJsonEntity keeps its updateTime as a long, so the two
     * need conversion before being compared.
     */
    private String updateTime;

    private String shortAnswer;

    private String longAnswer;

    private String landingPageUrl;

    /**
     * Elements are name-url pairs of type Links; the buttons field uses Buttons, a separate type
     * with the same two fields.
     */
    private List<Links> links;

    private List<Buttons> buttons;

    private List<String> answerImages;

    /**
     * A single nested object whose JSON keys are renamed inside Source.
     */
    private Source source;

    private List<String> simQueryRecResults;

    /**
     * Reached through getId and setId but not printed by toString.
     */
    private String id;

    public List<String> getAnswerImages() {
        return answerImages;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public List<Links> getLinks() {
        return links;
    }

    public String getLongAnswer() {
        return longAnswer;
    }

    public List<String> getQueryRecResults() {
        return queryRecResults;
    }

    public String getShortAnswer() {
        return shortAnswer;
    }

    public List<String> getSimQueryRecResults() {
        return simQueryRecResults;
    }

    public Source getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAnswerImages(List<String> answerImages) {
        this.answerImages = answerImages;
    }

    public void setButtons(List<Buttons> buttons) {
        this.buttons = buttons;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setLinks(List<Links> links) {
        this.links = links;
    }

    public void setLongAnswer(String longAnswer) {
        this.longAnswer = longAnswer;
    }

    public void setQueryRecResults(List<String> queryRecResults) {
        this.queryRecResults = queryRecResults;
    }

    public void setShortAnswer(String shortAnswer) {
        this.shortAnswer = shortAnswer;
    }

    public void setSimQueryRecResults(List<String> simQueryRecResults) {
        this.simQueryRecResults = simQueryRecResults;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field except id; lists and the nested source appear through their own
        // toString.
        return "IntelligenceEntity{" +
                "queryRecResults=" + queryRecResults +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", shortAnswer='" + shortAnswer + '\'' +
                ", longAnswer='" + longAnswer + '\'' +
                ", landingPageUrl='" + landingPageUrl + '\'' +
                ", links=" + links +
                ", buttons=" + buttons +
                ", answerImages='" + answerImages + '\'' +
                ", source=" + source +
                ", simQueryRecResults='" + simQueryRecResults + '\'' +
                '}';
    }

    public static class Source extends ArHolderA {

        @JSONField(name = "target")
        private String sourceTarget;

        @JSONField(name = "image")
        private String sourceImage;

        @JSONField(name = "name")
        private String sourceName;

        /**
         * Read as an int, so the JSON value must be numeric; a missing key leaves 0.
         */
        @JSONField(name = "type")
        private int sourceType;

        public String getSourceImage() {
            return sourceImage;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getSourceTarget() {
            return sourceTarget;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceImage(String sourceImage) {
            this.sourceImage = sourceImage;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public void setSourceTarget(String sourceTarget) {
            this.sourceTarget = sourceTarget;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }
    }

    /**
     * A name and url pair with no validation; Links below has the same two fields.
     */
    public static class Buttons  extends ArHolderA {

        private String name;

        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Same name and url shape as Buttons, kept as its own type for the links list.
     */
    public static class Links  extends ArHolderA {

        private String name;

        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A url paired with a string value, both filled from JSON by field name.
     */
    public static class AppBoxContent extends ArHolderA {

        private String url;

        private String value;

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
