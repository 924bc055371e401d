/*
 * Wraps a native search request made of a keyword, a result count and a set of boolean flags. Each
 * field is read and written by one sessionJNI call with the stored native address, and no flag is
 * checked against another on the Java side. SearchGroupParam, SearchGroupByCommentParam and
 * SearchLatestParam each embed one and hand out non-owning wrappers of it.
 */
package com.baidu.hi.elveren;

public class SearchParam {
  private transient long swigCPtr;
  /**
   * This is set from the constructor argument, and only when it is true does delete free the
   * native object.
   */
  protected transient boolean swigCMemOwn;

  public SearchParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKeyword(String value) {
    sessionJNI.SearchParam_keyword_set(swigCPtr, this, value);
  }

  public String getKeyword() {
    return sessionJNI.SearchParam_keyword_get(swigCPtr, this);
  }

  /**
   * The count goes to native code as given, and zero or negative values are not rejected here.
   */
  public void setResultCount(int value) {
    sessionJNI.SearchParam_resultCount_set(swigCPtr, this, value);
  }

  public int getResultCount() {
    return sessionJNI.SearchParam_resultCount_get(swigCPtr, this);
  }

  /**
   * Each boolean is stored independently, so setting several only-flags together is not prevented
   * here.
   */
  public void setOnlyCorp(boolean value) {
    sessionJNI.SearchParam_onlyCorp_set(swigCPtr, this, value);
  }

  public boolean getOnlyCorp() {
    return sessionJNI.SearchParam_onlyCorp_get(swigCPtr, this);
  }

  public void setOnlySearchContact(boolean value) {
    sessionJNI.SearchParam_onlySearchContact_set(swigCPtr, this, value);
  }

  public boolean getOnlySearchContact() {
    return sessionJNI.SearchParam_onlySearchContact_get(swigCPtr, this);
  }

  public void setOnlySearchGroup(boolean value) {
    sessionJNI.SearchParam_onlySearchGroup_set(swigCPtr, this, value);
  }

  public boolean getOnlySearchGroup() {
    return sessionJNI.SearchParam_onlySearchGroup_get(swigCPtr, this);
  }

  public void setSearchFileAssistant(boolean value) {
    sessionJNI.SearchParam_searchFileAssistant_set(swigCPtr, this, value);
  }

  public boolean getSearchFileAssistant() {
    return sessionJNI.SearchParam_searchFileAssistant_get(swigCPtr, this);
  }

  public void setSearchGroupAssistant(boolean value) {
    sessionJNI.SearchParam_searchGroupAssistant_set(swigCPtr, this, value);
  }

  public boolean getSearchGroupAssistant() {
    return sessionJNI.SearchParam_searchGroupAssistant_get(swigCPtr, this);
  }

  public void setSearchGroupMember(boolean value) {
    sessionJNI.SearchParam_searchGroupMember_set(swigCPtr, this, value);
  }

  public boolean getSearchGroupMember() {
    return sessionJNI.SearchParam_searchGroupMember_get(swigCPtr, this);
  }

  public void setSearchPubAccountBox(boolean value) {
    sessionJNI.SearchParam_searchPubAccountBox_set(swigCPtr, this, value);
  }

  public boolean getSearchPubAccountBox() {
    return sessionJNI.SearchParam_searchPubAccountBox_get(swigCPtr, this);
  }

  public SearchParam() {
    // Allocation uses new_searchParam, and the wrapper is marked as owner so delete or finalize
    // frees it.
    this(sessionJNI.new_searchParam(), true);
  }

}
