// Stand-in for ZHConverter (com.spreada.utils.chinese), written for this app.
// Converts between Traditional and Simplified Chinese by handing on to the nobodxbodon
// zhconverter jar (package com.github.nobodxbodon.zhconverter). Its class, enum and method
// names are Chinese and are written below as unicode escapes: the class "jianfan zhuanhuan lei"
// (simplified/traditional converter), its enum "mubiao" (target) with "fanti" (traditional)
// and "jianti" (simplified), and the static method "zhuanhuan" (convert).
package com.spreada.utils.chinese;

import com.github.nobodxbodon.zhconverter.\u7b80\u7e41\u8f6c\u6362\u7c7b;

public class ZHConverter {
    /** Convert to Traditional Chinese. */
    public static final int TRADITIONAL = 0;
    /** Convert to Simplified Chinese. */
    public static final int SIMPLIFIED = 1;

    private static final ZHConverter[] INSTANCES = new ZHConverter[2];

    private final \u7b80\u7e41\u8f6c\u6362\u7c7b.\u76ee\u6807 mTarget;

    private ZHConverter(int converterType) {
        mTarget = converterType == TRADITIONAL
                ? \u7b80\u7e41\u8f6c\u6362\u7c7b.\u76ee\u6807.\u7e41\u4f53
                : \u7b80\u7e41\u8f6c\u6362\u7c7b.\u76ee\u6807.\u7b80\u4f53;
    }

    /** {@code converterType} is TRADITIONAL (0) or SIMPLIFIED (1). */
    public static synchronized ZHConverter getInstance(int converterType) {
        int i = converterType == TRADITIONAL ? TRADITIONAL : SIMPLIFIED;
        if (INSTANCES[i] == null) INSTANCES[i] = new ZHConverter(i);
        return INSTANCES[i];
    }

    public String convert(String in) {
        if (in == null || in.length() == 0) return in;
        return \u7b80\u7e41\u8f6c\u6362\u7c7b.\u8f6c\u6362(in, mTarget);
    }
}
