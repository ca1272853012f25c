/*
 * Collects the customer-service page parameters for one player in a private map under fixed
 * snake_case keys. Each value is set through a chainable setter that returns this, and read back
 * through a getter that casts the stored value to String. The app key is kept in its own field
 * rather than the map, so getParams never includes it. getParams hands out a fresh copy, so
 * changes to the returned map do not reach this object, and later setter calls do not change a
 * copy already taken.
 */
package garmevik.yd.platform.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服信息，由游戏填写后传给 GarmeVikPlatform.showKefu；参数名即客服页面的参数名
 */
public class GarmeVikKefuInfo {
    /**
     * Keyed by page parameter name. Setting the same field twice overwrites the earlier value, and
     * a null argument is stored as a null value, so the key still appears in getParams.
     */
    private final Map<String, Object> params = new HashMap<>();
    private String kefuAppkey;

    public GarmeVikKefuInfo setProjectId(String projectId) {
        params.put("project_id", projectId);
        return this;
    }

    /**
     * Returns null when setProjectId was never called; the cast cannot fail because only the
     * setters put values, and they store only Strings.
     */
    public String getProjectId() {
        return (String) params.get("project_id");
    }

    public GarmeVikKefuInfo setPlatform(String platform) {
        params.put("platform", platform);
        return this;
    }

    public String getPlatform() {
        return (String) params.get("platform");
    }

    public GarmeVikKefuInfo setOpenId(String openId) {
        // The key is "openid" with no underscore, unlike the other two-word keys such as
        // "role_id".
        params.put("openid", openId);
        return this;
    }

    public String getOpenId() {
        return (String) params.get("openid");
    }

    public GarmeVikKefuInfo setServerId(String serverId) {
        params.put("server_id", serverId);
        return this;
    }

    public String getServerId() {
        return (String) params.get("server_id");
    }

    public GarmeVikKefuInfo setServerName(String serverName) {
        params.put("server_name", serverName);
        return this;
    }

    public String getServerName() {
        return (String) params.get("server_name");
    }

    public GarmeVikKefuInfo setRoleId(String roleId) {
        params.put("role_id", roleId);
        return this;
    }

    public String getRoleId() {
        return (String) params.get("role_id");
    }

    public GarmeVikKefuInfo setRoleName(String roleName) {
        params.put("role_name", roleName);
        return this;
    }

    public String getRoleName() {
        return (String) params.get("role_name");
    }

    public GarmeVikKefuInfo setRoleLevel(String roleLevel) {
        params.put("role_level", roleLevel);
        return this;
    }

    public String getRoleLevel() {
        return (String) params.get("role_level");
    }

    public GarmeVikKefuInfo setRolePhoto(String rolePhoto) {
        params.put("role_photo", rolePhoto);
        return this;
    }

    public String getRolePhoto() {
        return (String) params.get("role_photo");
    }

    public GarmeVikKefuInfo setTotalMoney(String totalMoney) {
        params.put("total_money", totalMoney);
        return this;
    }

    public String getTotalMoney() {
        return (String) params.get("total_money");
    }

    public GarmeVikKefuInfo setDeviceNum(String deviceNum) {
        params.put("device_num", deviceNum);
        return this;
    }

    public String getDeviceNum() {
        return (String) params.get("device_num");
    }

    public GarmeVikKefuInfo setDeviceOs(String deviceOs) {
        params.put("device_os", deviceOs);
        return this;
    }

    public String getDeviceOs() {
        return (String) params.get("device_os");
    }

    public GarmeVikKefuInfo setDeviceInfo(String deviceInfo) {
        params.put("device_info", deviceInfo);
        return this;
    }

    public String getDeviceInfo() {
        return (String) params.get("device_info");
    }

    public GarmeVikKefuInfo setGameVersion(String gameVersion) {
        params.put("game_version", gameVersion);
        return this;
    }

    public String getGameVersion() {
        return (String) params.get("game_version");
    }

    public GarmeVikKefuInfo setLanguage(String language) {
        params.put("language", language);
        return this;
    }

    public String getLanguage() {
        return (String) params.get("language");
    }

    public GarmeVikKefuInfo setKefuAppkey(String kefuAppkey) {
        // Stored outside params, so it is never handed out as a page parameter through getParams.
        this.kefuAppkey = kefuAppkey;
        return this;
    }

    public String getKefuAppkey() {
        return kefuAppkey;
    }

    //客服页面参数（不含签名）
    public Map<String, Object> getParams() {
        // A shallow copy; a HashMap keeps no set order, so the entries come back in no fixed
        // order.
        return new HashMap<>(params);
    }
}
