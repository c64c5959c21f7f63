/*
 * Person model with contact, identity and profile fields; toUserInfo reduces it to the few fields
 * a UserInfo needs.
 */
package net.garvolor.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import net.garvolor.model.user.UserInfo;

@Data
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String loginName;
    private String dn;
    private String parentID;
    private String tenantID;
    private String email;
    private String mobile;
    private Integer sex;
    private String avator;
    /**
     * Starts false, so an unset flag reads as not a tenant manager.
     */
    private Boolean tenantManager = false;
    private Integer tabIndex;
    private Integer maritalStatus;
    private String homeAddress;
    private String homePhone;
    private String IDNum;
    private String IDType;
    private String country;
    private String education;
    private String city;
    private String policitalStatus;
    private String professional;
    private String province;
    private String photo;
    private byte[] sign;
    private Date worktime;
    private Date birthday;

    /**
     * Copies only id, name, loginName, tenantID and avator into a new UserInfo; everything else,
     * such as email or parentID, is dropped.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setPersonId(id);
        userInfo.setName(name);
        userInfo.setLoginName(loginName);
        userInfo.setTenantId(tenantID);
        userInfo.setAvator(avator);
        return userInfo;
    }
}
