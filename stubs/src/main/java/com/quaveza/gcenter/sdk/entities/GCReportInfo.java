package com.quaveza.gcenter.sdk.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game-center SDK's role report: the values set, in the order they were set. */
public class GCReportInfo {
    private final Map<String, String> mValues;

    private GCReportInfo(Map<String, String> values) {
        mValues = values;
    }

    @Override
    public String toString() {
        return "GCReportInfo" + mValues;
    }

    public static class Builder {
        private final Map<String, String> mValues = new LinkedHashMap<>();

        private Builder set(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Builder setInfoType(String value) { return set("infoType", value); }
        public Builder setRoleID(String value) { return set("roleID", value); }
        public Builder setRoleName(String value) { return set("roleName", value); }
        public Builder setRoleLevel(String value) { return set("roleLevel", value); }
        public Builder setVipLevel(String value) { return set("vipLevel", value); }
        public Builder setServerID(String value) { return set("serverID", value); }
        public Builder setServerName(String value) { return set("serverName", value); }
        public Builder setSectID(String value) { return set("sectID", value); }
        public Builder setSectName(String value) { return set("sectName", value); }
        public Builder setRoleCreateTime(String value) { return set("roleCreateTime", value); }
        public Builder setRoleLevelUpTime(String value) { return set("roleLevelUpTime", value); }
        public Builder setExtension(String value) { return set("extension", value); }
        public Builder setUserId(String value) { return set("userId", value); }
        public Builder setOpenId(String value) { return set("openId", value); }

        public GCReportInfo build() {
            return new GCReportInfo(new LinkedHashMap<>(mValues));
        }
    }
}
