// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
// A signed-in user and the profile details the app reads.
package com.baidu.frontia;

public class FrontiaUser {
    public enum SEX { MAN, WOMAN, UNKNOWN }

    public static class FrontiaUserDetail {
        private String name, headUrl, birthday, city, province;
        private SEX sex = SEX.UNKNOWN;

        public String getName() { return name; }
        public String getHeadUrl() { return headUrl; }
        public String getBirthday() { return birthday; }
        public SEX getSex() { return sex; }
        public String getCity() { return city; }
        public String getProvince() { return province; }
    }
}
