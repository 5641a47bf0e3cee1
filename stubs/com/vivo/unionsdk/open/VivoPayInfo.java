// Stand-in for the vivo game SDK's payment order: it keeps the values its builder is given.
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each builder setter stores its value in an insertion-ordered map under a fixed key, with a
 * repeated setter overwriting the earlier value, and build hands back the one instance the builder
 * fills.
 */
public class VivoPayInfo {
    final Map<String, String> values = new LinkedHashMap<>();

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder put(String key, String value) {
            info.values.put(key, value);
            return this;
        }

        public Builder setAppId(String value) { return put("appId", value); }
        public Builder setCpOrderNo(String value) { return put("cpOrderNo", value); }
        public Builder setExtInfo(String value) { return put("extInfo", value); }
        public Builder setNotifyUrl(String value) { return put("notifyUrl", value); }
        public Builder setOrderAmount(String value) { return put("orderAmount", value); }
        public Builder setProductDesc(String value) { return put("productDesc", value); }
        public Builder setProductName(String value) { return put("productName", value); }
        public Builder setBalance(String value) { return put("balance", value); }
        public Builder setVipLevel(String value) { return put("vipLevel", value); }
        public Builder setRoleLevel(String value) { return put("roleLevel", value); }
        public Builder setParty(String value) { return put("party", value); }
        public Builder setRoleId(String value) { return put("roleId", value); }
        public Builder setRoleName(String value) { return put("roleName", value); }
        public Builder setServerName(String value) { return put("serverName", value); }
        public Builder setVivoSignature(String value) { return put("vivoSignature", value); }
        public Builder setExtUid(String value) { return put("extUid", value); }

        public VivoPayInfo build() {
            return info;
        }
    }
}
