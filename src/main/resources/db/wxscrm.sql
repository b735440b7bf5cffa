CREATE TABLE IF NOT EXISTS scrm_shop (
    id varchar(64) NOT NULL PRIMARY KEY,
    app_id varchar(64),
    create_time datetime,
    update_time datetime,
    is_deleted tinyint(1) DEFAULT 0,
    name varchar(255),
    type varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS scrm_material_tag (
    id varchar(64) NOT NULL PRIMARY KEY,
    app_id varchar(64),
    create_time datetime,
    update_time datetime,
    is_deleted tinyint(1) DEFAULT 0,
    name varchar(255),
    `describe` varchar(1024),
    sequence int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
