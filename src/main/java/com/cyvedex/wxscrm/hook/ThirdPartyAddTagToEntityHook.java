/*
 * Contract for applying behavior tags to an entity identified by openId and unionId.
 */
package com.cyvedex.wxscrm.hook;

import com.cyvedex.wxscrm.domain.BehaviorTag;

import java.util.List;

/**
 * 给第三方实体添加标签的钩子
 *
 */
public interface ThirdPartyAddTagToEntityHook {
    void addTag(String appId, String openId, String unionId, List<BehaviorTag> behaviorTags);
}
