/*
 * Plain holder for a row of text items, with a separator, an optional label and a platform number;
 * only setPlatform does any conversion.
 */
package com.baidu.hi.parser;

import com.baidu.hi.utils.StringCheckUtils;

import java.util.List;

public class RowItem extends MediaItem {
  private String separator;
  private List<TextItem> textItem;
  private int  platform;
  private LabelItem labelItem;

  public LabelItem getLabelItem() {
    return labelItem;
  }

  public int getPlatform() {
    return platform;
  }

  public String getSeparator() {
    return separator;
  }

  public List<TextItem> getTextItem() {
    return textItem;
  }

  public void setLabelItem(LabelItem labelItem) {
    this.labelItem = labelItem;
  }

  public void setSeparator(String separator) {
    this.separator = separator;
  }

  /**
   * A string that isNonBlankString rejects stores -1. Any other string is parsed as a decimal int,
   * so "8" stores 8.
   */
  public void setPlatform(String platform) {
    if (StringCheckUtils.isNonBlankString(platform)) {
      this.platform = Integer.parseInt(platform);
    } else {
      this.platform = -1;
    }
  }

  public void setTextItem(List<TextItem> textItem) {
    this.textItem = textItem;
  }
}
