package com.u8.sdk;

/**
 * Stand-in for the U8 channel SDK's role report (com.u8.sdk.UserExtraData) that the game submits
 * on role events.
 */
public class UserExtraData {

    /**
     * Only dataType and roleID can be read back here, unlike the SDK's class, which has a getter
     * for each field.
     */
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
