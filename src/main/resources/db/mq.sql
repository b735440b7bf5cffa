-- Tables the queue listeners write (ActionTraceListener, InteractRadarListener); also in wxscrm.sql.
CREATE TABLE IF NOT EXISTS scrm_customer_follow_record (
    id varchar(64) NOT NULL PRIMARY KEY,
    app_id varchar(64),
    create_time datetime,
    update_time datetime,
    is_deleted tinyint(1) DEFAULT 0,
    type int,
    open_id varchar(64),
    customer_id varchar(64),
    content text,
    create_by varchar(64),
    user_by varchar(64),
    identity_id varchar(64),
    action_trace_id varchar(64),
    visitor_type int,
    category varchar(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS scrm_interact_radar_item (
    id varchar(64) NOT NULL PRIMARY KEY,
    app_id varchar(64),
    create_time datetime,
    update_time datetime,
    is_deleted tinyint(1) DEFAULT 0,
    interact_radar_id varchar(64),
    open_id varchar(64),
    customer_id varchar(64),
    user_id varchar(64),
    visit_time datetime,
    channel varchar(64),
    visitor_type int
) DEFAULT CHARSET = utf8mb4;
