/*
 * Declares the employee table name and its column names as constants; every column except the row
 * id carries an "e_" prefix, and the id reuses BaseColumns._ID.
 */
package eapp.db;

import android.provider.BaseColumns;

public interface EmployeeColumns {

    String TABLE_NAME = "employee";

    /**
     * EmployeeDepartmentDBUtil.deleteEmployeesNotInCorp writes employee._id and employee.e_corp_id
     * literally in its SQL, so renaming this or COL_CORP_ID must be matched there.
     */
    String COL_ID = BaseColumns._ID;

    String COL_CORP_ID = "e_corp_id";

    String COL_USER_ID = "e_user_id";

    String COL_NAME = "e_name";

    String COL_PERSON_TYPE = "e_person_type";

    String COL_PERSON_TYPE_DESC = "e_person_type_desc";

    String COL_POSITION = "e_position";

    String COL_DEPARTMENT = "e_department";

    String COL_MOBILE = "e_mobile";

    String COL_EMAIL = "e_email";

    String COL_CARD_AVATAR = "e_card_avatar";

    String COL_LM = "e_lm";

    String COL_DATA_CODE = "e_data_code";

    String COL_ATTR = "e_attr";

    String COL_LOCAL_UPDATE_TIME = "e_local_update_time";

    String COL_STATUS = "e_status";

    String COL_ORDER = "e_order";

    String COL_CONTACT_TREE_FLAG = "e_contact_tree_flag";

    String COL_MEDALS = "e_medals";

    String COL_TOP_MGR = "e_topMgr";

    String COL_EMAIL2 = "e_email2";

    String COL_ORG_CHAIN_NAME = "e_org_chain_name";

    String COL_ORG_CHAIN_NAME_LANG = "e_org_chain_name_lang";

    String TALENT_PROFILE_TABLE = "talent_profile";

    long VERSION = 304L;
}
