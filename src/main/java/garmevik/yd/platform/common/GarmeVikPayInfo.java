/*
 * Carries one order as public String fields that the game sets directly; every field except amount
 * also has a getter that returns it as is, so amount can only be read from the field.
 */
package garmevik.yd.platform.common;

/**
 * 游戏下单信息，由游戏填写后传给 GarmeVikPlatform.pay
 */
public class GarmeVikPayInfo {
    public String userId;
    public String goodsId;
    public String goodsName;
    /**
     * Held as a String, so any number format is left to the caller.
     */
    public String amount;
    public String gameTradeNo;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public String getUserId() {
        return userId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
