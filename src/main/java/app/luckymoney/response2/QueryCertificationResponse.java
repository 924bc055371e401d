/*
 * Parses the certification query reply. The nested status block sets the inherited code and
 * errorMsg, then seven top-level string keys are copied into a new CertificationResult. The
 * constructor parses at once, and isSuccess and isAuthFailed then classify the reply by the parsed
 * code alone.
 */
package app.luckymoney.response2;

import android.text.TextUtils;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.CertificationResult;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询认证信息接口的返回
 */

public class QueryCertificationResponse extends LuckyMoneyHttpBaseResponse {

    public static final String NAME = "QueryCertificationResponse";

    /**
     * 查询认证信息接口返回的对象
     */
    public CertificationResult certificationResult;

    /**
     * Empty or null content skips parsing, so certificationResult stays null and the code is
     * whatever the base class starts with.
     */
    public QueryCertificationResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            parseResponse(content);
        }
    }

    @Override
    public void parseResponse(String content) {

        try {
            JSONObject json = new JSONObject(content);

            String statusJsonStr = readString(json, "status");
            if (!TextUtils.isEmpty(statusJsonStr)) {
                JSONObject statusJson = new JSONObject(statusJsonStr);
                code = LmChannelCode.parse(readInt(statusJson, "code"));
                errorMsg = readString(statusJson, "msg");
            }

            // Built only after the status block parses; if the status text is not valid JSON, the
            // exception skips this and the result stays null. optString gives an empty string for
            // a missing key, so each setter receives a non-null value.
            certificationResult = new CertificationResult();
            certificationResult.setAuth_state(json.optString("auth_state"));
            certificationResult.setIs_auth(json.optString("is_auth"));
            certificationResult.setHas_pc_pwd(json.optString("has_pc_pwd"));
            certificationResult.setHas_mobile_pwd(json.optString("has_mobile_pwd"));
            certificationResult.setMobile_pwd_time(json.optString("mobile_pwd_time"));
            certificationResult.setService_type(json.optString("service_type"));
            certificationResult.setSp_no(json.optString("sp_no"));

        } catch (JSONException e) {
            LogUtil.lme(getTypeName(), "createResponse error", e);
        }
    }

    /**
     * 实名认证失败
     *
     * @return 是否实名认证失败
     */
    public boolean isAuthFailed() {
        // True for exactly three real-name failure codes: failed, not existing, or error; any
        // other code, success included, gives false.
        return getCode() == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_FAIL
                || getCode() == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_NOT_EXIST
                || getCode() == LmChannelCode.RESULT_CLIENT_TRUE_NAME_AUTH_ERROR;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    public CertificationResult getCertificationResult() {
        return certificationResult;
    }

    /**
     * 是否请求成功
     *
     * @return 返回表示是否成功
     */
    public Boolean isSuccess() {
        // A boxed Boolean made from a primitive comparison, so it is never null.
        return getCode() == LmChannelCode.RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "QueryCertificationResponse{" +
                "result=" + certificationResult +
                "} " + super.toString();
    }
}
