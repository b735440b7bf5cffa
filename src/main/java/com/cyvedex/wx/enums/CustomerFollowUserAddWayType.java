package com.cyvedex.wx.enums;

/**
 * How a customer came to a member: the add_way codes of WeChat Work, and the local ways a customer enters the
 * high-seas pool.
 */
public enum CustomerFollowUserAddWayType {
    UNKNOWN(0, "未知来源"),
    QRCODE(1, "扫描二维码"),
    SEARCH_MOBILE(2, "搜索手机号"),
    BUSINESS_CARD(3, "名片分享"),
    GROUP_CHAT(4, "群聊"),
    MOBILE_ADDRESS_BOOK(5, "手机通讯录"),
    WECHAT_CONTACTS(6, "微信联系人"),
    WECHAT_FRIEND_APPLY(7, "来自微信的添加好友申请"),
    THIRD_PARTY_APP(8, "安装第三方应用时自动添加的客服人员"),
    SEARCH_EMAIL(9, "搜索邮箱"),
    VIDEO_ACCOUNT(10, "视频号添加"),
    INTERNAL_SHARE(201, "内部成员共享"),
    ADMIN_ASSIGN(202, "管理员/负责人分配"),
    BACKGROUND_ENTRY(1001, "后台录入"),
    BATCH_IMPORT(1002, "批量导入");

    private final int value;
    private final String desc;

    CustomerFollowUserAddWayType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int value() {
        return value;
    }

    public String desc() {
        return desc;
    }

    /** The description of the code, or null for an unknown or missing code. */
    public static String getDesc(Integer value) {
        if (value != null) {
            for (CustomerFollowUserAddWayType type : values()) {
                if (type.value == value) {
                    return type.desc;
                }
            }
        }
        return null;
    }
}
