-- Tables of the com.cyvedex.wxscrm entities (com.cyvedex.wxscrm.domain.**): one per @Table, columns the
-- snake_case of the mapped fields (inherited ones included).

-- AppPersonage
CREATE TABLE IF NOT EXISTS `app_personage` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `sex` varchar(255),
    `age` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCard
CREATE TABLE IF NOT EXISTS `crop_business_card` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `user_id` varchar(255),
    `company_id` varchar(255),
    `company` varchar(255),
    `company_logo` text,
    `name` varchar(255),
    `avatar` text,
    `position` varchar(255),
    `email` varchar(255),
    `phone` varchar(255),
    `address` varchar(255),
    `config_id` varchar(255),
    `server_id` varchar(255),
    `sort_number` int,
    `is_default` tinyint(1),
    `view_person_quantity` int,
    `collect_quantity` int,
    `phrase_quantity` int,
    `top_quantity` int,
    `hide_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardIntroduction
CREATE TABLE IF NOT EXISTS `crop_business_card_introduction` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `company_id` varchar(255),
    `user_id` varchar(255),
    `slogan` varchar(255),
    `education_experience` longtext,
    `images` longtext,
    `video_cover` text,
    `video_id` varchar(255),
    `video_url` text,
    `server_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardIntroductionPpt
CREATE TABLE IF NOT EXISTS `crop_business_card_introduction_ppt` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `user_id` varchar(255),
    `name` varchar(255),
    `url` text,
    `slide_images` longtext,
    `server_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardQrcode
CREATE TABLE IF NOT EXISTS `crop_business_card_qrcode` (
    `id` varchar(64) NOT NULL,
    `business_card_id` varchar(255),
    `user_id` varchar(255),
    `type` varchar(255),
    `page` text,
    `scene` text,
    `target_id` varchar(255),
    `target_type` varchar(255),
    `url` text,
    `server_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardUser
CREATE TABLE IF NOT EXISTS `crop_business_card_user` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `user_id` varchar(255),
    `name` varchar(255),
    `avatar` text,
    `sort_number` int,
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCompany
CREATE TABLE IF NOT EXISTS `crop_company` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `logo` text,
    `cover` text,
    `address` varchar(255),
    `tel` varchar(255),
    `introduction` longtext,
    `images` longtext,
    `video_cover` text,
    `video_id` varchar(255),
    `video_url` text,
    `server_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCompanyIntroductionPpt
CREATE TABLE IF NOT EXISTS `crop_company_introduction_ppt` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `company_id` varchar(255),
    `name` varchar(255),
    `url` text,
    `slide_images` longtext,
    `server_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCompanyPosterTemplate
CREATE TABLE IF NOT EXISTS `crop_company_poster_template` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `background` text,
    `width` int,
    `height` int,
    `qrcode_size` int,
    `qrcode_offset_x` int,
    `qrcode_offset_y` int,
    `server_id` varchar(255),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationGrowth
CREATE TABLE IF NOT EXISTS `crop_conversation_growth` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(64),
    `conversation_quantity` int,
    `message_quantity` int,
    `customer_conversation_quantity` int,
    `replied_customer_conversation_quantity` int,
    `avg_first_reply_speed` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationGrowthByUser
CREATE TABLE IF NOT EXISTS `crop_conversation_growth_by_user` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(64),
    `wx_user_id` varchar(255),
    `conversation_quantity` int,
    `message_quantity` int,
    `customer_conversation_quantity` int,
    `replied_customer_conversation_quantity` int,
    `avg_first_reply_speed` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationMessageTime
CREATE TABLE IF NOT EXISTS `crop_conversation_message_time` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `user_id` varchar(255),
    `user_type` varchar(255),
    `action` varchar(255),
    `scope` varchar(255),
    `time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationSensitiveMessageConfig
CREATE TABLE IF NOT EXISTS `crop_conversation_sensitive_message_config` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `crop_id` varchar(255),
    `frequency` varchar(255),
    `status` varchar(255),
    `user_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCustomerBelongToBusinessCard
CREATE TABLE IF NOT EXISTS `crop_customer_belong_to_business_card` (
    `id` varchar(64) NOT NULL,
    `union_id` varchar(255),
    `customer_id` varchar(255),
    `business_card_id` varchar(255),
    `user_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCustomerGrowth
CREATE TABLE IF NOT EXISTS `crop_customer_growth` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(64),
    `total` int,
    `add` int,
    `request` int,
    `deleted` int,
    `delete` int,
    `net_delete` int,
    `net_growth` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCustomerGrowthByUser
CREATE TABLE IF NOT EXISTS `crop_customer_growth_by_user` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(64),
    `wx_user_id` varchar(255),
    `total` int,
    `add` int,
    `request` int,
    `deleted` int,
    `delete` int,
    `net_delete` int,
    `net_growth` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropGroupGrowth
CREATE TABLE IF NOT EXISTS `crop_group_growth` (
    `id` varchar(64) NOT NULL,
    `day` varchar(255),
    `app_id` varchar(64),
    `total` int,
    `join` int,
    `quit` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropMomentsUser
CREATE TABLE IF NOT EXISTS `crop_moments_user` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `user_id` varchar(255),
    `name` varchar(255),
    `avatar` text,
    `sort_number` int,
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropUserStore
CREATE TABLE IF NOT EXISTS `crop_user_store` (
    `id` varchar(64) NOT NULL,
    `store_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBindMember
CREATE TABLE IF NOT EXISTS `customer_bind_member` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `user_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueProfile
CREATE TABLE IF NOT EXISTS `customer_clue_profile` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `appellation` varchar(255),
    `head_image` text,
    `remark` longtext,
    `phone` varchar(255),
    `company` varchar(255),
    `position` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerGroupCouponRule
CREATE TABLE IF NOT EXISTS `customer_group_coupon_rule` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `coupon_rule_id` varchar(255),
    `rule_name` varchar(255),
    `chat_id` varchar(255),
    `start_time` datetime,
    `end_time` datetime,
    `status` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FriendUser
CREATE TABLE IF NOT EXISTS `friend_user` (
    `id` varchar(64) NOT NULL,
    `friend_id` varchar(255),
    `user_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialPosterSubStyle
CREATE TABLE IF NOT EXISTS `material_poster_sub_style` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `width` varchar(255),
    `height` varchar(255),
    `left` varchar(255),
    `top` varchar(255),
    `font_size` varchar(255),
    `font_weight` varchar(255),
    `font_style` varchar(255),
    `letter_spacing` varchar(255),
    `line_height` varchar(255),
    `text_align` varchar(255),
    `color` varchar(255),
    `background` text,
    `border_radius` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialSearchWord
CREATE TABLE IF NOT EXISTS `material_search_word` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MomentsConfig
CREATE TABLE IF NOT EXISTS `moments_config` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `user_id` varchar(255),
    `cover_url` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- NewActivity
CREATE TABLE IF NOT EXISTS `new_activity` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `title` varchar(255),
    `type` varchar(255),
    `status` varchar(255),
    `start_time` varchar(255),
    `end_time` varchar(255),
    `activity_words` longtext,
    `img_url` text,
    `link` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ActionTrace
CREATE TABLE IF NOT EXISTS `scrm_action_trace` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `code` varchar(255),
    `name` varchar(255),
    `api_url` text,
    `time` bigint,
    `params` longtext,
    `content` longtext,
    `link` text,
    `identity` varchar(255),
    `auth_type` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SysAppUserVolume
CREATE TABLE IF NOT EXISTS `scrm_app_user_volume` (
    `app_id` varchar(64),
    `volume` int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- BehaviorTag
CREATE TABLE IF NOT EXISTS `scrm_behavior_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `group_id` varchar(255),
    `name` varchar(255),
    `score` bigint,
    `sequence` bigint,
    `wx_tag_id` varchar(255),
    `wx_tag_time` bigint,
    `third_party_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- BehaviorTagGroup
CREATE TABLE IF NOT EXISTS `scrm_behavior_tag_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `sequence` bigint,
    `wx_group_id` varchar(255),
    `wx_group_time` bigint,
    `third_party_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- BusinessBelongBehaviorTag
CREATE TABLE IF NOT EXISTS `scrm_business_belong_behavior_tag` (
    `id` varchar(64) NOT NULL,
    `business_id` varchar(255),
    `behavior_tag_id` varchar(255),
    `score` bigint,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardHide
CREATE TABLE IF NOT EXISTS `scrm_business_card_hide` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `member_id` varchar(255),
    `business_card_id` varchar(255),
    `create_time` datetime,
    `union_id` varchar(255),
    `head_image` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardPhrase
CREATE TABLE IF NOT EXISTS `scrm_business_card_phrase` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `member_id` varchar(255),
    `business_card_id` varchar(255),
    `create_time` datetime,
    `head_image` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardSave
CREATE TABLE IF NOT EXISTS `scrm_business_card_save` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `member_id` varchar(255),
    `business_card_id` varchar(255),
    `user_id` varchar(255),
    `company_id` varchar(255),
    `create_time` datetime,
    `union_id` varchar(255),
    `head_image` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardStorationConfig
CREATE TABLE IF NOT EXISTS `scrm_business_card_storation_config` (
    `id` varchar(64) NOT NULL,
    `server_id` varchar(255),
    `server_alias` varchar(255),
    `ppt_slide_images_zip_dir` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardTag
CREATE TABLE IF NOT EXISTS `scrm_business_card_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `phrase_quantity` int,
    `user_id` varchar(255),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardTagPhrase
CREATE TABLE IF NOT EXISTS `scrm_business_card_tag_phrase` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `member_id` varchar(255),
    `business_card_tag_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardTop
CREATE TABLE IF NOT EXISTS `scrm_business_card_top` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `member_id` varchar(255),
    `business_card_id` varchar(255),
    `create_time` datetime,
    `union_id` varchar(255),
    `head_image` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropBusinessCardView
CREATE TABLE IF NOT EXISTS `scrm_business_card_view` (
    `id` varchar(64) NOT NULL,
    `business_card_id` varchar(255),
    `member_id` varchar(255),
    `head_image` text,
    `union_id` varchar(255),
    `company_id` varchar(255),
    `app_id` varchar(64),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ClaimRecord
CREATE TABLE IF NOT EXISTS `scrm_claim_record` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `pool_customer_id` varchar(255),
    `crop_user_id` varchar(255),
    `claim_time` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCompanyPoster
CREATE TABLE IF NOT EXISTS `scrm_company_poster` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `background` text,
    `width` int,
    `height` int,
    `qrcode_size` int,
    `qrcode_offset_x` int,
    `qrcode_offset_y` int,
    `company_id` varchar(255),
    `server_id` varchar(255),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropCompanyTag
CREATE TABLE IF NOT EXISTS `scrm_company_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `phrase_quantity` int,
    `company_id` varchar(255),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversation
CREATE TABLE IF NOT EXISTS `scrm_crop_conversation` (
    `id` varchar(64) NOT NULL,
    `last_message_time` datetime,
    `last_message` longtext,
    `type` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationConfig
CREATE TABLE IF NOT EXISTS `scrm_crop_conversation_config` (
    `id` varchar(64) NOT NULL,
    `server_id` varchar(255),
    `server_alias` varchar(255),
    `temp_file_dir` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationCover
CREATE TABLE IF NOT EXISTS `scrm_crop_conversation_cover` (
    `id` varchar(64) NOT NULL,
    `crop_id` varchar(255),
    `conversation_id` varchar(255),
    `view_user_id` varchar(255),
    `other_user_id` varchar(255),
    `cover` text,
    `other_user_type` varchar(255),
    `name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationMessage
CREATE TABLE IF NOT EXISTS `scrm_crop_conversation_message` (
    `id` varchar(64) NOT NULL,
    `crop_id` varchar(255),
    `sequence` bigint,
    `message_type` varchar(255),
    `action` varchar(255),
    `from` varchar(255),
    `from_user_type` varchar(255),
    `file_id` text,
    `file_url` text,
    `server_id` varchar(255),
    `file_info` longtext,
    `file_md5` varchar(255),
    `to_list` longtext,
    `room_id` varchar(255),
    `message_stamp` bigint,
    `message_time` datetime,
    `content` longtext,
    `conversation_type` varchar(255),
    `conversation_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationSensitiveMessage
CREATE TABLE IF NOT EXISTS `scrm_crop_conversation_sensitive_message` (
    `id` varchar(64) NOT NULL,
    `conversation_id` varchar(255),
    `conversation_type` varchar(255),
    `conversation_name` varchar(255),
    `content` longtext,
    `from_user_id` varchar(255),
    `from_user_avatar` text,
    `from_user_type` varchar(255),
    `from_user_name` varchar(255),
    `to_user_id` varchar(255),
    `to_user_type` varchar(255),
    `to_user_avatar` text,
    `message_id` varchar(255),
    `sequence` bigint,
    `create_time` datetime,
    `sensitive_words` longtext,
    `app_id` varchar(64),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropNo
CREATE TABLE IF NOT EXISTS `scrm_crop_no` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `company` varchar(255),
    `avatar` text,
    `gender` int,
    `dept` varchar(255),
    `position` varchar(255),
    `mobile` varchar(255),
    `describe` varchar(255),
    `mail` varchar(255),
    `is_activated` tinyint(1),
    `status` int,
    `external_qrcode` text,
    `crop_app_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropNoBelongGroup
CREATE TABLE IF NOT EXISTS `scrm_crop_no_belong_group` (
    `id` varchar(64) NOT NULL,
    `crop_no_id` varchar(255),
    `group_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropNoGroup
CREATE TABLE IF NOT EXISTS `scrm_crop_no_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `describe` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Customer
CREATE TABLE IF NOT EXISTS `scrm_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `avatar` text,
    `type` int,
    `gender` int,
    `position` varchar(255),
    `mobile` varchar(255),
    `birthday` varchar(255),
    `customer_type` varchar(255),
    `status` int,
    `email` varchar(255),
    `remarks` longtext,
    `description` longtext,
    `last_send_time` datetime,
    `month_send_quantity` int,
    `category_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerAddNewRecord
CREATE TABLE IF NOT EXISTS `scrm_customer_add_new_record` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `external_user_id` varchar(255),
    `user_id` varchar(255),
    `day` varchar(255),
    `app_id` varchar(64),
    `activity_id` varchar(255),
    `is_new` tinyint(1),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBelongBehaviorTag
CREATE TABLE IF NOT EXISTS `scrm_customer_belong_behavior_tag` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `behavior_tag_id` varchar(255),
    `score` bigint,
    `quantity` bigint,
    `app_id` varchar(64),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBelongBehaviorTagItem
CREATE TABLE IF NOT EXISTS `scrm_customer_belong_behavior_tag_item` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `customer_id` varchar(255),
    `behavior_tag_id` varchar(255),
    `business_id` varchar(255),
    `every_id` varchar(255),
    `score` bigint,
    `customer_belong_behavior_tag_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBelongExternalProfile
CREATE TABLE IF NOT EXISTS `scrm_customer_belong_external_profile` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `name` varchar(255),
    `value` text,
    `sequence` int,
    `customer_id` varchar(255),
    `external_profile_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBelongGroup
CREATE TABLE IF NOT EXISTS `scrm_customer_belong_group` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `group_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerBelongPersonalTag
CREATE TABLE IF NOT EXISTS `scrm_customer_belong_personal_tag` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `tag_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerCategory
CREATE TABLE IF NOT EXISTS `scrm_customer_category` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `icon` text,
    `server_id` varchar(255),
    `sort_number` int,
    `is_default` tinyint(1),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClue
CREATE TABLE IF NOT EXISTS `scrm_customer_clue` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `transfer_status` varchar(255),
    `follow_status` varchar(255),
    `create_by_user_id` varchar(255),
    `customer_id` varchar(255),
    `wx_customer_id` varchar(255),
    `transfer_time` datetime,
    `customer_identity_id` varchar(255),
    `customer_identity_type` varchar(255),
    `customer_clue_source_id` varchar(255),
    `customer_clue_source_type` varchar(255),
    `customer_clue_source_name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueActionData
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_action_data` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `visit_quantity` int,
    `share_quantity` int,
    `visit_article_quantity` int,
    `update_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueAddByUser
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_add_by_user` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `customer_clue_id` varchar(255),
    `update_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueFollow
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_follow` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `customer_clue_id` varchar(255),
    `operator` varchar(255),
    `content` longtext,
    `synchronize_status` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueInvitedByUser
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_invited_by_user` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `customer_clue_id` varchar(255),
    `update_time` datetime,
    `app_id` varchar(64),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueMaterialData
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_material_data` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `visit_quantity` int,
    `today_visit_quantity` int,
    `share_quantity` int,
    `customer_clue_quantity` int,
    `customer_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueSource
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_source` (
    `id` varchar(64) NOT NULL,
    `material_id` varchar(255),
    `material_type` varchar(255),
    `user_identity_id` varchar(255),
    `user_identity_type` varchar(255),
    `create_time` datetime,
    `id_path` text,
    `level` int,
    `app_id` varchar(64),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueSourceAction
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_source_action` (
    `id` varchar(64) NOT NULL,
    `type` varchar(255),
    `create_time` datetime,
    `customer_clue_id` varchar(255),
    `customer_clue_source_id` varchar(255),
    `material_id` varchar(255),
    `material_type` varchar(255),
    `app_id` varchar(64),
    `level` int,
    `content` longtext,
    `create_by_user_id` varchar(255),
    `synchronize_status` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueSourceAppDataByDay
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_source_app_data_by_day` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `day` varchar(255),
    `visit_quantity` int,
    `share_quantity` int,
    `customer_clue_quantity` int,
    `customer_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueSourceData
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_source_data` (
    `id` varchar(64) NOT NULL,
    `visit_quantity` int,
    `share_quantity` int,
    `customer_clue_quantity` int,
    `customer_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueSourceDataByDay
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_source_data_by_day` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `day` varchar(255),
    `visit_quantity` int,
    `share_quantity` int,
    `customer_clue_quantity` int,
    `customer_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerClueTransferToCustomer
CREATE TABLE IF NOT EXISTS `scrm_customer_clue_transfer_to_customer` (
    `customer_clue_id` varchar(255),
    `user_id` varchar(255),
    `day` varchar(255),
    `app_id` varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerExternalProfile
CREATE TABLE IF NOT EXISTS `scrm_customer_external_profile` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `classify` int,
    `type` varchar(255),
    `is_enabled` tinyint(1),
    `sequence` int,
    `is_immutable` tinyint(1),
    `default_profile_id` varchar(255),
    `option_name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerFollowRecord
CREATE TABLE IF NOT EXISTS `scrm_customer_follow_record` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` int,
    `open_id` varchar(255),
    `customer_id` varchar(255),
    `content` longtext,
    `create_by` varchar(255),
    `user_by` varchar(255),
    `identity_id` varchar(255),
    `action_trace_id` varchar(255),
    `visitor_type` int,
    `category` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerGroup
CREATE TABLE IF NOT EXISTS `scrm_customer_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `describe` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerLifeCycle
CREATE TABLE IF NOT EXISTS `scrm_customer_life_cycle` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `sort_no` int,
    `cycle_name` varchar(255),
    `cycle_description` longtext,
    `customer_stay_time` int,
    `customer_remind_time` varchar(255),
    `admin_stay_time` int,
    `admin_remind_time` varchar(255),
    `notice_admin` varchar(255),
    `category_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerLifeCycleFollowDaily
CREATE TABLE IF NOT EXISTS `scrm_customer_life_cycle_follow_daily` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `life_cycle_id` varchar(255),
    `follow_user_id` varchar(255),
    `last_follow_time` datetime,
    `day` varchar(255),
    `app_id` varchar(64),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CustomerLifeCycleToUser
CREATE TABLE IF NOT EXISTS `scrm_customer_life_cycle_to_user` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `customer_life_cycle_id` varchar(255),
    `last_time` datetime,
    `last_user_id` varchar(255),
    `divide_time` datetime,
    `app_id` varchar(64),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcode
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `message` longtext,
    `channel` varchar(255),
    `corporate` varchar(255),
    `mode` int,
    `type` int,
    `is_verify` tinyint(1),
    `config_id` varchar(255),
    `state` varchar(255),
    `state_id` varchar(255),
    `qrcode_url` text,
    `is_enabled` tinyint(1),
    `customized_logo` text,
    `send_welcome_type` int,
    `store_id` varchar(255),
    `customer_work_type` varchar(255),
    `alternate_user_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcodeCustomer
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `dynamic_qrcode_id` varchar(255),
    `user_id` varchar(255),
    `external_user_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcodeMaterial
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode_material` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `dynamic_qrcode_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcodeTag
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode_tag` (
    `id` varchar(64) NOT NULL,
    `dynamic_qrcode_id` varchar(255),
    `tag_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcodeUpDownTime
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode_up_down_time` (
    `id` varchar(64) NOT NULL,
    `dynamic_qrcode_id` varchar(255),
    `user_id` varchar(255),
    `week_day` varchar(255),
    `up_time` varchar(255),
    `down_time` varchar(255),
    `time_type` int,
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- DynamicQrcodeUser
CREATE TABLE IF NOT EXISTS `scrm_dynamic_qrcode_user` (
    `id` varchar(64) NOT NULL,
    `dynamic_qrcode_id` varchar(255),
    `user_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Friend
CREATE TABLE IF NOT EXISTS `scrm_friend` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `quantity` int,
    `friend_quantity` int,
    `create_by` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FriendCancel
CREATE TABLE IF NOT EXISTS `scrm_friend_cancel` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `delete_time` bigint,
    `direction` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FriendCustomer
CREATE TABLE IF NOT EXISTS `scrm_friend_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `mobile` varchar(255),
    `customer_id` varchar(255),
    `customer_name` varchar(255),
    `user_id` varchar(255),
    `friend_id` varchar(255),
    `is_copied` tinyint(1),
    `copy_time` datetime,
    `create_time` datetime,
    `friend_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupChatSendMessage
CREATE TABLE IF NOT EXISTS `scrm_group_chat_send_message` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `message` longtext,
    `chat_type` varchar(255),
    `sender` varchar(255),
    `send_type` varchar(255),
    `scheduled_send_time` datetime,
    `prepare_send_time` datetime,
    `send_time` datetime,
    `status` varchar(255),
    `send_message_id` varchar(255),
    `user_quantity` int,
    `send_quantity` int,
    `send_success_quantity` int,
    `is_now_user` tinyint(1),
    `customer_condition` longtext,
    `send_result` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupChatSendMessageItem
CREATE TABLE IF NOT EXISTS `scrm_group_chat_send_message_item` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `group_chat_send_message_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupChatSendMessageTarget
CREATE TABLE IF NOT EXISTS `scrm_group_chat_send_message_target` (
    `id` varchar(64) NOT NULL,
    `create_time` datetime,
    `chat_type` varchar(255),
    `group_chat_send_message_id` varchar(255),
    `target_id` varchar(255),
    `group_owner` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupChatSendMessageUser
CREATE TABLE IF NOT EXISTS `scrm_group_chat_send_message_user` (
    `id` varchar(64) NOT NULL,
    `user_id` varchar(255),
    `create_time` datetime,
    `message` longtext,
    `group_chat_send_message_id` varchar(255),
    `group_chat_send_message_item_id` varchar(255),
    `send_user_id` varchar(255),
    `send_time` datetime,
    `send_status` varchar(255),
    `send_result` varchar(255),
    `send_message_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitation
CREATE TABLE IF NOT EXISTS `scrm_group_invitation` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `message` longtext,
    `is_filtered` tinyint(1),
    `is_exclude_existing_customer` tinyint(1),
    `gender` int,
    `customer_start_date` varchar(255),
    `customer_end_date` varchar(255),
    `status` int,
    `group_id` varchar(255),
    `contact_qrcode` text,
    `is_skip_verify` tinyint(1),
    `state` varchar(255),
    `state_id` varchar(255),
    `config_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitationBehaviorTag
CREATE TABLE IF NOT EXISTS `scrm_group_invitation_behavior_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `tag_id` varchar(255),
    `tag_group_id` varchar(255),
    `group_invitation_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitationCategory
CREATE TABLE IF NOT EXISTS `scrm_group_invitation_category` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `seq_num` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitationCustomer
CREATE TABLE IF NOT EXISTS `scrm_group_invitation_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `group_chat_id` varchar(255),
    `group_invitation_id` varchar(255),
    `join_time` datetime,
    `is_join` tinyint(1),
    `is_invited` tinyint(1),
    `status` int,
    `message_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitationGroupChat
CREATE TABLE IF NOT EXISTS `scrm_group_invitation_group_chat` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `group_chat_id` varchar(255),
    `qrcode` text,
    `group_invitation_id` varchar(255),
    `toplimit_quantity` int,
    `seq_num` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupInvitationUser
CREATE TABLE IF NOT EXISTS `scrm_group_invitation_user` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `user_id` varchar(255),
    `group_invitation_id` varchar(255),
    `send_status` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- GroupMessageSendResult
CREATE TABLE IF NOT EXISTS `scrm_group_message_send_result` (
    `id` varchar(64) NOT NULL,
    `create_time` datetime,
    `send_month` int,
    `send_time` datetime,
    `customer_id` varchar(255),
    `external_user_id` varchar(255),
    `message_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PoolClaimRecord
CREATE TABLE IF NOT EXISTS `scrm_high_seas_pool_claim_record` (
    `pool_customer_id` varchar(255),
    `user_id` varchar(255),
    `claim_time` datetime,
    `transfer_id` varchar(255),
    `copy_time` datetime,
    `type` varchar(255),
    `allocate_status` varchar(255),
    `is_reclaimed` tinyint(1)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- HighSeasPoolCustomer
CREATE TABLE IF NOT EXISTS `scrm_high_seas_pool_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `customer_id` varchar(255),
    `handover_user_id` varchar(255),
    `name` varchar(255),
    `mobile` varchar(255),
    `type` varchar(255),
    `status` varchar(255),
    `source` int,
    `recycle_time` datetime,
    `rule_info` longtext,
    `remarks` longtext,
    `description` longtext,
    `email` varchar(255),
    `corp_full_name` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- HighSeasPoolCustomerRecord
CREATE TABLE IF NOT EXISTS `scrm_high_seas_pool_customer_record` (
    `id` varchar(64) NOT NULL,
    `customer_id` varchar(255),
    `handover_user_id` varchar(255),
    `aims_user_id` varchar(255),
    `external_user_id` varchar(255),
    `create_time` datetime,
    `action` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- UnScrmCustomerTag
CREATE TABLE IF NOT EXISTS `scrm_high_seas_pool_customer_tag` (
    `customer_id` varchar(255),
    `tag_id` varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- InteractRadar
CREATE TABLE IF NOT EXISTS `scrm_interact_radar` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `title` varchar(255),
    `link` text,
    `link_title` varchar(255),
    `link_abstract` text,
    `link_cover` text,
    `file_url` text,
    `file_name` varchar(255),
    `file_describe` varchar(255),
    `create_by` varchar(255),
    `is_behavior_notice` tinyint(1),
    `is_action_notice` tinyint(1),
    `is_behavior_tag` tinyint(1),
    `material_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- InteractRadarItem
CREATE TABLE IF NOT EXISTS `scrm_interact_radar_item` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `interact_radar_id` varchar(255),
    `open_id` varchar(255),
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `visit_time` datetime,
    `channel` varchar(255),
    `visitor_type` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Knowledge
CREATE TABLE IF NOT EXISTS `scrm_knowledge` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `keyword_name` varchar(255),
    `create_by` varchar(255),
    `search_keyword` longtext,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- KnowledgeAnswer
CREATE TABLE IF NOT EXISTS `scrm_knowledge_answer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `knowledge_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- KnowledgeKeyword
CREATE TABLE IF NOT EXISTS `scrm_knowledge_keyword` (
    `id` varchar(64) NOT NULL,
    `keyword` longtext,
    `knowledge_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Material
CREATE TABLE IF NOT EXISTS `scrm_material` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `is_poster_qrcode` tinyint(1),
    `is_poster_channel_qrcode` tinyint(1),
    `is_poster_define_qrcode` tinyint(1),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialBelongSearchWord
CREATE TABLE IF NOT EXISTS `scrm_material_belong_search_word` (
    `id` varchar(64) NOT NULL,
    `material_id` varchar(255),
    `search_word_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialBelongTag
CREATE TABLE IF NOT EXISTS `scrm_material_belong_tag` (
    `id` varchar(64) NOT NULL,
    `material_id` varchar(255),
    `tag_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialGroup
CREATE TABLE IF NOT EXISTS `scrm_material_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `sequence` int,
    `superior_id` varchar(255),
    `series` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialLink
CREATE TABLE IF NOT EXISTS `scrm_material_link` (
    `material_id` varchar(255),
    `link` text,
    `qr_code_url` text
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialPosterSub
CREATE TABLE IF NOT EXISTS `scrm_material_poster_sub` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `material_id` varchar(255),
    `type` varchar(255),
    `mark` varchar(255),
    `img_url` text,
    `content` longtext,
    `style_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialQuote
CREATE TABLE IF NOT EXISTS `scrm_material_quote` (
    `material_id` varchar(255),
    `quote_type` varchar(255),
    `quote_id` varchar(255),
    `sort_num` int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialSendRecord
CREATE TABLE IF NOT EXISTS `scrm_material_send_record` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `chat_type` varchar(255),
    `material_id` varchar(255),
    `sender` varchar(255),
    `receiver` varchar(255),
    `material_type` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialTag
CREATE TABLE IF NOT EXISTS `scrm_material_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `describe` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MaterialUser
CREATE TABLE IF NOT EXISTS `scrm_material_user` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `material_id` varchar(255),
    `user_id` varchar(255),
    `content` longtext,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MessageSendTask
CREATE TABLE IF NOT EXISTS `scrm_message_send_task` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `wx_user_id` varchar(255),
    `content` longtext,
    `task_time` datetime,
    `send_status` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MomentsContent
CREATE TABLE IF NOT EXISTS `scrm_moments_content` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `title` varchar(255),
    `status` tinyint(1),
    `create_by` varchar(255),
    `content_id` varchar(255),
    `push_time` datetime,
    `type` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MomentsUploadContent
CREATE TABLE IF NOT EXISTS `scrm_moments_upload_content` (
    `id` varchar(64) NOT NULL,
    `moments_content_id` varchar(255),
    `type` varchar(255),
    `url` text,
    `file_id` text,
    `title` varchar(255),
    `link` text,
    `description` longtext,
    `seq_num` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MomentsUser
CREATE TABLE IF NOT EXISTS `scrm_moments_user` (
    `id` varchar(64) NOT NULL,
    `moments_content_id` varchar(255),
    `crop_user_id` varchar(255),
    `user_id` varchar(255),
    `name` varchar(255),
    `eng_name` varchar(255),
    `alias` varchar(255),
    `mobile` varchar(255),
    `position` varchar(255),
    `gender` int,
    `avatar` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- NewActivityTag
CREATE TABLE IF NOT EXISTS `scrm_new_activity_tag` (
    `id` varchar(64) NOT NULL,
    `activity_id` varchar(255),
    `tag_id` varchar(255),
    `type` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropOrder, Order
CREATE TABLE IF NOT EXISTS `scrm_order` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `order_id` varchar(255),
    `order_number` varchar(255),
    `buyer_name` varchar(255),
    `buyer_phone` varchar(255),
    `order_content` longtext,
    `product_amount` int,
    `order_amount` int,
    `pay_time` datetime,
    `status` varchar(255),
    `remark` longtext,
    `customer_id` varchar(255),
    `record_id` varchar(255),
    `order_no` varchar(255),
    `buyer_member_name` varchar(255),
    `alipay_account` varchar(255),
    `payment_order_number` varchar(255),
    `payment_details` longtext,
    `payment_payable` longtext,
    `postage` varchar(255),
    `pay_points` varchar(255),
    `total_amount` varchar(255),
    `rebate_integral` varchar(255),
    `actual_amount_paid` varchar(255),
    `actual_paid_points` varchar(255),
    `message` longtext,
    `consignee` varchar(255),
    `receiving_address` varchar(255),
    `transport_mode` varchar(255),
    `contact_number` varchar(255),
    `contact_phone` varchar(255),
    `order_creation_time` datetime,
    `order_payment_time` datetime,
    `title` varchar(255),
    `shipment_number` varchar(255),
    `logistics_company` varchar(255),
    `total_quantity` int,
    `import_shop_id` varchar(255),
    `import_shop_name` varchar(255),
    `refund_amount` varchar(255),
    `confirm_receipt_time` datetime,
    `payment_merchant` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- OrderContent
CREATE TABLE IF NOT EXISTS `scrm_order_content` (
    `order_id` varchar(255),
    `order_closing_reason` longtext,
    `seller_service_fee` varchar(255),
    `buyer_service_fee` varchar(255),
    `invoice_title` varchar(255),
    `order_type` varchar(255),
    `phased_order_info` longtext,
    `privilege_deposit_order_id` varchar(255),
    `contract_photo` longtext,
    `receipt` longtext,
    `pay_on_behalf_of` varchar(255),
    `deposit_ranking` varchar(255),
    `modified_sku` varchar(255),
    `modified_receiving_address` varchar(255),
    `abnormal_info` longtext,
    `tmall_card` varchar(255),
    `jifenbao` varchar(255),
    `_o2_o_transaction` varchar(255),
    `new_retail_transaction_type` varchar(255),
    `new_retail_store_name` varchar(255),
    `new_retail_store_id` varchar(255),
    `new_retail_delivery_name` varchar(255),
    `new_retail_delivery_id` varchar(255),
    `reserve_store` varchar(255),
    `red_envelope` varchar(255),
    `buy_credit` varchar(255),
    `end_experience_period` datetime,
    `top_polite` varchar(255),
    `delivery_type` varchar(255),
    `main_order_number` varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- OrderRecord
CREATE TABLE IF NOT EXISTS `scrm_order_record` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `shop_id` varchar(255),
    `status` int,
    `total_order` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PersonalTag
CREATE TABLE IF NOT EXISTS `scrm_personal_tag` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `describe` varchar(255),
    `user_id` varchar(255),
    `sequence` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Program
CREATE TABLE IF NOT EXISTS `scrm_program` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `wx_app_id` varchar(255),
    `logo` text,
    `page` text,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryDelay
CREATE TABLE IF NOT EXISTS `scrm_recovery_delay` (
    `user_id` varchar(255),
    `customer_id` varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryRemindRecord
CREATE TABLE IF NOT EXISTS `scrm_recovery_remind_record` (
    `customer_id` varchar(255),
    `user_id` varchar(255),
    `relation_id` varchar(255),
    `remind_date` datetime,
    `recovery_date` datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryRule
CREATE TABLE IF NOT EXISTS `scrm_recovery_rule` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `un_customer_count` int,
    `is_extension` tinyint(1),
    `extension_days` int,
    `pick_again_days` int,
    `un_scrm_cust_recycle_day` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryRuleInfo
CREATE TABLE IF NOT EXISTS `scrm_recovery_rule_info` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `relation_id` varchar(255),
    `life_cycle_id` varchar(255),
    `days` int,
    `before_remind_days` int,
    `sort_num` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryRuleRelation
CREATE TABLE IF NOT EXISTS `scrm_recovery_rule_relation` (
    `rule_id` varchar(255),
    `relation_id` varchar(255),
    `type` varchar(255),
    `create_time` datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RecoveryRuleUser
CREATE TABLE IF NOT EXISTS `scrm_recovery_rule_user` (
    `user_id` varchar(255),
    `relation_id` varchar(255),
    `type` int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SellQrcode
CREATE TABLE IF NOT EXISTS `scrm_sell_qrcode` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `external_user_id` varchar(255),
    `user_id` varchar(255),
    `qrcode_url` text,
    `state` varchar(255),
    `state_id` varchar(255),
    `config_id` varchar(255),
    `activity_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Shop
CREATE TABLE IF NOT EXISTS `scrm_shop` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `type` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMission
CREATE TABLE IF NOT EXISTS `scrm_sop_mission` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `sop_mission_template_id` varchar(255),
    `name` varchar(255),
    `wx_user_id` varchar(255),
    `type` varchar(255),
    `status` varchar(255),
    `start_time` datetime,
    `end_time` datetime,
    `finish_time` datetime,
    `ignore_time` datetime,
    `goal_quantity` int,
    `frequency_type` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMissionTemplateTargetCustomer
CREATE TABLE IF NOT EXISTS `scrm_sop_mission_template_target_customer` (
    `sop_mission_template_id` varchar(255),
    `customer_id` varchar(255),
    `wx_customer_id` varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMissionTemplateToUser
CREATE TABLE IF NOT EXISTS `scrm_sop_mission_template_to_user` (
    `sop_mission_template_id` varchar(255),
    `wx_user_id` varchar(255),
    `app_id` varchar(64),
    `sort_number` int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Speechcraft
CREATE TABLE IF NOT EXISTS `scrm_speechcraft` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `seq_num` int,
    `file_describe` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SpeechcraftBelongGroup
CREATE TABLE IF NOT EXISTS `scrm_speechcraft_belong_group` (
    `id` varchar(64) NOT NULL,
    `speechcraft_id` varchar(255),
    `group_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SpeechcraftGroup
CREATE TABLE IF NOT EXISTS `scrm_speechcraft_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `sequence` int,
    `rank` int,
    `parent_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SysUser
CREATE TABLE IF NOT EXISTS `scrm_sys_user` (
    `user_id` varchar(255),
    `app_id` varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- UserMessageNoticeConfig
CREATE TABLE IF NOT EXISTS `scrm_user_message_notice_config` (
    `id` varchar(64) NOT NULL,
    `type` varchar(255),
    `app_id` varchar(64),
    `wx_user_id` varchar(255),
    `status` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Welcome
CREATE TABLE IF NOT EXISTS `scrm_welcome` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `type` varchar(255),
    `name` varchar(255),
    `content` longtext,
    `image_url` text,
    `video_url` text,
    `link` text,
    `program_id` varchar(255),
    `file` text,
    `file_id` text,
    `create_by` varchar(255),
    `source` varchar(255),
    `media_id` varchar(255),
    `media_id_expire_time` datetime,
    `group_id` varchar(255),
    `replace_scope` int,
    `search_word_id` varchar(255),
    `is_display` tinyint(1),
    `is_radar` tinyint(1),
    `mark` varchar(255),
    `radar_id` varchar(255),
    `user_type` int,
    `message` longtext,
    `user_id` varchar(255),
    `is_enabled` tinyint(1),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMissionCustomer
CREATE TABLE IF NOT EXISTS `sop_mission_customer` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `sop_mission_id` varchar(255),
    `sop_mission_template_id` varchar(255),
    `wx_user_id` varchar(255),
    `wx_customer_id` varchar(255),
    `name` varchar(255),
    `avatar` text,
    `status` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMissionMaterial
CREATE TABLE IF NOT EXISTS `sop_mission_material` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `sop_mission_template_id` varchar(255),
    `type` varchar(255),
    `content` longtext,
    `image_url` text,
    `link` text,
    `title` varchar(255),
    `sort_number` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SopMissionTemplate
CREATE TABLE IF NOT EXISTS `sop_mission_template` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `name` varchar(255),
    `type` varchar(255),
    `start_time` datetime,
    `end_time` datetime,
    `frequency_type` varchar(255),
    `goal_quantity` int,
    `publish_status` varchar(255),
    `enabled` tinyint(1),
    `target_customer_search_condition` longtext,
    `target_customer_quantity` int,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SysAccountMaterialGroup
CREATE TABLE IF NOT EXISTS `sys_account_material_group` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `account_id` varchar(255),
    `group_id` varchar(255),
    `parent_group_id` varchar(255),
    `type` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SysH5Account
CREATE TABLE IF NOT EXISTS `sys_h5_account` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `create_time` datetime,
    `update_time` datetime,
    `is_deleted` tinyint(1) DEFAULT 0,
    `wx_user_id` varchar(255),
    `account_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- WelcomeUser
CREATE TABLE IF NOT EXISTS `welcome_user` (
    `id` varchar(64) NOT NULL,
    `app_id` varchar(64),
    `welcome_id` varchar(255),
    `user_id` varchar(255),
    `dept_id` varchar(255),
    `create_time` datetime,
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationUserConfig
CREATE TABLE IF NOT EXISTS `wx_crop_conversation_user_config` (
    `id` varchar(64) NOT NULL,
    `private_key` blob,
    `public_key` blob,
    `ip` varchar(255),
    `status` varchar(255),
    `crop_id` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CropConversationUserConfigTemplate
CREATE TABLE IF NOT EXISTS `wx_crop_conversation_user_config_template` (
    `id` varchar(64) NOT NULL,
    `private_key` blob,
    `public_key` blob,
    `ip` varchar(255),
    PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- the archive key pair (template "1") each corp's config copies when archiving is opened: the stand-in archive
-- SDK (com.tencent.wework.Finance) encrypts with its public half, stubs/wechat-archive-private.pem holds the private one
INSERT IGNORE INTO `wx_crop_conversation_user_config_template` (`id`, `private_key`, `public_key`, `ip`) VALUES ('1',
'-----BEGIN RSA PRIVATE KEY-----
MIIEowIBAAKCAQEA3wiICP1dXJ3zULjwk1BPGt8EM/cmmEuxMjwBEEiVx+vtePY4
nI0nSGkj54JsTtNfq7o9ZDH1ieYNc7AvrRNjuda5DtRYbNnCs5mBVKXCGYuy4zyv
LWFPHHomRnWfnkl2I5scs+tNncC8cBnjY98lvvYF6m1/3OcT/t6LhBwz3e2m9Cjs
InnOCa6kWGtaLH2N50LLtm7cHZ00OOhFgj4cRBSIixjYdFvwrhqZwvp5YEF4khIf
xtFKY6dyzwOvYnBbbQmTVSWSYZ+F7VwJRvRHALcEbVxNiO23fZpnELBgSnzWhTMP
sHZMEoYv3lEAus7B/X1A95aLF0NXVr1kcN0t7QIDAQABAoIBAEDUkAZc74h+eT2b
pIKNs5DSBry8OMHILse1XXHIR5GHaM3idG49MZAAz+j5plX7ZzHZvwKi6wackohw
TEt4+WIJol1HKDTrz4a5NjjOve8DBoq7FwiP4pkagIm2oyE1pVuQOPWrjjIu1heX
zts3ABfUF8Ae+C3UFaHeOpu6PvFhGiSU2Fea90guZvml+2Y35yqrlAt+c2zq9i4K
jg6t/4KQ0v5m+uYW+9QGKhOn8VSmF19BdXvdD/ItID5SEtONQnL4VJ2a9GKdKGmY
reEJLeKkQ5SrZej/tYjP5Nc4ncBiibMlk1g3sOcByWwckZh+dtHGmfmF+irrOg6H
i3OhUpkCgYEA/PTQXDZZs9/j6D6lOmymp7+hgmSQVJkagsF//wPeQTdG1JbEjiQ/
droLBHfLTiVLNfP8pJgWKNfMjZfbGr3lM+Xvzs+1Kgits88U7Z2kejO5woCIbSnF
ufbCjyYLDYU342Sf4s8zfTR82HQzs54rATFlKzRyeoeGD85fycdI6sMCgYEA4beL
j8gsevv/leiF5tJrq2UPXQ9KBgjRqz6UijTJEz3ScGx+vOaKl1DklEZYoFLqs/cP
sVkbrKuHOQY2PtSmz3oOFPbBvIfnfIGLn6gIx4/sbgRioysTC9hQXOoCD8DwNN8q
ueCn4EYlt6k/cECSqzZKnc9ls5wqHeCNogmnGY8CgYBw+osBVIkWDL6HIUu834BD
1hQ13+KS1lr/4ZrgdILVD/JDyx74+Xma9pcrJLIaMg/4hgPmI8Np9JB5AUUsGXqA
hodoEF8y6fNjJu+K/WjT57xlAfFtCEY2u97D/tLa9BA1MOE0dSTjHAlSx/u7kr5U
ZxJvjJpA3bzj3GHuBmMr7wKBgBJAF/25LreG9qR1V5ZRPzltg29/0/lm7yUMe1At
cnCm2AQVEa5OabhQZxsCERpteeKxQEiTruQoPlfDA9HSueYetVLGnOWUi4gKpXJ0
ULlqDrDak+sjiXe0ttK8bQw/Cm0L+lVrL8e3hEc0XRfDcNh9HE1kPpHmN5WQ2YLX
ivZLAoGBAOoLTuC/GI00DdtmobiF8kticOhdYtp2b9ZmZXQ22D4EFwMJM1yZ8rsd
sDwZmOeuoylE6kK7G6AsCWwUmUVVI+Enw80KiHw6hqkzwZ0XMOIJxUasPS+oms4z
Rm4Kl4pd/IOhcbXTNPwJ1+reun9KDLLbnRmhRizZAEl1IVN20r92
-----END RSA PRIVATE KEY-----
',
'-----BEGIN PUBLIC KEY-----
MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3wiICP1dXJ3zULjwk1BP
Gt8EM/cmmEuxMjwBEEiVx+vtePY4nI0nSGkj54JsTtNfq7o9ZDH1ieYNc7AvrRNj
uda5DtRYbNnCs5mBVKXCGYuy4zyvLWFPHHomRnWfnkl2I5scs+tNncC8cBnjY98l
vvYF6m1/3OcT/t6LhBwz3e2m9CjsInnOCa6kWGtaLH2N50LLtm7cHZ00OOhFgj4c
RBSIixjYdFvwrhqZwvp5YEF4khIfxtFKY6dyzwOvYnBbbQmTVSWSYZ+F7VwJRvRH
ALcEbVxNiO23fZpnELBgSnzWhTMPsHZMEoYv3lEAus7B/X1A95aLF0NXVr1kcN0t
7QIDAQAB
-----END PUBLIC KEY-----
', '127.0.0.1');

-- the demo tenant (platform.sql) with what AppService.createApp has each InitAppHandler make for a new tenant:
-- RecoveryRuleService.init, the default recovery rule; NewActivityService.init, the default activity and its poster
INSERT IGNORE INTO `scrm_recovery_rule` (`id`, `app_id`, `create_time`, `is_deleted`, `un_customer_count`, `is_extension`,
`pick_again_days`, `un_scrm_cust_recycle_day`) VALUES ('demo', 'demo', NOW(), 0, 100, 0, 1, 7);
INSERT IGNORE INTO `new_activity` (`id`, `app_id`, `create_time`, `is_deleted`, `title`, `activity_words`, `img_url`, `link`, `status`, `type`)
VALUES ('demo', 'demo', NOW(), 0, '专属名片', '分享给好友扫一扫二维码，加我企业微信',
'http://assets.example/attachments/scrm/e5fc779ead3e4b65be4cdd776f4a511b.png', '/attachments/scrm/a6c920fd0f9d44178d5f5793413fa346.jpg',
'onGoing', 'effective');
INSERT IGNORE INTO `material_poster_sub_style` (`id`, `app_id`, `create_time`, `is_deleted`, `width`, `height`, `left`, `top`, `font_size`,
`font_weight`, `font_style`, `letter_spacing`, `line_height`, `text_align`, `color`, `background`, `border_radius`) VALUES
('demo-logo', 'demo', NOW(), 0, '80', NULL, '13px', '14px', '14', NULL, NULL, '0', '14', NULL, NULL, NULL, '0px'),
('demo-code', 'demo', NOW(), 0, '220', NULL, '55px', '121px', '14', NULL, NULL, '0', '14', NULL, NULL, NULL, '0px'),
('demo-name', 'demo', NOW(), 0, '102px', '50px', '93px', '39px', '22', '500', 'normal', '0', '17', 'left', 'rgb(0, 0, 0)', 'transparent', NULL);
INSERT IGNORE INTO `scrm_material_poster_sub` (`id`, `app_id`, `create_time`, `is_deleted`, `material_id`, `type`, `mark`, `content`, `img_url`,
`style_id`) VALUES
('demo-logo', 'demo', NOW(), 0, 'demo', 'img', 'logo', '头像', 'https://assets.example/attachments/scrm/3f78fbab83cc45f7aebd299f8d2cdca4.png', 'demo-logo'),
('demo-code', 'demo', NOW(), 0, 'demo', 'img', 'code', '二维码', 'http://assets.example/attachments/null/d8ba2e2ab95c4050ab67e19bd4ecba83.jpg', 'demo-code'),
('demo-name', 'demo', NOW(), 0, 'demo', 'text', 'clientName', '昵称', NULL, 'demo-name');
