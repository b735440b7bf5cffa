-- wx module: WeChat Work data (corp apps, members, departments, customers, tags, group chats, statistics)

CREATE TABLE IF NOT EXISTS crop_app (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `agent_id` int DEFAULT NULL,
  `secret` varchar(255) DEFAULT NULL,
  `customer_secret` varchar(255) DEFAULT NULL,
  `mark` varchar(255) DEFAULT NULL,
  `privilege` longtext DEFAULT NULL,
  `round_logo_url` varchar(255) DEFAULT NULL,
  `square_logo_url` varchar(255) DEFAULT NULL,
  `signature_token` varchar(255) DEFAULT NULL,
  `signature_key` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vod_file (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `file_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `url` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_app (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `wx_app_id` varchar(128) DEFAULT NULL,
  `wx_app_secret` varchar(255) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `customer_name` varchar(255) DEFAULT NULL,
  `logo_url` varchar(255) DEFAULT NULL,
  `qrcode_url` varchar(255) DEFAULT NULL,
  `service_type` int DEFAULT NULL,
  `verify_type` int DEFAULT NULL,
  `status` int DEFAULT NULL,
  `purpose` varchar(255) DEFAULT NULL,
  `authorizer_refresh_token` varchar(255) DEFAULT NULL,
  `org_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_fans (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `wx_app_id` varchar(128) DEFAULT NULL,
  `union_id` varchar(128) DEFAULT NULL,
  `nickname` varchar(255) DEFAULT NULL,
  `appellation` varchar(255) DEFAULT NULL,
  `head_image` varchar(255) DEFAULT NULL,
  `sex` int DEFAULT NULL,
  `country` varchar(255) DEFAULT NULL,
  `province` varchar(255) DEFAULT NULL,
  `city` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS add_new_customer_rank_config (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `size` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS customer_add_event (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `customer_id` varchar(128) DEFAULT NULL,
  `direction` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS customer_first_add_event (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `customer_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS customer_user_contact_relationship (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `wx_user_id` varchar(128) DEFAULT NULL,
  `wx_customer_id` varchar(128) DEFAULT NULL,
  `delete_time` datetime DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_conversation_growth (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `day` varchar(255) DEFAULT NULL,
  `conversation_quantity` int DEFAULT NULL,
  `message_quantity` int DEFAULT NULL,
  `reply_percentage` double DEFAULT NULL,
  `avg_first_reply_speed` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_conversation_growth_by_user (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `day` varchar(255) DEFAULT NULL,
  `wx_user_id` varchar(128) DEFAULT NULL,
  `conversation_quantity` int DEFAULT NULL,
  `message_quantity` int DEFAULT NULL,
  `reply_percentage` double DEFAULT NULL,
  `avg_first_reply_speed` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `external_user_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `avatar` varchar(255) DEFAULT NULL,
  `type` int DEFAULT NULL,
  `gender` int DEFAULT NULL,
  `union_id` varchar(128) DEFAULT NULL,
  `position` varchar(255) DEFAULT NULL,
  `corp_name` varchar(255) DEFAULT NULL,
  `corp_full_name` varchar(255) DEFAULT NULL,
  `external_profile` longtext DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `create_at` bigint DEFAULT NULL,
  `mobile` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_belong_tag (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `customer_id` varchar(128) DEFAULT NULL,
  `tag_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_follow_user (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `customer_id` varchar(128) DEFAULT NULL,
  `external_user_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `remark` varchar(255) DEFAULT NULL,
  `description` varchar(255) DEFAULT NULL,
  `create_at` bigint DEFAULT NULL,
  `corp_name` varchar(255) DEFAULT NULL,
  `mobiles` varchar(255) DEFAULT NULL,
  `add_way` int DEFAULT NULL,
  `oper_user_id` varchar(128) DEFAULT NULL,
  `state` varchar(255) DEFAULT NULL,
  `status` varchar(255) DEFAULT NULL,
  `last_follow_time` datetime DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_group_chat (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `chat_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `owner` varchar(255) DEFAULT NULL,
  `notice` longtext DEFAULT NULL,
  `create_at` bigint DEFAULT NULL,
  `quantity` int DEFAULT NULL,
  `status` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_group_chat_user (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `chat_id` varchar(128) DEFAULT NULL,
  `wx_user_id` varchar(128) DEFAULT NULL,
  `user_type` int DEFAULT NULL,
  `join_time` bigint DEFAULT NULL,
  `join_scene` int DEFAULT NULL,
  `union_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_group_user_change (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `chat_id` varchar(128) DEFAULT NULL,
  `wx_user_id` varchar(128) DEFAULT NULL,
  `user_type` int DEFAULT NULL,
  `join_time` bigint DEFAULT NULL,
  `action` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_tag (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `group_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `tag_time` bigint DEFAULT NULL,
  `sort` bigint DEFAULT NULL,
  `type` int DEFAULT NULL,
  `source` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_tag_group (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `create_at` bigint DEFAULT NULL,
  `sort` bigint DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_customer_transfer (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `original_user_id` varchar(128) DEFAULT NULL,
  `aims_user_id` varchar(128) DEFAULT NULL,
  `resource_id` varchar(128) DEFAULT NULL,
  `resource_type` varchar(255) DEFAULT NULL,
  `resource_name` varchar(255) DEFAULT NULL,
  `status` varchar(255) DEFAULT NULL,
  `reason` longtext DEFAULT NULL,
  `transfer_time` datetime DEFAULT NULL,
  `transfer_message` longtext DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_dept (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `dept_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `parent_id` varchar(128) DEFAULT NULL,
  `sort` bigint DEFAULT NULL,
  `store_id` varchar(64) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_dept_chain (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `dept_id` varchar(128) DEFAULT NULL,
  `ancestor_id` varchar(128) DEFAULT NULL,
  `depth` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_tag (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `tag_id` varchar(128) DEFAULT NULL,
  `tag_name` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_temporary_media (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `source_table` varchar(255) DEFAULT NULL,
  `source_id` varchar(128) DEFAULT NULL,
  `target_table` varchar(255) DEFAULT NULL,
  `target_id` varchar(128) DEFAULT NULL,
  `file_url` longtext DEFAULT NULL,
  `file_url_sensitive` tinyint(1) DEFAULT NULL,
  `media_id` varchar(128) DEFAULT NULL,
  `type` varchar(255) DEFAULT NULL,
  `expire_time` datetime DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_user (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `mobile` varchar(255) DEFAULT NULL,
  `position` varchar(255) DEFAULT NULL,
  `gender` int DEFAULT NULL,
  `email` varchar(255) DEFAULT NULL,
  `avatar` varchar(255) DEFAULT NULL,
  `thumb_avatar` varchar(255) DEFAULT NULL,
  `alias` varchar(255) DEFAULT NULL,
  `eng_name` varchar(255) DEFAULT NULL,
  `telephone` varchar(255) DEFAULT NULL,
  `status` int DEFAULT NULL,
  `department` longtext DEFAULT NULL,
  `main_department` varchar(255) DEFAULT NULL,
  `qr_code` longtext DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_user_dept (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `dept_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_user_external_attr (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  `type` int DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `text_value` varchar(255) DEFAULT NULL,
  `web_title` varchar(255) DEFAULT NULL,
  `web_url` varchar(255) DEFAULT NULL,
  `program_app_id` varchar(128) DEFAULT NULL,
  `program_page_path` varchar(255) DEFAULT NULL,
  `program_title` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_user_external_attr_template (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `code` varchar(255) DEFAULT NULL,
  `type` int DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `function_location` varchar(255) DEFAULT NULL,
  `web_title` varchar(255) DEFAULT NULL,
  `web_url` varchar(255) DEFAULT NULL,
  `program_app_id` varchar(128) DEFAULT NULL,
  `program_page_path` varchar(255) DEFAULT NULL,
  `program_title` varchar(255) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_crop_user_tag (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `crop_app_id` varchar(128) DEFAULT NULL,
  `tag_id` varchar(128) DEFAULT NULL,
  `user_id` varchar(128) DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_customer_growth (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `day` varchar(255) DEFAULT NULL,
  `total` int DEFAULT NULL,
  `total_with_tag` int DEFAULT NULL,
  `add` int DEFAULT NULL,
  `deleted` int DEFAULT NULL,
  `net_growth` int DEFAULT NULL,
  `request` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wx_customer_growth_by_user (
  id varchar(64) NOT NULL,
  app_id varchar(64) DEFAULT NULL,
  `day` varchar(255) DEFAULT NULL,
  `wx_user_id` varchar(128) DEFAULT NULL,
  `total` int DEFAULT NULL,
  `total_with_tag` int DEFAULT NULL,
  `add` int DEFAULT NULL,
  `deleted` int DEFAULT NULL,
  `net_growth` int DEFAULT NULL,
  `request` int DEFAULT NULL,
  create_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  is_deleted tinyint(1) DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
