package com.cyvedex.wx.component;

import java.util.List;

/** Told when customers (by unionid) join a customer group chat of these members. */
public interface CustomerJoinGroupHook {

    void joinWithUnionId(List<String> unionIdList, List<String> wxUserIdList, String chatId, String appId);
}
