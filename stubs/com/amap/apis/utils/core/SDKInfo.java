// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the name and version of an SDK module.
package com.amap.apis.utils.core;

public class SDKInfo {
    private final String product;
    private final String version;
    private final String userAgent;
    private final String[] packages;

    private SDKInfo(Builder builder) {
        product = builder.product;
        version = builder.version;
        userAgent = builder.userAgent;
        packages = builder.packages;
    }

    public static class Builder {
        private final String product;
        private final String version;
        private final String userAgent;
        private String[] packages;

        public Builder(String product, String version, String userAgent) {
            this.product = product;
            this.version = version;
            this.userAgent = userAgent;
        }

        public Builder packages(String[] packages) {
            this.packages = packages;
            return this;
        }

        public SDKInfo build() throws AMapCoreException {
            if (product == null || version == null) {
                throw new AMapCoreException("sdk info incomplete");
            }
            return new SDKInfo(this);
        }
    }
}
