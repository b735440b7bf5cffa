-- platform: tenants (base), admin accounts (authority), members, mall, share.

CREATE TABLE IF NOT EXISTS `app` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `code` varchar(64) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `customer_name` varchar(255) DEFAULT NULL,
  `logo_url` varchar(1024) DEFAULT NULL,
  `expire_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_app_code` (`code`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `app_ability` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `code` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `description` varchar(1024) DEFAULT NULL,
  `level` int DEFAULT NULL,
  `parent_code` varchar(128) DEFAULT NULL,
  `server_id` varchar(64) DEFAULT NULL,
  `show_type` varchar(64) DEFAULT NULL,
  `sort_number` int DEFAULT NULL,
  `value` varchar(1024) DEFAULT NULL,
  `value_range` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_app_ability_code` (`app_id`,`code`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `app_ability_template` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `code` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `description` varchar(1024) DEFAULT NULL,
  `level` int DEFAULT NULL,
  `parent_code` varchar(128) DEFAULT NULL,
  `server_id` varchar(64) DEFAULT NULL,
  `show_type` varchar(64) DEFAULT NULL,
  `sort_number` int DEFAULT NULL,
  `value` varchar(1024) DEFAULT NULL,
  `value_range` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `app_wechat_config` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `wx_name` varchar(255) DEFAULT NULL,
  `wechat_subscribe_qrcode` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `config` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `type` int DEFAULT NULL,
  `key` varchar(128) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `value` text,
  `description` varchar(1024) DEFAULT NULL,
  `sort_number` int DEFAULT NULL,
  `value_range` varchar(1024) DEFAULT NULL,
  `level` int DEFAULT NULL,
  `is_show` tinyint(1) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_config_key` (`app_id`,`key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `content` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `content` longtext,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `single_content` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `title` varchar(255) DEFAULT NULL,
  `info` longtext,
  `icon_url` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `file_server` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `host` varchar(1024) DEFAULT NULL,
  `area` varchar(128) DEFAULT NULL,
  `bucket` varchar(255) DEFAULT NULL,
  `cdn` varchar(1024) DEFAULT NULL,
  `host_app_id` varchar(128) DEFAULT NULL,
  `username` varchar(255) DEFAULT NULL,
  `password` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sensitive_word` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `type` varchar(64) DEFAULT NULL,
  `word` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_sensitive_word` (`app_id`,`type`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_account` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `username` varchar(255) DEFAULT NULL,
  `password` varchar(255) DEFAULT NULL,
  `type` int DEFAULT NULL,
  `is_frozen` tinyint(1) DEFAULT 0,
  `store_id` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_sys_account_username` (`username`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_role` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `role` varchar(128) DEFAULT NULL,
  `type` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_account_role` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `account_id` varchar(64) DEFAULT NULL,
  `role_id` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_sys_account_role` (`role_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `member` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `appellation` varchar(255) DEFAULT NULL,
  `head_image` varchar(1024) DEFAULT NULL,
  `mobile_phone_number` varchar(64) DEFAULT NULL,
  `is_frozen` tinyint(1) DEFAULT 0,
  `number` varchar(64) DEFAULT NULL,
  `status` int DEFAULT NULL,
  `note` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `member_account` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `member_id` varchar(64) DEFAULT NULL,
  `type` varchar(64) DEFAULT NULL,
  `bind_status` int DEFAULT NULL,
  `username` varchar(255) DEFAULT NULL,
  `password` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_member_account_member` (`member_id`),
  KEY `idx_member_account_username` (`username`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_rule` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `rule_name` varchar(255) DEFAULT NULL,
  `coupon_title` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `rule_id` varchar(64) DEFAULT NULL,
  `member_id` varchar(64) DEFAULT NULL,
  `title` varchar(255) DEFAULT NULL,
  `receive_way` varchar(64) DEFAULT NULL,
  `status` int DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_rule_send_to_member` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `rule_id` varchar(64) DEFAULT NULL,
  `title` varchar(255) DEFAULT NULL,
  `union_id` varchar(128) DEFAULT NULL,
  `quantity` int DEFAULT NULL,
  `receive_status` int DEFAULT NULL,
  `receive_way` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `rolling_lottery` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `title` varchar(255) DEFAULT NULL,
  `cover` varchar(1024) DEFAULT NULL,
  `server_id` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sharer` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `mobile` varchar(64) DEFAULT NULL,
  `number` varchar(64) DEFAULT NULL,
  `level` int DEFAULT NULL,
  `audit_status` int DEFAULT NULL,
  `status` int DEFAULT NULL,
  `registration_data` text,
  `store_id` varchar(64) DEFAULT NULL,
  `type` varchar(64) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `share_open_id_chain` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `open_id` varchar(128) DEFAULT NULL,
  `upper_open_id` varchar(128) DEFAULT NULL,
  `upper_sharer_is_root` tinyint(1) DEFAULT NULL,
  `upper_sharer_level` int DEFAULT NULL,
  `expire_days` int DEFAULT NULL,
  `expire_time` datetime DEFAULT NULL,
  `instead_days` int DEFAULT NULL,
  `instead_time` datetime DEFAULT NULL,
  `url` varchar(1024) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_share_open_id_chain` (`app_id`,`open_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `mall_order` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `name` varchar(255) DEFAULT NULL,
  `order_no` varchar(64) DEFAULT NULL,
  `member_id` varchar(64) DEFAULT NULL,
  `total_amount` int DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `mall_order_pay` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `update_time` datetime DEFAULT NULL,
  `is_deleted` tinyint(1) DEFAULT 0,
  `order_id` varchar(64) DEFAULT NULL,
  `product_amount` int DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The first tenant, its admin (username admin, password 123456) and the local file store. The WeCom suite
-- install callback and the QR-scan login make further ones; these rows only make the first login possible.
INSERT IGNORE INTO `app` (`id`, `app_id`, `code`, `name`, `customer_name`, `create_time`, `update_time`, `is_deleted`)
VALUES ('demo', 'demo', 'demo', '演示企业', '演示企业', NOW(), NOW(), 0);
INSERT IGNORE INTO `app_wechat_config` (`id`, `app_id`, `create_time`, `is_deleted`) VALUES ('demo', 'demo', NOW(), 0);
INSERT IGNORE INTO `sys_account` (`id`, `app_id`, `name`, `username`, `password`, `type`, `is_frozen`, `create_time`, `is_deleted`)
VALUES ('admin', 'demo', '管理员', 'admin', '$2a$10$OdgENvqcy/WvsyNcyWf0quDWVK7EwZYOs0EgE34.pIZkFmfsTscju', 1, 0, NOW(), 0);
INSERT IGNORE INTO `file_server` (`id`, `app_id`, `name`, `host`, `create_time`, `is_deleted`)
VALUES ('1', '0', '本地文件存储', 'http://127.0.0.1:8080/files', NOW(), 0);
INSERT IGNORE INTO `file_server` (`id`, `app_id`, `name`, `host`, `create_time`, `is_deleted`)
VALUES ('99', '0', '本地文件存储-weboffice365专供', 'http://127.0.0.1:8080/files', NOW(), 0);
-- the names the members' moments jobs read: the profile entry of a member's moments and the title of its link
INSERT IGNORE INTO `config` (`id`, `app_id`, `key`, `name`, `value`, `create_time`, `is_deleted`) VALUES
('demo-moments-name', 'demo', 'moments_name', '动态圈名称', '动态圈', NOW(), 0),
('demo-moments-link-title', 'demo', 'moments_link_title', '动态圈链接标题', '查看详情', NOW(), 0);
