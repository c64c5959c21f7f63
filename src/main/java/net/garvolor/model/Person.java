package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;
import net.garvolor.model.user.UserInfo;

@Data
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String loginName;
    private String tenantId;
    private String avator;

    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setPersonId(id);
        userInfo.setName(name);
        userInfo.setLoginName(loginName);
        userInfo.setTenantId(tenantId);
        userInfo.setAvator(avator);
        return userInfo;
    }
}
