// Stand-in for com.baidu.security.struct.SubjectInfo (security SDK): the subject of a certificate request.
package com.baidu.security.struct;

public class SubjectInfo {
    public String commonName;
    public String organization;
    public String organizationUnit;
    public String country;
    public String email;
}
