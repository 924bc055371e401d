/*
 * Defines a fixed set of login-progress constants as a class holding a name and an integer value,
 * so native integers can be mapped to named objects and back. Values are assigned during static
 * initialization: the first constant sets 0 and each later one takes the next integer. That gives
 * 0 through 14 in declaration order, matching each constant's position in swigValues. swigToEnum
 * turns an integer into its constant, and swigValue and toString expose the number and the name.
 */
package com.baidu.hi.elveren;

public final class ElverenLoginProcess_T {
  public final static ElverenLoginProcess_T Login_Process_NULL = new ElverenLoginProcess_T("Login_Process_NULL", 0);
  public final static ElverenLoginProcess_T Login_Process_Env_Init_Finish = new ElverenLoginProcess_T("Login_Process_Env_Init_Finish");
  public final static ElverenLoginProcess_T Login_Process_Db_Key_Ready = new ElverenLoginProcess_T("Login_Process_Db_Key_Ready");
  public final static ElverenLoginProcess_T Login_Process_Db_Try_Open_Ready = new ElverenLoginProcess_T("Login_Process_Db_Try_Open_Ready");
  public final static ElverenLoginProcess_T Login_Process_Db_Data_Loaded = new ElverenLoginProcess_T("Login_Process_Db_Data_Loaded");
  public final static ElverenLoginProcess_T Login_Process_Login_State = new ElverenLoginProcess_T("Login_Process_Login_State");
  public final static ElverenLoginProcess_T Login_Process_User_Query_Finish = new ElverenLoginProcess_T("Login_Process_User_Query_Finish");
  public final static ElverenLoginProcess_T Login_Process_Login_Ready = new ElverenLoginProcess_T("Login_Process_Login_Ready");
  public final static ElverenLoginProcess_T Login_Process_Conversation_List_Ready = new ElverenLoginProcess_T("Login_Process_Conversation_List_Ready");
  public final static ElverenLoginProcess_T Login_Process_Friend_Ready = new ElverenLoginProcess_T("Login_Process_Friend_Ready");
  public final static ElverenLoginProcess_T Login_Process_Group_Ready = new ElverenLoginProcess_T("Login_Process_Group_Ready");
  public final static ElverenLoginProcess_T Login_Process_Public_Account_Ready = new ElverenLoginProcess_T("Login_Process_Public_Account_Ready");
  public final static ElverenLoginProcess_T Login_Process_Query_Status_Data_Ready = new ElverenLoginProcess_T("Login_Process_Query_Status_Data_Ready");
  public final static ElverenLoginProcess_T Login_Process_Offline_Event = new ElverenLoginProcess_T("Login_Process_Offline_Event");
  public final static ElverenLoginProcess_T Login_Process_Finish = new ElverenLoginProcess_T("Login_Process_Finish");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ElverenLoginProcess_T swigToEnum(int swigValue) {
    // Fast path: the bounds checks come before the array access, so out-of-range input falls
    // through instead of throwing. For example, 5 lands on index 5, Login_Process_Login_State,
    // whose value is 5.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Slow path scans every constant, covering tables whose values do not line up with their
    // indexes.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached for any value with no constant, such as -1 or 15.
    throw new IllegalArgumentException("No enum " + ElverenLoginProcess_T.class + " with value " + swigValue);
  }

  private ElverenLoginProcess_T(String swigName) {
    this.swigName = swigName;
    // Takes the running counter and then advances it, so each constant built this way is one more
    // than the one before it.
    this.swigValue = swigNext++;
  }

  private ElverenLoginProcess_T(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Numbering after an explicit value continues from that value plus one.
    swigNext = swigValue+1;
  }

  private ElverenLoginProcess_T(String swigName, ElverenLoginProcess_T swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must stay declared after the constants: static fields initialize in source order, so placing
   * this earlier would fill the array with nulls.
   */
  private static ElverenLoginProcess_T[] swigValues = { Login_Process_NULL, Login_Process_Env_Init_Finish, Login_Process_Db_Key_Ready, Login_Process_Db_Try_Open_Ready, Login_Process_Db_Data_Loaded, Login_Process_Login_State, Login_Process_User_Query_Finish, Login_Process_Login_Ready, Login_Process_Conversation_List_Ready, Login_Process_Friend_Ready, Login_Process_Group_Ready, Login_Process_Public_Account_Ready, Login_Process_Query_Status_Data_Ready, Login_Process_Offline_Event, Login_Process_Finish };
  /**
   * Because static fields initialize in source order, the constants above were built before this
   * line, using the field's default 0 and Login_Process_NULL's explicit 0. This line then resets
   * the counter to 0 once they all exist.
   */
  private static int swigNext = 0;
}
